/*
 * A one-argument callback with two unrelated jobs, chosen by type. Type 0 receives a permission
 * answer and either queues a file write on activity.fileExecutor or reports file_permission. Any
 * other type receives the barcodes found in one camera frame. It drops repeats and codes outside
 * the scan window, and reports the rest with frame sizes matched to the camera rotation. On every
 * path the frame goes through k2.o_2.a with the processing flag, holder and image.
 */
package app.camera;

import I.y0_2;

import O.C_2;
import O.c0_2;

import com.telvetro.modernpos.MainActivity;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ResultHandler implements Function1 {

    public final int type;
    /**
     * What first through fifth hold depends on type. h casts them, so constructing with the wrong
     * type fails with ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public final Serializable fourth;
    public final Serializable fifth;

    public ResultHandler(Object first, Object second, Object third, Serializable fourth, Serializable fifth, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }


    @Override
    public final Object invoke(Object p1) {
        Unit unit = Unit.INSTANCE;

        switch (this.type) {
            case 0: {
                MainActivity activity = (MainActivity) this.first;
                MethodChannel.Result result = (MethodChannel.Result) this.second;
                String fileName = (String) this.third;
                String mimeType = (String) this.fourth;
                byte[] bytes = (byte[]) this.fifth;

                // True queues the write on fileExecutor so disk work leaves this thread. It is
                // wrapped in a DispatchRunnable tagged file_write that answers result.
                if ((Boolean) p1) {
                    Executor queue = activity.fileExecutor;
                    SaveOrCreateTask task = new SaveOrCreateTask(activity, fileName, mimeType, bytes, 0);
                    queue.execute(new DispatchRunnable(task, "file_write", activity, result, 0));
                } else {
                    result.error("file_permission", null, null);
                }

                return unit;
            }
            default: {
                k2.o_2 scanner = (k2.o_2) this.first;
                y0_2 imageProxy = (y0_2) this.second;
                InputImage inputImage = (InputImage) this.third;
                AtomicBoolean processing = (AtomicBoolean) this.fourth;
                Ref.ObjectRef holder = (Ref.ObjectRef) this.fifth;

                List barcodes = (List) p1;

                try {
                    // Repeat suppression applies only in NO_DUPLICATES mode. Barcodes without a
                    // raw value are left out of the comparison but can still be reported below.
                    if (scanner.s == l2.c_2.NO_DUPLICATES) {
                        ArrayList rawValues = new ArrayList<>();
                        Iterator it = barcodes.iterator();
                        while (it.hasNext()) {
                            String rawValue = ((Barcode) it.next()).getRawValue();
                            if (rawValue != null) {
                                rawValues.add(rawValue);
                            }
                        }

                        // Skip frames that repeat the previously reported codes
                        List distinct = CollectionsKt.sorted(rawValues);
                        // scanner.m keeps the last non-empty set, because an empty frame does not
                        // overwrite it. So code A seen, then absent for one frame, then seen again
                        // is skipped the third time.
                        if (distinct.equals(scanner.m)) {
                            k2.o_2.a(processing, holder, imageProxy);
                            return unit;
                        }

                        if (!distinct.isEmpty()) {
                            scanner.m = distinct;
                        }
                    }

                    ArrayList results = new ArrayList<>();
                    for (Barcode barcode : (List<Barcode>) barcodes) {
                        // With no scan window every barcode is kept; otherwise k2.o_2.b decides
                        // for each barcode from the window and the frame.
                        List scanWindow = scanner.q;
                        if (scanWindow == null) {
                            results.add(k2.w_2.c(barcode));
                            continue;
                        }
                        if (k2.o_2.b(scanWindow, barcode, imageProxy)) {
                            results.add(k2.w_2.c(barcode));
                        }
                    }

                    if (results.isEmpty()) {
                        k2.o_2.a(processing, holder, imageProxy);
                    } else {
                        // Rotation defaults to 0 when no camera info is available
                        e0.b_2 camera = scanner.i_2;
                        C_2 cameraInfo;
                        int rotation;
                        if (camera != null && (cameraInfo = camera.a()) != null) {
                            rotation = ((c0_2) cameraInfo).a();
                        } else {
                            rotation = 0;
                        }
                        // Width and height are swapped for rotations of 90 or 270. A 640x480 image
                        // at rotation 90 is therefore reported as 480 wide and 640 high.
                        boolean isUnrotated = rotation % 180 == 0;

                        // When u is false, the results go straight to scanner.c on this thread,
                        // and finally releases the frame even if that call throws. Otherwise
                        // holder, image, results and processing are handed to k2.m_2 through
                        // a coroutine on the main dispatcher, and the frame is not released here.
                        if (!scanner.u) {
                            try {
                                scanner.c.c(results, null,
                                        isUnrotated ? inputImage.getWidth() : inputImage.getHeight(),
                                        isUnrotated ? inputImage.getHeight() : inputImage.getWidth());
                            } finally {
                                k2.o_2.a(processing, holder, imageProxy);
                            }
                        } else {
                            MainCoroutineDispatcher dispatcher = Dispatchers.getMain();
                            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(dispatcher), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                    new k2.m_2(holder, imageProxy, scanner, results, processing, null));
                        }
                    }
                } catch (Exception e) {
                    // The frame is released before the error is reported, so a failure never
                    // leaves it held. The message falls back to toString() when the localized
                    // message is null.
                    k2.o_2.a(processing, holder, imageProxy);

                    k2.r_2 errorCallback = scanner.d;

                    String message = e.getLocalizedMessage();

                    if (message == null) {
                        message = e.toString();
                    }

                    errorCallback.h(message);
                }

                return unit;
            }
        }
    }
}
