/*
 * Checks the downloadUpdate and cancelUpdate platform methods. MainActivity validates the URL and
 * SHA-256, deletes any old APK, and queues a DownloadManager request into its downloads folder. On
 * the completion broadcast it checks the file's digest on the updater's executor, then starts the
 * installer through a FileProvider content URI. The answer stays pending until then, or fails with
 * update_download, update_busy or update_install. An install that falls due while the activity is
 * paused waits for resume.
 */
package com.telvetro.modernpos;

import static android.app.DownloadManager.STATUS_FAILED;
import static android.app.DownloadManager.STATUS_SUCCESSFUL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    static final String URL = "https://pos.example/app.apk";
    /** SHA-256 of "apk". */
    static final String SHA = "dd37c2d7274f7ea982cb83390c36918fee9ce8889073c44b68cdc00bdb8c3e04";

    /**
     * JUnit builds these per test, so each test starts with a resumed activity and an empty
     * download manager.
     */
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity activity = controller.get();
    final Dart dart = new Dart(activity);
    final ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    /**
     * The fixed file the update is downloaded to; the startup cleanup tests expect the same name.
     */
    final File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "modern-pos-update.apk");

    @Before
    public void forgetFileProviderRoots() {
        // FileProvider keeps its roots in a static cache, but each test has its own data folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    Dart.Answer download(String url, String sha) {
        return dart.platform("downloadUpdate", Map.of("url", url, "sha256", sha, "version", "2"));
    }

    /** Plays the download manager: writes the file, sets the status, sends the completion. */
    void complete(long id, int status, String content) throws Exception {
        // The file is written before the status is set and the broadcast sent, so the digest check
        // finds the content.
        Files.write(apk.toPath(), content.getBytes());
        // Request ids start at 0 and count up with each request enqueued in a test.
        shadowOf(downloads.getRequest(id)).setStatus(status);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /** Delivers the broadcast and lets the check of the file finish. */
    void settle() throws Exception {
        // The first idle delivers the broadcast, which starts the check; waiting on an empty task
        // queued behind it lets the check run, and the last idle runs what it posts back to the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();
        activity.updater.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void assertInstallerStarted() {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The installer gets a content URI under the update authority, not a file URI, and reads
        // it through the read grant checked below.
        assertEquals("content://com.telvetro.modernpos.update/update/modern-pos-update.apk", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadUpdateQueuesChecksAndInstalls() throws Exception {
        apk.getParentFile().mkdirs();
        // An old file with other content must be deleted before the new download is queued.
        Files.write(apk.toPath(), "old".getBytes());
        Dart.Answer answer = download(URL, SHA);

        assertFalse(apk.exists());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(URL, shadowOf(request).getUri().toString());
        // The destination is the fixed APK file in the app's downloads folder.
        assertEquals("file://" + apk, shadowOf(request).getDestination().toString());
        complete(0, STATUS_SUCCESSFUL, "apk");
        assertEquals(true, answer.await().value);
        assertInstallerStarted();
    }

    @Test
    public void downloadUpdateRefusesBadArgumentsAndWhileBusy() throws Exception {
        // Only http or https URLs and a 64-character lowercase hex digest pass; ftp, uppercase and
        // 63 characters are each refused before any request is queued.
        assertEquals("update_download", download("ftp://pos.example/app.apk", SHA).error);
        assertEquals("update_download", download(URL, SHA.toUpperCase()).error);
        assertEquals("update_download", download(URL, SHA.substring(1)).error);
        assertEquals(0, downloads.getRequestCount());

        // Plain http is accepted as well as https.
        Dart.Answer first = download("http://pos.example/app.apk", SHA);
        assertEquals("update_busy", download(URL, SHA).error);
        complete(0, STATUS_SUCCESSFUL, "apk");
        // Even with the completion broadcast delivered, the updater stays busy until the check and
        // install finish.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("update_busy", download(URL, SHA).error);
        assertEquals(1, downloads.getRequestCount());
        assertEquals(true, first.await().value);
    }

    @Test
    public void failedDownloadOrOtherDigestAnswersUpdateDownloadAndDeletesTheFile() throws Exception {
        Dart.Answer failed = download(URL, SHA);
        complete(0, STATUS_FAILED, "apk");
        // A failed status answers update_download and deletes the written file.
        assertEquals("update_download", failed.await().error);
        assertFalse(apk.exists());

        Dart.Answer other = download(URL, SHA);
        // The second request gets id 1; the content other fails the digest check, so nothing is
        // installed.
        complete(1, STATUS_SUCCESSFUL, "other");
        assertEquals("update_download", other.await().error);
        assertFalse(apk.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noInstallerAnswersUpdateInstall() throws Exception {
        // With activity checking on, no installer resolves the VIEW intent.
        shadowOf(activity.getApplication()).checkActivities(true);
        Dart.Answer answer = download(URL, SHA);
        complete(0, STATUS_SUCCESSFUL, "apk");
        assertEquals("update_install", answer.await().error);
    }

    @Test
    public void completionWhilePausedInstallsOnResume() throws Exception {
        controller.pause();
        Dart.Answer answer = download(URL, SHA);
        complete(0, STATUS_SUCCESSFUL, "apk");
        // settle lets the check finish, yet while paused both the install and the answer wait.
        settle();
        assertFalse(answer.done);
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.resume();
        // Resume starts the installer and answers true in the same step.
        assertEquals(true, answer.value);
        assertInstallerStarted();

        controller.pause();
        shadowOf(activity.getApplication()).checkActivities(true);
        answer = download(URL, SHA);
        complete(1, STATUS_SUCCESSFUL, "apk");
        settle();
        controller.resume();
        assertEquals("update_install", answer.error);
    }

    @Test
    public void cancelUpdateRemovesTheDownloadAndItsFile() throws Exception {
        // With nothing pending, cancel still answers true.
        assertEquals(true, dart.platform("cancelUpdate", null).value);
        Dart.Answer cancelled = download(URL, SHA);
        Files.write(apk.toPath(), "part".getBytes());

        // Cancel answers the pending download with update_download, removes the request and its
        // partial file, and frees the updater for the new download below.
        assertEquals(true, dart.platform("cancelUpdate", null).value);
        assertEquals("update_download", cancelled.await().error);
        assertEquals(0, downloads.getRequestCount());
        assertFalse(apk.exists());
        download(URL, SHA);
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void completionReceiverLivesWithTheActivity() {
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(done));
        // The completion receiver is unregistered when the activity is destroyed.
        controller.destroy();
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(done));
    }
}
