/*
 * Bridges MediaScannerConnection's asynchronous scan callback to a waiting thread. It stores the
 * scanned URI in result.element and then opens the latch.
 */
package app.camera;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Ref;

public final class ScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    public final Ref.ObjectRef result;

    public final CountDownLatch latch;

    public ScanCompletionListener(Ref.ObjectRef result, CountDownLatch latch) {
        this.result = result;
        this.latch = latch;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // The write happens before countDown, so a thread returning from await() sees this URI,
        // which may itself be null.
        result.element = uri;
        latch.countDown();
    }
}
