/*
 * Performs one of three jobs chosen by kind and returns the result from a(). Kind 0 saves a byte
 * array as a file in a named folder under the public Downloads directory, through MediaStore on
 * API 29 and later or by a direct file write plus a media scan before that, and returns name and
 * uri pairs built with J2.v_2.e. Kind 1 fills a D.a_2 configuration and returns a new x.a_2 built
 * from it. The default kind returns a B.A_2 produced by B_2.a from the context, the executor and
 * the pipe's fields. Kind 1 and the default kind both time their work and log it under the CXCP
 * tag when U_2.e allows it.
 */
package app.plugin;

import B.B_2;

import P1.U_2;
import P1.s4;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Trace;
import android.provider.MediaStore;
import android.util.Log;

import com.telvetro.modernpos.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class SetupTask implements W2.a_2 {

    /* Type of process */
    public final int kind;

    /* Passed arguments */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /* Constructor */
    public SetupTask(final Object first, final Object second,
                     final Object third, final Object fourth,
                     final int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /* Method entry */
    @Override
    public Object a() {
        try {
            switch (kind) {
                case 0 : {
                    final MainActivity activity = (MainActivity) first;
                    final String name = (String) second;
                    // This local kind shadows the field and holds the MIME type; second is the
                    // requested display name and fourth is the bytes to write.
                    final String kind = (String) third;
                    final byte[] memory = (byte[]) fourth;

                    final Context context = ((FileShareHelper) activity
                            .fileShareHelper.getValue()).context;

                    if (Build.VERSION.SDK_INT >= 29) {
                        /* Write the file through the MediaStore into Downloads/Modern POS */
                        final ContentResolver resolver = context.getContentResolver();
                        final ContentValues values = new ContentValues();

                        values.put("_display_name", name);
                        values.put("mime_type", kind);
                        values.put("relative_path", Environment.DIRECTORY_DOWNLOADS
                                + "/Modern POS");
                        // An is_pending value of 1 keeps the new Downloads entry hidden from other
                        // apps until the bytes are written and the flag is cleared below.
                        values.put("is_pending", Integer.valueOf(1));

                        final Uri uri = resolver.insert(
                                MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);

                        if (uri == null) {
                            throw new ShareException("file_write");
                        }

                        // Any Exception from opening, writing, closing or publishing deletes the
                        // entry, so a failed save leaves no half-written or still-pending file,
                        // and the caller sees only "file_write".
                        try {
                            final OutputStream stream = resolver.openOutputStream(uri);

                            // A null stream becomes an IOException so that the catch below deletes
                            // the pending entry.
                            if (stream == null) {
                                throw new IOException();
                            }

                            try {
                                stream.write(memory);
                            } catch (final Throwable error) {
                                s4.a(stream, error);
                                throw error;
                            }

                            stream.close();

                            /* Publish the finished file */
                            final ContentValues done = new ContentValues();

                            done.put("is_pending", Integer.valueOf(0));
                            resolver.update(uri, done, null, null);
                        } catch (final Exception error) {
                            /* Remove the incomplete entry */
                            resolver.delete(uri, null, null);

                            throw new ShareException("file_write");
                        }

                        /* Read back the name the system gave the file */
                        String display = null;
                        final Cursor cursor = resolver.query(uri,
                                new String[]{"_display_name"}, null, null, null);

                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    display = cursor.getString(0);
                                }
                            } catch (final Throwable error) {
                                s4.a(cursor, error);
                                throw error;
                            }

                            cursor.close();
                        }

                        // If the query gives no cursor or no row, the requested name is returned
                        // instead.
                        return J2.v_2.e(new I2.f_2("name", display != null ? display : name),
                                new I2.f_2("uri", uri.toString()));
                    }

                    /* Older systems: write the file directly into Downloads/Modern POS */
                    final File directory = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                            "Modern POS");
                    final File file;

                    try {
                        // A missing folder is created; if the path is neither a directory nor
                        // creatable, the IOException maps to "file_write".
                        if (!directory.isDirectory() && !directory.mkdirs()) {
                            throw new IOException();
                        }

                        file = FileShareHelper.uniqueFile(directory, name);

                        final FileOutputStream stream = new FileOutputStream(file);

                        try {
                            stream.write(memory);
                        } catch (final Throwable error) {
                            s4.a(stream, error);
                            throw error;
                        }

                        stream.close();
                    } catch (final SecurityException error) {
                        // A SecurityException from storage access maps to "file_permission", which
                        // ResultPost reports unchanged.
                        throw new ShareException("file_permission");
                    } catch (final IOException error) {
                        throw new ShareException("file_write");
                    }

                    /* Let the media scanner index the file and wait up to five seconds for its uri */
                    final CountDownLatch latch = new CountDownLatch(1);
                    final X2.o_2 scanned = new X2.o_2();

                    MediaScannerConnection.scanFile(context,
                            new String[]{file.getAbsolutePath()},
                            new String[]{kind}, new MediaScanListener(scanned, latch));
                    // If the scan has not counted the latch down within five seconds, the method
                    // goes on and reads whatever scanned.T holds at that moment. An interrupt here
                    // throws InterruptedException, which leaves through sneakyThrow.
                    latch.await(5L, TimeUnit.SECONDS);

                    final I2.f_2 entry = new I2.f_2("name", file.getName());
                    final Uri uri = (Uri) scanned.T;
                    String location;

                    // A null uri, for example after the five-second wait expires, yields an empty
                    // string for "uri", while "name" still carries the file name.
                    if (uri == null || (location = uri.toString()) == null) {
                        location = "";
                    }

                    return J2.v_2.e(entry, new I2.f_2("uri", location));
                }
                case 1 : {
                    final Context context = (Context) first;
                    final O.f_2 queue = (O.f_2) second;
                    final t.d_2 references = (t.d_2) third;
                    final k3.m_2 barcode = (k3.m_2) fourth;

                    Trace.beginSection("CameraFactoryAdapter#appComponent");

                    /* Setup the adapter */
                    final long time = SystemClock.elapsedRealtimeNanos();

                    /* Set up the component configuration */
                    final D.a_2 config = new
                            D.a_2();

                    // Fields T through Y of config are all set before x.a_2 is built from it.
                    config.T = context;
                    config.U = queue;
                    config.V = (B.A_2) references.a.getValue();
                    config.W = barcode;
                    config.X = references.e;
                    config.Y = references.d;

                    final x.a_2 factory
                            = new x.a_2(config);

                    /* Measure the set-up time */
                    if (U_2.e("CXCP")) {
                        final String message = "Created CameraFactoryAdapter in %.3f ms";

                        // String.format with a null locale applies no localization, so the decimal
                        // separator is a dot. Elapsed nanoseconds divided by 1,000,000 give
                        // milliseconds: 2,345,678 ns is logged as 2.346 ms.
                        Log.d("CXCP", String.format(null, message,
                                new Object[]{Double.valueOf((SystemClock.
                                        elapsedRealtimeNanos() - time)
                                        / (double) 1000000)}));
                    }

                    Trace.endSection();

                    return factory;
                }
                default : {
                    final t.e_2 pipe = (t.e_2) first;
                    final Context context = (Context) second;
                    final O.f_2 queue = (O.f_2) third;
                    final E.f_2 references = (E.f_2) fourth;

                    try {
                        // The finally below closes this section on every path, including when
                        // creating the pipe throws.
                        Trace.beginSection("Create CameraPipe");

                        final long time = SystemClock.elapsedRealtimeNanos();

                        // The context handed on is the one returned by R.f_2.a, not the argument
                        // itself.
                        final Context base = R.f_2.a(context);

                        // pipe.a's U and V fields are cast to y.j_2 and k3.m_2, so they must hold
                        // those types or this throws ClassCastException.
                        final B.A_2 bah = B_2.a(new B.x_2(base,
                                new B.z_2(new S.j_2(queue.a), 119),
                                new B.v_2((y.j_2) pipe.a.U, (k3.m_2) pipe.a.V,
                                        references)));
                        /* Measure the set-up time */
                        if (U_2.e("CXCP")) {
                            /* Log the creation time */
                            final String message = "Created CameraPipe in %.3f ms";

                            Log.d("CXCP", String.format(null, message,
                                    new Object[]{Double.valueOf((SystemClock
                                            .elapsedRealtimeNanos() - time)
                                            / (double) 1000000)}));
                        }

                        return bah;
                    } finally {
                        Trace.endSection();
                    }
                }
            }
        } catch (final Throwable error) {
            // Every Throwable, checked ones included, leaves a() with its original type, which
            // lets ResultPost tell ShareException apart from other failures.
            throw sneakyThrow(error);
        }
    }

    /* Rethrow checked exceptions through the interface method */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable error)
            throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is. T is
        // inferred as RuntimeException at the call site, so callers need no throws clause. The
        // return type only lets them write throw sneakyThrow(...).
        throw (T) error;
    }
}
