/*
 * Routes DisplayManager callbacks to one of three owners, chosen by kind. Kind 0 is a
 * PresentationController: it reports the presentation-display count after each addition or
 * removal, and closes the presentation whose display vanished. Kind 1 is a k2.f_2 that reacts only
 * to changes. Any other kind is a J_2 whose two cached fields are cleared on every event.
 */
package app.camera;

import C.D_2;

import android.app.Presentation;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.Display;

import java.util.ArrayList;

import y.J_2;

public final class DisplayChangeListener implements DisplayManager.DisplayListener {

    /**
     * The kind must match the object passed as owner; otherwise the casts in the callbacks fail
     * with ClassCastException.
     */
    public final int kind;
    public final Object owner;

    public DisplayChangeListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onDisplayAdded(int displayId) {
        switch (kind) {
            case 0: {
                PresentationController controller = (PresentationController) owner;
                // The count is recomputed from scratch, so an added display that is invalid or is
                // the default one does not raise it.
                ArrayList<Display> displays = controller.findPresentationDisplays();
                controller.callbacks.invoke(displays.size());
                break;
            }
            case 1:
                break;
            default: {
                J_2 prefix = (J_2) owner;
                // Both fields are cleared while holding the owner's lock object c, so a reader
                // using the same lock never sees one cleared and the other not.
                synchronized (prefix.c) {
                    prefix.d = null;
                    prefix.f = null;
                }
                break;
            }
        }
    }

    @Override
    public final void onDisplayChanged(int displayId) {
        switch (kind) {
            case 0:
                break;
            case 1: {
                k2.f_2 scanner = (k2.f_2) owner;
                // The same runnable Y is posted at 150 ms and again at 500 ms, after the immediate
                // call to a(), so every display change runs it twice.
                scanner.a();
                Handler handler = scanner.X;
                D_2 retrySetup = scanner.Y;
                handler.postDelayed(retrySetup, 150L);
                handler.postDelayed(retrySetup, 500L);
                break;
            }
            default: {
                J_2 prefix = (J_2) owner;
                synchronized (prefix.c) {
                    prefix.d = null;
                    prefix.f = null;
                }
                break;
            }
        }
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
        switch (kind) {
            case 0: {
                PresentationController controller = (PresentationController) owner;
                Presentation presentation = controller.presentation;
                if (presentation != null) {
                    Display display = presentation.getDisplay();
                    // Only the presentation on the removed display is closed. release() runs
                    // before dismiss(), so the dismiss listener finds controller.presentation
                    // already null and does not release a second time.
                    if (display != null && display.getDisplayId() == displayId) {
                        Presentation current = controller.presentation;
                        if (current != null) {
                            controller.release();
                            current.dismiss();
                        }
                    }
                }

                // The count is sent even when no presentation was open, so listeners also learn
                // when an unused display leaves.
                ArrayList<Display> displays = controller.findPresentationDisplays();
                controller.callbacks.invoke(displays.size());
                break;
            }
            case 1:
                break;
            default: {
                J_2 prefix = (J_2) owner;
                synchronized (prefix.c) {
                    prefix.d = null;
                    prefix.f = null;
                }
                break;
            }
        }
    }
}
