/*
 * Checks the scannerConfig platform method, which makes MainActivity listen for a scanner's
 * broadcast action. Each non-blank code found under a chosen extra is sent to Dart as a scan
 * event. The receiver is registered exported only while the activity is resumed: pause unregisters
 * it, and resume registers it again with the latest config. A config missing either the action or
 * the extra leaves nothing registered.
 */
package com.telvetro.modernpos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import scanner.ScannerReceiver;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * Two distinct actions, so a test can tell which configuration is live.
     */
    private static final String SCAN = "com.pos.SCAN";
    private static final String READ = "com.pos.READ";

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final Dart dart = new Dart(controller.get());

    private Object config(Map<String, String> args) {
        return dart.platform("scannerConfig", args).value;
    }

    /** The scan receivers registered, as "action flags". */
    private static List<String> registered() {
        List<String> receivers = new ArrayList<>();
        // Robolectric lists every receiver registered on the application; only ScannerReceiver
        // instances are kept, so the activity's other receivers don't count.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof ScannerReceiver) {
                // The flags show whether registration used RECEIVER_EXPORTED, which lets
                // broadcasts sent by other apps reach the receiver.
                receivers.add(w.intentFilter.getAction(0) + " " + w.flags);
            }
        }
        return receivers;
    }

    private static List<String> exported(String action) {
        return List.of(action + " " + Context.RECEIVER_EXPORTED);
    }

    private static void broadcast(String action, String extra, String code) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(extra, code));
        // Broadcasts are delivered on the main looper, so it is drained before events are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannerConfigRegistersAndSendsNonBlankScans() {
        assertEquals(true, config(Map.of("action", SCAN, "extra", "data")));
        assertEquals(exported(SCAN), registered());

        broadcast(SCAN, "data", "4006381333931");
        // A blank code and a code under another extra are both dropped, leaving only the first
        // broadcast as an event.
        broadcast(SCAN, "data", " ");
        broadcast(SCAN, "other", "1");
        assertEquals(List.of("scan {code=4006381333931}"), dart.events(Dart.PLATFORM));
    }

    @Test
    public void pauseUnregistersAndResumeRegistersAgain() {
        config(Map.of("action", SCAN, "extra", "data"));
        controller.pause();
        assertEquals(List.of(), registered());
        // Sent while paused, with no receiver registered, so this scan is lost rather than queued.
        broadcast(SCAN, "data", "1");
        // A config made while paused is kept, but it is not registered until resume.
        config(Map.of("action", READ, "extra", "code"));
        assertEquals(List.of(), registered());
        assertEquals(List.of(), dart.events(Dart.PLATFORM));

        controller.resume();
        assertEquals(exported(READ), registered());
        broadcast(READ, "code", "2");
        assertEquals(List.of("scan {code=2}"), dart.events(Dart.PLATFORM));
    }

    @Test
    public void newConfigReplacesTheOldAndNeedsBothActionAndExtra() {
        config(Map.of("action", SCAN, "extra", "data"));
        config(Map.of("action", READ, "extra", "code"));
        assertEquals(exported(READ), registered());
        // After the replacement only the new extra is read, so this broadcast under the old extra
        // name sends nothing.
        broadcast(READ, "data", "1");
        broadcast(READ, "code", "2");
        assertEquals(List.of("scan {code=2}"), dart.events(Dart.PLATFORM));

        // A config without an extra still answers true, but it removes the registration.
        assertEquals(true, config(Map.of("action", SCAN)));
        assertEquals(List.of(), registered());
        assertEquals(true, config(Map.of("extra", "data")));
        // Even after a pause and resume, a config with only an extra registers nothing.
        controller.pause().resume();
        assertEquals(List.of(), registered());
    }
}
