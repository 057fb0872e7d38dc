/*
 * Keeps a presentation WebView on a single page, and closes the presentation if that WebView's
 * renderer process dies.
 */
package app.camera;

import android.app.Dialog;
import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Objects;

public final class UrlGuardWebViewClient extends WebViewClient {

    public final PresentationController controller;

    public final Uri url;

    public UrlGuardWebViewClient(Uri url, PresentationController controller) {
        this.url = url;
        this.controller = controller;
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Returning true reports the crash as handled, so it does not bring the app down. The
        // presentation is closed only when the crashed view is the controller's current one, and
        // release() runs first so the dismiss listener ignores the dismissal.
        if (view.equals(controller.webView)) {
            Dialog current = controller.presentation;
            if (current != null) {
                controller.release();
                current.dismiss();
            }
        }

        return true;
    }

    // Only the page itself may load; any other URL is blocked
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri incoming = request.getUrl();
        // Only scheme, authority and path are compared, so a link differing just in query or
        // fragment (for example ?a=1 to ?a=2) still loads in the view.
        return !Objects.equals(incoming.getScheme(), url.getScheme())
                || !Objects.equals(incoming.getAuthority(), url.getAuthority())
                || !Objects.equals(incoming.getPath(), url.getPath());
    }
}
