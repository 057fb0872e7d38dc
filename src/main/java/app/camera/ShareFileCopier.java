/*
 * Copies content addressed by a URI into a "share" folder under the app cache. It returns a
 * content URI for the copy from FileProvider.getUriForFile, under the package name plus ".share". Every
 * failure is mapped to ErrorCodeException with file_unknown. uniqueFile separately finds a name
 * not yet used in a directory.
 */
package app.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import androidx.core.content.FileProvider;

import kotlin.text.StringsKt;

public final class ShareFileCopier {
    public final Context context;

    public ShareFileCopier(Context context) {
        this.context = context;
    }

    // Picks a name not yet taken in the directory by inserting " (n)" before the extension
    public static File uniqueFile(File directory, String name) {
        // A positive index splits the name into base and extension; zero or below keeps the whole
        // name as base. With a split at 6, "report.pdf" becomes "report" plus ".pdf", so a taken
        // name leads to "report (1).pdf", then "report (2).pdf".
        int dot = name.lastIndexOf('.');
        String baseName = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        File file = new File(directory, name);

        for (int n = 1; file.exists(); n++) {
            file = new File(directory, baseName + " (" + n + ")" + extension);
        }
        return file;
    }

    public final Uri copyToShareCache(Uri uri, String path) throws ErrorCodeException {
        File destination;
        // Only the last path segment is kept, so any directories in path are ignored when naming
        // the cached copy.
        File temp = new File(path);
        String fileName = temp.getName();
        // A blank name is rejected before the cache is touched.
        if (StringsKt.isBlank(fileName)) {
            throw new ErrorCodeException("file_unknown");
        }
        File outputDir = new File(context.getCacheDir(), "share");
        // Unlike uniqueFile, this keeps the plain name, so FileOutputStream overwrites an earlier
        // copy with the same name.
        destination = new File(outputDir, fileName);
        try {
            File parent = destination.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }

            ContentResolver resolver = context.getContentResolver();
            InputStream stream = resolver.openInputStream(uri);
            if (stream == null) {
                // A null stream from the resolver becomes an IOException, so it goes through the
                // same cleanup and error path as a read failure.
                throw new IOException();
            }

            Throwable inputFailure = null;
            try {
                FileOutputStream output = new FileOutputStream(destination);
                byte[] buffer = new byte[8_192];
                Throwable failure = null;

                // Both streams are closed on success and on failure. A close error during a
                // failure is added as suppressed, so the copy error is the one that propagates.
                try {
                    int bytesRead;
                    // read returns -1 at end of stream; a zero-byte read simply loops again.
                    while ((bytesRead = stream.read(buffer)) >= 0) {
                        output.write(buffer, 0, bytesRead);
                    }
                } catch (Throwable closeError) {
                    failure = closeError;
                    throw closeError;
                } finally {
                    if (failure == null) {
                        output.close();
                    } else {
                        try {
                            output.close();
                        } catch (Throwable closeError) {
                            failure.addSuppressed(closeError);
                        }
                    }
                }
            } catch (Throwable copyError) {
                inputFailure = copyError;
                throw copyError;
            } finally {
                if (inputFailure == null) {
                    stream.close();
                } else {
                    try {
                        stream.close();
                    } catch (Throwable closeError) {
                        inputFailure.addSuppressed(closeError);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including the open or the copy, deletes the destination so no partial
            // file is left behind.
            destination.delete();
            throw new ErrorCodeException("file_unknown");
        }

        // The authority is built from the package name, so it changes if the application id
        // changes.
        return FileProvider.getUriForFile(
                context, context.getPackageName() + ".share", destination);
    }
}
