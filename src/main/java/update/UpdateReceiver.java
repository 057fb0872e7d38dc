package update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import app.Updater;
import app.camera.ResultCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Takes the completion of the active update download. The file is checked off the UI thread while
 * the callback waits in pendingResult; a failed download or a digest other than the job's answers
 * update_download and deletes the file. A verified file goes to the installer at once when the
 * activity is resumed, otherwise its callback waits in pendingCallback for onResume.
 */
public final class UpdateReceiver extends BroadcastReceiver {
    public final Updater updater;

    public UpdateReceiver(Updater updater) {
        this.updater = updater;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        DownloadJob job = updater.activeDownload;
        if (job == null || intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != job.id) {
            return;
        }
        updater.activeDownload = null;
        updater.pendingResult = job.callback;
        updater.executor.execute(() -> {
            boolean verified = succeeded(job.id) && job.sha256.equals(sha256(updater.downloadFile()));
            updater.activity.runOnUiThread(() -> finish(job.callback, verified));
        });
    }

    private boolean succeeded(long id) {
        try (Cursor cursor = updater.downloadManager.query(new DownloadManager.Query().setFilterById(id))) {
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        }
    }

    /** The file's SHA-256 in lowercase hex, or null when it can't be read. */
    private static String sha256(File file) {
        try (InputStream input = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8_192];
            int read;
            while ((read = input.read(buffer)) >= 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private void finish(ResultCallback callback, boolean verified) {
        updater.pendingResult = null;
        if (!verified) {
            updater.downloadFile().delete();
            callback.invoke("update_download");
        } else if (updater.resumed) {
            callback.invoke(updater.hasPendingInstall() ? null : "update_install");
        } else {
            updater.pendingCallback = callback;
        }
    }
}
