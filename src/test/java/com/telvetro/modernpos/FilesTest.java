/*
 * Checks saveFile and shareFile of MainActivity. Media is registered under the "media" authority
 * and takes the app's inserts, updates, deletes and queries, keeping each row's values and the
 * bytes written to it. saveFile must insert a pending row into Download/Modern POS, write the
 * bytes, then clear is_pending, and on any failure leave no row behind. shareFile must copy the
 * source into share/ under the cache dir, offer it through the share FileProvider in a chooser,
 * and answer false when no activity can take it.
 */
package com.telvetro.modernpos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /** The host's media store: rows and their bytes; it keeps a taken name as "name (1).ext". */
    public static class Media extends ContentProvider {
        final Map<String, ContentValues> rows = new HashMap<>();
        final Map<String, ByteArrayOutputStream> bytes = new HashMap<>();
        boolean failInsert, failWrite;
        int next;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (failInsert) return null;
            String name = values.getAsString("_display_name");
            for (ContentValues row : rows.values()) {
                // Replaces every dot, so "r.txt" becomes "r (1).txt" and a name with two dots gets
                // two markers.
                if (name.equals(row.get("_display_name"))) values.put("_display_name", name.replace(".", " (1)."));
            }
            Uri row = Uri.withAppendedPath(uri, "" + ++next);
            rows.put(row.toString(), values);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bytes.put(row.toString(), out);
            // An unconnected pipe fails every write.
            shadowOf(getContext().getContentResolver()).registerOutputStream(row, failWrite ? new PipedOutputStream() : out);
            return row;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            // Merges the new values into the stored row, which is how is_pending goes back to 0.
            rows.get(uri.toString()).putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return rows.remove(uri.toString()) == null ? 0 : 1;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Answers one row holding the requested columns of the stored row; a column never
            // stored comes back null.
            cursor.addRow(Arrays.stream(columns).map(rows.get(uri.toString())::get).toArray());
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final Dart dart = new Dart(activity);
    final Media media = Robolectric.setupContentProvider(Media.class, "media");

    @Before
    public void forgetFileProviderRoots() {
        // FileProvider keeps its roots in a static cache, but each test has its own data folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    Dart.Answer save(Map<String, Object> args) {
        return dart.platform("saveFile", args).await();
    }

    @Test
    public void saveFileWritesIntoDownloadsAndClearsPending() throws Exception {
        Dart.Answer answer = save(Map.of("name", "r.txt", "mime", "text/plain", "bytes", "abc".getBytes()));

        String uri = "content://media/external/downloads/1";
        assertEquals(Map.of("name", "r.txt", "uri", uri), answer.value);
        ContentValues row = media.rows.get(uri);
        assertEquals("Download/Modern POS", row.get("relative_path"));
        assertEquals("text/plain", row.get("mime_type"));
        assertEquals(0, row.get("is_pending"));
        assertArrayEquals("abc".getBytes(), media.bytes.get(uri).toByteArray());
    }

    @Test
    public void saveFileAnswersTheKeptNameAndTakesDefaults() throws Exception {
        save(Map.of("name", "r.txt"));
        // The second save of "r.txt" finds the name taken and answers the name the provider kept.
        assertEquals("r (1).txt", ((Map<?, ?>) save(Map.of("name", "r.txt")).value).get("name"));

        // With no arguments the name is empty, the mime type defaults to application/octet-stream
        // and no bytes are written; this is the third insert, hence row 3.
        assertEquals("", ((Map<?, ?>) save(Map.of()).value).get("name"));
        String uri = "content://media/external/downloads/3";
        assertEquals("application/octet-stream", media.rows.get(uri).get("mime_type"));
        assertEquals(0, media.bytes.get(uri).size());
    }

    @Test
    public void saveFileFailedInsertOrWriteAnswersFileWriteAndLeavesNoEntry() {
        media.failInsert = true;
        assertEquals("file_write", save(Map.of("name", "r.txt")).error);
        media.failInsert = false;
        media.failWrite = true;
        // A row was inserted before the write failed, so the empty rows map shows the app deleted
        // it again.
        assertEquals("file_write", save(Map.of("name", "r.txt", "bytes", new byte[1])).error);
        assertTrue(media.rows.isEmpty());
    }

    Dart.Answer share(Uri uri, String name) {
        return dart.platform("shareFile", Map.of("uri", uri.toString(), "mime", "application/pdf", "name", name)).await();
    }

    Uri source() throws IOException {
        File file = new File(activity.getFilesDir(), "src");
        Files.write(file.toPath(), "pdf".getBytes());
        return Uri.fromFile(file);
    }

    @Test
    public void shareFileCopiesIntoShareCacheAndOpensChooser() throws Exception {
        // Only the last segment of "a/b/r.pdf" is kept for the copy's name.
        assertEquals(true, share(source(), "a/b/r.pdf").value);

        File copy = new File(activity.getCacheDir(), "share/r.pdf");
        assertArrayEquals("pdf".getBytes(), Files.readAllBytes(copy.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // The copy is offered under the share authority, in EXTRA_STREAM and in the clip data
        // alike, with read permission granted.
        Uri shared = Uri.parse("content://com.telvetro.modernpos.share/share/r.pdf");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(shared, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertEquals(shared, send.getClipData().getItemAt(0).getUri());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareFileFailures() throws Exception {
        Uri unreadable = Uri.parse("content://src/x");
        // Reading this source throws on the first byte, so the copy fails with file_unknown.
        shadowOf(activity.getContentResolver()).registerInputStream(unreadable, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException();
            }
        });
        assertEquals("file_unknown", share(unreadable, "r.pdf").error);
        // A blank name also answers file_unknown, and neither failure leaves a file in the share
        // folder.
        assertEquals("file_unknown", share(source(), " ").error);
        assertEquals(0, new File(activity.getCacheDir(), "share").list().length);

        // With activity checking on, starting the chooser with nothing to resolve it throws, and
        // the app answers false instead of an error.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(false, share(source(), "r.pdf").value);
    }
}
