/*
 * Carries one MediaScannerConnection result back to a waiting thread. The callback stores the URI
 * in the shared ObjectRef and then counts down the latch.
 */
package app.plugin;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Ref;

/**
 * Stores the scanned file's URI and releases the waiting thread.
 */
public final class MediaScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    public final Ref.ObjectRef scanResult;
    public final CountDownLatch done;

    public MediaScanCompletionListener(Ref.ObjectRef scanResult, CountDownLatch done) {
        this.scanResult = scanResult;
        this.done = done;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // The URI is stored before countDown, so a thread returning from await sees it.
        scanResult.element = uri;
        done.countDown();
    }
}
