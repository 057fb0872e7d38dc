/*
 * Checks how MainActivity reports VIEW links to the Dart side over the LINKS channel. A link that
 * launched the activity is kept for a single initialLink call, while links arriving in later
 * intents are pushed as link events carrying the URI. Only ACTION_VIEW intents that carry a data
 * URI count.
 */
package com.telvetro.modernpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    @Test
    public void initialLinkAnswersTheLaunchLinkOnceThenNull() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pos.example/t/1"));
        Dart dart = new Dart(Robolectric.buildActivity(MainActivity.class, view).setup().get());

        // The first call consumes the stored launch link, so the second still answers (done) but
        // with null instead of the same link again.
        assertEquals("https://pos.example/t/1", dart.call(Dart.LINKS, "initialLink", null).value);
        Dart.Answer second = dart.call(Dart.LINKS, "initialLink", null);
        assertEquals(true, second.done);
        assertNull(second.value);
    }

    @Test
    public void initialLinkIsNullWithoutAViewLaunch() {
        // The data URI is present but the action is MAIN, so no launch link is stored.
        Intent main = new Intent(Intent.ACTION_MAIN, Uri.parse("https://pos.example/t/1"));
        Dart dart = new Dart(Robolectric.buildActivity(MainActivity.class, main).setup().get());

        assertNull(dart.call(Dart.LINKS, "initialLink", null).value);
    }

    @Test
    public void laterViewIntentIsSentAsLinkEvent() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent reaches the already resumed activity, so this link goes out as one event whose
        // argument is the URI.
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://pos.example/t/2")));

        assertEquals(List.of("link https://pos.example/t/2"), new Dart(app.get()).events(Dart.LINKS));
    }

    @Test
    public void intentThatIsNotViewOrHasNoDataSendsNothing() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // One intent has data but the wrong action, the other the right action but no data;
        // neither may send an event.
        app.newIntent(new Intent(Intent.ACTION_SEND, Uri.parse("https://pos.example/t/3")));
        app.newIntent(new Intent(Intent.ACTION_VIEW));

        assertTrue(new Dart(app.get()).events(Dart.LINKS).isEmpty());
    }
}
