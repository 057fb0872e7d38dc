package app.plugin;

import P1.s4;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies files into the app cache so they can be shared.
 */
public final class FileShareHelper {
    public final Context context;

    public FileShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns a file in {@code dir} named {@code name} that does not exist yet, adding " (n)" before the
     * extension when needed.
     */
    public static File uniqueFile(File dir, String name) {
        // Only an index above 0 splits the name. Otherwise the whole name is the base and the
        // extension is empty.
        int dotIndex = f3.k_2.f(name);
        String baseName;
        if (dotIndex > 0) {
            baseName = name.substring(0, dotIndex);
        } else {
            baseName = name;
        }
        String extension;
        if (dotIndex > 0) {
            extension = name.substring(dotIndex);
        } else {
            extension = "";
        }
        File file = new File(dir, name);
        int counter = 1;
        // Keeps the original name if it is free. Example: if "a.txt" and "a (1).txt" exist, the
        // result is "a (2).txt".
        while (file.exists()) {
            file = new File(dir, baseName + " (" + counter + ")" + extension);
            counter++;
        }
        return file;
    }

    /**
     * Copies the content at {@code uri} to the "share" folder of the cache directory, using the file name
     * of {@code path}, and returns a FileProvider URI for the copy.
     */
    public final Uri shareFile(Uri uri, String path) throws ShareException {
        // Only the last segment of path names the copy.
        String name = new File(path).getName();
        // An unusable name fails as file_unknown before anything is written.
        if (f3.k_2.e(name)) {
            throw new ShareException("file_unknown");
        }
        Context context = this.context;
        // A same-named earlier copy in the share folder is overwritten; uniqueFile is not used
        // here.
        File file = new File(new File(context.getCacheDir(), "share"), name);
        try {
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            InputStream input = context.getContentResolver().openInputStream(uri);
            if (input == null) {
                throw new IOException();
            }
            try {
                FileOutputStream output = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream. A zero-length read writes nothing and
                    // loops again.
                    for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
                        output.write(buffer, 0, read);
                    }
                } catch (Throwable e) {
                    s4.a(output, e);
                    throw e;
                }
                output.close();
            } catch (Throwable e) {
                s4.a(input, e);
                throw e;
            }
            input.close();
        } catch (Exception e) {
            // Any failure, including a null input stream, deletes the partial copy and becomes
            // file_unknown.
            file.delete();
            throw new ShareException("file_unknown");
        }
        // The authority is the package name plus ".share" and must match the FileProvider declared
        // for it.
        Uri uriForFile = l0.c_2.getUriForFile(context, context.getPackageName() + ".share", file);
        return uriForFile;
    }
}
