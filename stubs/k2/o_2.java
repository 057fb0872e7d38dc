/*
 * Stand-in for a part of CameraX and the camera scanner plugin, which no registry here serves,
 * under the name the project's lines use: only the members they use, so that the code compiles and runs.
 * The scanner's state while it analyses camera frames.
 */
package k2;

import I.y0_2;

import android.graphics.Rect;

import com.google.mlkit.vision.barcode.common.Barcode;

import e0.b_2;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Ref;

import l2.c_2;

public final class o_2 {
    /** Receives the barcodes found in a frame and the frame's size. */
    public interface BarcodeCallback {
        void c(List barcodes, Object image, int width, int height);
    }

    public final BarcodeCallback c;
    public final r_2 d;
    public c_2 s = c_2.NORMAL;
    public List m;
    /** The scan window as left, top, right and bottom in frame pixels, or null for the whole frame. */
    public List q;
    public b_2 i_2;
    /** Whether results are delivered on the main thread. */
    public boolean u;

    public o_2(BarcodeCallback c, r_2 d) {
        this.c = c;
        this.d = d;
    }

    /** Releases a frame: it is closed, nothing is held for it and the next frame may be processed. */
    public static void a(AtomicBoolean processing, Ref.ObjectRef holder, y0_2 image) {
        image.close();
        holder.element = null;
        processing.set(false);
    }

    /** Whether the barcode lies inside the scan window. */
    public static boolean b(List window, Barcode barcode, y0_2 image) {
        Rect box = barcode.getBoundingBox();
        return box != null
                && box.left >= ((Number) window.get(0)).intValue() && box.top >= ((Number) window.get(1)).intValue()
                && box.right <= ((Number) window.get(2)).intValue() && box.bottom <= ((Number) window.get(3)).intValue();
    }
}
