/*
 * Checks that a fresh MainActivity start deletes leftover media in the external files folder, the
 * share cache folder with its contents, and the downloaded update APK, while a recreation from
 * saved state deletes nothing. The files are created when the test instance is built, before
 * either activity starts, and existing reports them in a fixed order.
 */
package com.telvetro.modernpos;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupCleanupTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final File ext = app.getExternalFilesDir(null);
    private final File share = new File(app.getCacheDir(), "share");
    /**
     * The order fixes the positions in the expected lists: five entries the cleanup removes, the
     * share folder itself among them, then image1.png and notes.txt, which must survive, so
     * image12.jpg goes while image1.png stays.
     */
    private final File[] files = {
        touch(ext, "image12.jpg"), touch(ext, "video.mp4"), touch(share, "a/b.pdf"), share,
        touch(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "modern-pos-update.apk"),
        touch(ext, "image1.png"), touch(ext, "notes.txt")};

    private static File touch(File dir, String name) {
        File file = new File(dir, name);
        try {
            // Creates missing parents, such as share/a, before the file.
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    private List<Boolean> existing() {
        List<Boolean> exist = new ArrayList<>();
        for (File file : files) {
            exist.add(file.exists());
        }
        return exist;
    }

    @Test
    public void freshStartDeletesLeftoverMediaShareFolderAndUpdate() {
        // setup runs create without saved state, which is the fresh-start case.
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(List.of(false, false, false, false, false, true, true), existing());
    }

    @Test
    public void recreationFromSavedStateDeletesNothing() {
        // A non-null saved-state bundle marks a recreation, and only create runs.
        Robolectric.buildActivity(MainActivity.class).create(new Bundle());

        assertEquals(List.of(true, true, true, true, true, true, true), existing());
    }
}
