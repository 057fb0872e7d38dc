/*
 * Ties a dismiss event to the Presentation it was created for. It releases the controller's
 * WebView only while that Presentation is still the current one.
 */
package app.plugin;

import android.app.Presentation;
import android.content.DialogInterface;

import java.util.Objects;

/**
 * Releases the WebView when the current Presentation is dismissed.
 */
public final class PresentationDismissListener implements DialogInterface.OnDismissListener {
    public final PresentationController controller;
    public final Presentation presentation;

    public PresentationDismissListener(PresentationController controller, Presentation presentation) {
        this.controller = controller;
        this.presentation = presentation;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Presentation presentation = this.presentation;
        PresentationController controller = this.controller;
        // Fails once releaseWebView has already run, since presentation is then null. It also
        // fails when a newer Presentation has replaced this one, which leaves the newer WebView
        // intact.
        if (Objects.equals(controller.presentation, presentation)) {
            controller.releaseWebView();
        }
    }
}
