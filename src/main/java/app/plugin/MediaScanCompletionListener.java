package app.plugin;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.concurrent.CountDownLatch;

/**
 * Stores the scanned file's URI and releases the waiting thread.
 */
public final class MediaScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    public final X2.o_2 scanResult;
    public final CountDownLatch done;

    public MediaScanCompletionListener(X2.o_2 scanResult, CountDownLatch done) {
        this.scanResult = scanResult;
        this.done = done;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // The URI is stored before countDown so the thread released from await sees it. The URI is
        // null when the scan failed.
        scanResult.T = uri;
        done.countDown();
    }
}
