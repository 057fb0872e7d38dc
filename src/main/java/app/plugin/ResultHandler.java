/*
 * Handles two kinds of callback results, selected by kind. Kind 0 gets a permission answer: on
 * true it queues a file write on the activity's fileQueue, wrapping a SetupTask (kind 0) in a
 * ResultPost (kind 0) that reports to result with failure code "file_write"; on false it fails
 * result with "file_permission". Any other kind gets a list of scanned barcodes, drops a repeated
 * scan when duplicates are disallowed, filters them and delivers the survivors with the image
 * size. On every path that ends here, it releases the frame through k2.o_2.a. h always returns
 * I2.m_2.a.
 */
package app.plugin;

import I.y0_2;

import O.C_2;
import O.c0_2;

import com.telvetro.modernpos.MainActivity;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import h3.I_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ResultHandler implements W2.l_2 {

    /* Type of process */
    public final int kind;

    /* Passed arguments */
    public final Object first;
    /**
     * Kind 0 reads these as activity, result, file name, MIME type and file bytes, and other kinds
     * read them as hint, timing, image, flag and completion, so pairing a kind with the wrong
     * values fails with ClassCastException.
     */
    public final Object second;
    public final Object third;
    public final Serializable fourth;
    public final Serializable fifth;

    /* Constructor */
    public ResultHandler(final Object first, final Object second,
                         final Object third, final Serializable fourth,
                         final Serializable fifth, final int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public Object h(final Object p) {
        switch (kind) {
            case 0 :
                final MainActivity activity = (MainActivity) first;
                final y2.r_2 result = (y2.r_2) second;
                final String suggested = (String) third;
                final String subject = (String) fourth;
                final byte[] data = (byte[]) fifth;

                if (((Boolean) p).booleanValue()) {
                    final Executor queue = activity.fileQueue;

                    // "file_write" is the code ResultPost reports for failures that are neither
                    // PluginException nor ShareException; subject goes to SetupTask as the MIME
                    // type of the saved file.
                    queue.execute(new ResultPost(new SetupTask(activity,
                            suggested, subject, data, 0), "file_write",
                            activity, result, 0));
                } else {
                    result.error("file_permission", null, null);
                }

                break;
            default :
                final k2.o_2 hint = (k2.o_2) first;
                final y0_2 timing = (y0_2) second;
                final InputImage reference = (InputImage) third;
                final AtomicBoolean flag = (AtomicBoolean) fourth;
                final X2.o_2 completion = (X2.o_2) fifth;
                @SuppressWarnings("unchecked")
                final List<Barcode> scan = (List<Barcode>) p;

                try {
                    if (hint.s == l2.c_2.NO_DUPLICATES) {
                        /* Collect the raw values of the scanned barcodes */
                        final List<String> current = new ArrayList<>();

                        for (Barcode info : scan) {
                            final String content = info.getRawValue();

                            if (content != null) {
                                current.add(content);
                            }
                        }

                        final List<String> latest = J2.k_2.v(current);

                        /* Compare the values with the last scan */
                        if (latest.equals(hint.m)) {
                            /* Same values as the last scan: release the frame */
                            k2.o_2.a(flag, completion, timing);

                            break;
                        }

                        // When a scan yields no raw values, latest is empty and hint.m keeps the
                        // earlier values, so an empty frame does not reset duplicate suppression.
                        if (!latest.isEmpty()) {
                            /* Remember the values of this scan */
                            hint.m = latest;
                        }
                    }

                    /* Keep the barcodes that pass the configured filters */
                    final List filtered = new ArrayList();

                    for (Barcode entry : scan) {
                        final List selectors = hint.q;

                        if (selectors == null) {
                            /* No filters: keep every barcode */
                            filtered.add(k2.w_2.c(entry));

                            continue;
                        }

                        /* Check the barcode against the filters */
                        if (k2.o_2.b(selectors, entry, timing)) {
                            filtered.add(k2.w_2.c(entry));
                        }
                    }

                    if (filtered.isEmpty()) {
                        /* Nothing to deliver */
                        k2.o_2.a(flag, completion, timing);

                        break;
                    }

                    /* Swap width and height when the image is rotated sideways */
                    final e0.b_2 rotation = hint.i_2;
                    final C_2 info = rotation == null ? null : rotation.a();
                    final int angle = info == null ? 0 : ((c0_2) info).a();
                    // Any multiple of 180 degrees keeps the orientation. A 640x480 image at 0 or
                    // 180 is reported as 640 by 480, while at 90 or 270 the sizes are swapped to
                    // 480 by 640. A missing rotation source counts as angle 0.
                    final boolean portrait = angle % 180 == 0;

                    if (hint.u) {
                        /* Deliver the barcodes from a coroutine */
                        final o3.f_2 dispatcher = I_2.a;

                        h3.z_2.r(h3.z_2.b(o3.e_2.V), null,
                                new k2.m_2(completion, timing, hint, filtered,
                                        flag, null), 3);

                        // This branch returns without calling k2.o_2.a itself; flag, completion
                        // and timing are handed to k2.m_2 along with the filtered list.
                        break;
                    }

                    /* Deliver the barcodes and release the frame */
                    try {
                        // The first size argument is the width after rotation and the second is
                        // the height. The finally releases the frame even when delivery throws,
                        // and the outer catch then reports the error.
                        hint.c.c(filtered, null, portrait
                                ? reference.getWidth() : reference.getHeight(), portrait
                                ? reference.getHeight() : reference.getWidth());
                    } finally {
                        k2.o_2.a(flag, completion, timing);
                    }
                } catch (final Exception error) {
                    /* Release the frame and report the error */
                    k2.o_2.a(flag, completion, timing);

                    final k2.r_2 errors = hint.d;
                    final String message = error.getLocalizedMessage();

                    // The localized message is preferred; when it is null, toString still gives a
                    // non-null text that includes the exception class name.
                    errors.h(message == null ? error.toString() : message);
                }
                break;
        }

        return I2.m_2.a;
    }
}
