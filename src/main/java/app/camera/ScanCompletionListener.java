/*
 * Bridges MediaScannerConnection's asynchronous scan callback to a waiting thread. It stores the
 * scanned URI in result.T and then opens the latch.
 */
package app.camera;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.concurrent.CountDownLatch;

public final class ScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    public final X2.o_2 result;

    public final CountDownLatch latch;

    public ScanCompletionListener(X2.o_2 result, CountDownLatch latch) {
        this.result = result;
        this.latch = latch;
    }

    @Override
    public final void onScanCompleted(String s, Uri uri) {
        // The write happens before countDown, so a thread returning from await() sees this URI,
        // which may itself be null.
        result.T = uri;
        latch.countDown();
    }
}
