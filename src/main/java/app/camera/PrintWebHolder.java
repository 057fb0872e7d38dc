/*
 * Holds the activity and the single WebView kept alive for the current HTML print.
 */
package app.camera;

import android.app.Activity;
import android.webkit.WebView;

public final class PrintWebHolder {
    public final Activity activity;
    public WebView webView;

    public PrintWebHolder(Activity activity) {
        this.activity = activity;
    }
}
