package update;

import app.camera.ResultCallback;

/**
 * One queued update download: its DownloadManager id, the SHA-256 its file must have, and the
 * callback that answers downloadUpdate.
 */
public final class DownloadJob {
    public final long id;
    public final String sha256;
    public final ResultCallback callback;

    public DownloadJob(long id, String sha256, ResultCallback callback) {
        this.id = id;
        this.sha256 = sha256;
        this.callback = callback;
    }
}
