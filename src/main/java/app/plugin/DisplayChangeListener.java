/*
 * Forwards display add, change and remove events to one of three owners, chosen by type. Type 0
 * keeps a PresentationController in step: each add or remove reports the current number of
 * presentation displays to its callback, and removing the display that shows the Presentation
 * tears it down. Type 1 ignores add and remove; on a change it calls the owner's a() and schedules
 * its Y runnable twice. Any other type clears the d and f fields of a J_2 on every event.
 */
package app.plugin;

import C.D_2;

import android.app.Dialog;
import android.app.Presentation;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.Display;

import y.J_2;

/**
 * Display listener whose behaviour depends on {@code type}: 0 serves a PresentationController,
 * 1 a k2.f_2 and any other value a J_2.
 */
public final class DisplayChangeListener implements DisplayManager.DisplayListener {
    public final int type;
    public final Object target;

    public DisplayChangeListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onDisplayAdded(int displayId) {
        switch (type) {
            case 0:
                {
                    PresentationController controller = (PresentationController) target;
                    controller.callback.h(controller.getPresentationDisplays().size());
                    return;
                }
            case 1:
                return;
            default:
                {
                    J_2 cache = (J_2) target;
                    // Both fields are cleared while the monitor of cache.c is held. The same
                    // clearing runs for all three events of this type.
                    synchronized (cache.c) {
                        cache.d = null;
                        cache.f = null;
                    }
                    return;
                }
        }
    }

    @Override
    public final void onDisplayChanged(int displayId) {
        switch (type) {
            case 0:
                break;
            case 1:
                {
                    k2.f_2 owner = (k2.f_2) target;
                    owner.a();
                    Handler handler = owner.X;
                    D_2 runnable = owner.Y;
                    // a() runs at once, then the same runnable is posted at 150 ms and again at
                    // 500 ms after the change, so it runs twice.
                    handler.postDelayed(runnable, 150L);
                    handler.postDelayed(runnable, 500L);
                    break;
                }
            default:
                {
                    J_2 cache = (J_2) target;
                    synchronized (cache.c) {
                        cache.d = null;
                        cache.f = null;
                    }
                    return;
                }
        }
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
        switch (type) {
            case 0:
                {
                    PresentationController controller = (PresentationController) target;
                    Presentation currentPresentation = controller.presentation;
                    // The removed display showed the Presentation: release the WebView and close it.
                    if (currentPresentation != null) {
                        Display display = currentPresentation.getDisplay();
                        if (display != null && display.getDisplayId() == displayId) {
                            // Read before releaseWebView sets controller.presentation to null, so
                            // the dialog can still be dismissed afterwards.
                            Dialog dialog = controller.presentation;
                            if (dialog != null) {
                                controller.releaseWebView();
                                dialog.dismiss();
                            }
                        }
                    }
                    // The count is sent after any teardown, whether or not the removed display
                    // hosted the Presentation.
                    controller.callback.h(controller.getPresentationDisplays().size());
                    return;
                }
            case 1:
                return;
            default:
                {
                    J_2 cache = (J_2) target;
                    synchronized (cache.c) {
                        cache.d = null;
                        cache.f = null;
                    }
                    return;
                }
        }
    }
}
