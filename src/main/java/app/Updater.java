package app;

import android.content.ActivityNotFoundException;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import app.camera.ResultCallback;

import com.telvetro.modernpos.MainActivity;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import update.DownloadJob;
import update.UpdateReceiver;

/**
 * Holds the state of one app update: the download in flight, the answer waiting while its file is
 * checked, and the answer waiting for the activity to resume before the installer starts. The
 * receiver for finished downloads is registered here and unregistered in MainActivity.onDestroy.
 */
public final class Updater {
    public final MainActivity activity;
    public final DownloadManager downloadManager;
    /** Checks downloaded files off the UI thread. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final UpdateReceiver receiver = new UpdateReceiver(this);
    public DownloadJob activeDownload;
    public ResultCallback pendingResult;
    public ResultCallback pendingCallback;
    public boolean resumed;

    public Updater(MainActivity activity) {
        this.activity = activity;
        this.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The download manager sends its broadcast from another process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    /** Where downloadUpdate puts the package: Download/modern-pos-update.apk of the external files. */
    public final File downloadFile() {
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "modern-pos-update.apk");
    }

    /**
     * Starts the system installer for the downloaded file, shared through UpdateFileProvider, and
     * answers whether it started.
     */
    public final boolean hasPendingInstall() {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".update", downloadFile());
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
