/*
 * Holds the state of one Presentation shown on a secondary display: the dialog, its WebView, and
 * the DisplayManager together with a type 0 DisplayChangeListener that calls back into this
 * controller. releaseWebView is the shared teardown used by the display listener, the dismiss
 * listener and the WebView client. getPresentationDisplays supplies the display count that is sent
 * to the callback.
 */
package app.plugin;

import android.app.Activity;
import android.app.Presentation;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * Shows a WebView on a secondary display through the Android Presentation API.
 */
public final class PresentationController {
    public static final int BACKGROUND_COLOR = Color.rgb(20, 18, 58);
    public Presentation presentation;
    public WebView webView;
    public final Activity activity;
    public final EventSender callback;
    public final DisplayManager displayManager;
    public final DisplayChangeListener displayListener;

    public PresentationController(Activity activity, EventSender callback) {
        this.activity = activity;
        this.callback = callback;
        displayManager = activity.getSystemService(DisplayManager.class);
        displayListener = new DisplayChangeListener(0, this);
    }

    /** Forgets the Presentation and destroys its WebView. */
    public final void releaseWebView() {
        // Cleared first, so listeners that compare against presentation treat it as gone. A caller
        // that still needs the dialog must read it before calling this method.
        presentation = null;
        WebView webView = this.webView;
        if (webView != null) {
            ViewParent parent = webView.getParent();
            ViewGroup group;
            if (parent instanceof ViewGroup) {
                group = (ViewGroup) parent;
            } else {
                group = null;
            }
            if (group != null) {
                // The view is removed from its parent before destroy, so the destroyed WebView no
                // longer sits in a view tree.
                group.removeView(webView);
            }
            webView.destroy();
        }
        this.webView = null;
    }

    /** Valid presentation displays other than the default display. */
    public final ArrayList getPresentationDisplays() {
        Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        ArrayList list = new ArrayList<>();
        for (Display display : displays) {
            // The default display is left out even when it is listed, and so is any display that
            // is no longer valid.
            if (display.getDisplayId() != Display.DEFAULT_DISPLAY && display.isValid()) {
                list.add(display);
            }
        }
        return list;
    }
}
