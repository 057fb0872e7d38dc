package app.plugin;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Holds an activity and its web view.
 */
public final class WebViewHolder {

    /* Activity variables */
    public final Activity activity;

    /* Web view */
    public WebView webView;

    /* Constructor */
    public WebViewHolder(final Activity activity) {
        // The web view stays null until it is assigned through the public field.
        this.activity = activity;
    }
}
