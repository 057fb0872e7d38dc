/*
 * Owns the secondary-screen Presentation and its WebView, lists the displays able to host one, and
 * forwards their count through callbacks. release() is the single teardown path, used by the
 * dismiss listener, the display listener and the WebView client. displayListener is only built
 * here with kind 0, pointing back at this controller.
 */
package app.camera;

import android.app.Activity;
import android.app.Presentation;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import java.util.ArrayList;

public final class PresentationController {
    public final Activity activity;

    public final EventForwarder callbacks;

    public final DisplayManager displayManager;

    public final DisplayChangeListener displayListener;

    public WebView webView;

    public Presentation presentation;

    public static final int BACKGROUND_COLOR = Color.rgb(20, 18, 58);

    public PresentationController(Activity activity, EventForwarder callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
        this.displayManager = activity.getSystemService(DisplayManager.class);
        this.displayListener = new DisplayChangeListener(0, this);
    }


    /**
     * presentation is cleared first, so dismiss callbacks arriving afterwards match nothing. The
     * WebView is detached from its parent before destroy(), then the reference is dropped. A
     * second call therefore finds webView null and only clears presentation again.
     */
    public final void release() {
        presentation = null;
        WebView wv = webView;
        if (wv != null) {
            ViewParent parent = wv.getParent();
            ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (group != null) {
                group.removeView(wv);
            }
            wv.destroy();
        }
        webView = null;
    }

    // Valid presentation displays other than the built-in one
    public final ArrayList<Display> findPresentationDisplays() {
        Display[] all = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        ArrayList<Display> result = new ArrayList<>();
        for (Display display : all) {
            // isValid() drops a display that was removed between the getDisplays query and this
            // check.
            boolean usable = display.getDisplayId() != Display.DEFAULT_DISPLAY && display.isValid();
            if (!usable) continue;
            result.add(display);
        }
        return result;
    }
}
