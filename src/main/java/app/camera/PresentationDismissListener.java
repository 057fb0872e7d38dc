/*
 * Releases a controller's WebView when a Presentation dialog is dismissed, but only while that
 * dialog is still the controller's current presentation.
 */
package app.camera;

import android.app.Presentation;
import android.content.DialogInterface;

public final class PresentationDismissListener implements DialogInterface.OnDismissListener {
    public final PresentationController controller;

    public final Presentation presentation;

    public PresentationDismissListener(PresentationController controller, Presentation presentation) {
        this.controller = controller;

        this.presentation = presentation;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // This identity check stops a listener from an earlier presentation from tearing down the
        // WebView of a newer one. It also does nothing once release() has already cleared the
        // field.
        if (controller.presentation == presentation) {
            controller.release();
        }
    }
}
