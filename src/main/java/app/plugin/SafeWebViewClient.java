/*
 * Keeps a Presentation's WebView on its start page. When the renderer dies, it tears the
 * Presentation down through the controller.
 */
package app.plugin;

import android.app.Dialog;
import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Objects;

/**
 * A WebViewClient that blocks any navigation away from the initial page and closes the Presentation
 * when the WebView loses its render process.
 */
public final class SafeWebViewClient extends WebViewClient {
    public final Uri baseUri;
    public final PresentationController controller;

    public SafeWebViewClient(Uri baseUri, PresentationController controller) {
        super();
        this.baseUri = baseUri;
        this.controller = controller;
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        PresentationController controller = this.controller;
        // Only the controller's current WebView triggers teardown. The dialog is read before
        // releaseWebView nulls the field.
        if (view.equals(controller.webView)) {
            Dialog dialog = controller.presentation;
            if (dialog != null) {
                controller.releaseWebView();
                dialog.dismiss();
            }
        }
        // Returning true keeps the app process alive.
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri target = request.getUrl();
        String scheme = target.getScheme();
        Uri baseUri = this.baseUri;
        return !Objects.equals(scheme, baseUri.getScheme()) || !Objects.equals(target.getAuthority(), baseUri.getAuthority())
                || !Objects.equals(target.getPath(), baseUri.getPath());
    }
}
