/*
 * Drives MainActivity's platform channel under Robolectric through the Dart helper and checks what
 * each intent-related method answers and which activity it starts. The handles helper sets up the
 * package manager so that only chosen browsable VIEW links resolve. That lets the openIntentUri
 * tests steer its fallback chain: a web fallback URL first, then the market link, then the store
 * web page, else false. Each test reads the started intent back from the shadow activity's queue.
 */
package com.telvetro.modernpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentsTest {
    /**
     * Market and web store links for the package com.x named in the intent URI that open builds;
     * the fallback tests expect these exact strings.
     */
    private static final String MARKET = "market://details?id=com.x";
    private static final String PLAY = "https://play.google.com/store/apps/details?id=com.x";
    /**
     * JUnit builds a new instance per test method, so each test gets its own freshly created,
     * started and resumed activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final Dart dart = new Dart(activity);

    /** Lets a browsable VIEW of each uri resolve, and makes every other start fail (the app's own https link filter too). */
    private void handles(String... uris) {
        // With activity checking on, Robolectric makes startActivity throw when nothing resolves
        // the intent, which is how a failed start is simulated here.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).clearIntentFilterForActivity(activity.getComponentName());
        for (String uri : uris) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "browser";
            info.activityInfo.name = "browser.Main";
            // Each entry is registered as VIEW with CATEGORY_BROWSABLE, the form in which the
            // tests expect the activity to start links.
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, info);
        }
    }

    private Object open(String fallback) {
        // Uri.encode escapes the fallback's ':' and '/' so they can't break the ';'-separated
        // extras; a null fallback leaves the extra out entirely.
        String extra = fallback == null ? "" : "S.browser_fallback_url=" + Uri.encode(fallback) + ";";
        // The URI targets scheme zxing in package com.x, which handles never registers, so with
        // handles in place the direct start fails and the fallbacks are exercised.
        return dart.platform("openIntentUri", Map.of("uri", "intent://scan/#Intent;scheme=zxing;package=com.x;" + extra + "end")).value;
    }

    private String started() {
        // Takes the next queued started intent; if nothing was started this is null and the call
        // fails the test.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void hardwareAnswersWhetherAnyCameraIsPresent() {
        shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.camera.any", true);
        assertEquals(Map.of("camera", true), dart.platform("hardware", null).value);
        shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.camera.any", false);
        assertEquals(Map.of("camera", false), dart.platform("hardware", null).value);
    }

    @Test
    public void openIntentUriStartsTheLinkAsBrowsableWithoutComponent() {
        // Both the outer component and the selector's component name another app, and the
        // assertions below expect both to be dropped, so the link can't be aimed at a chosen
        // component.
        String uri = "intent://pos.example/t#Intent;scheme=https;component=evil.app/.Main;SEL;component=evil.app/.Sel;end";
        assertEquals(true, dart.platform("openIntentUri", Map.of("uri", uri)).value);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://pos.example/t", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(intent.getComponent());
        assertNull(intent.getSelector());
    }

    @Test
    public void openIntentUriFallsBackToTheBrowserFallbackUrlFirst() {
        // Both the https fallback and the market link resolve, so seeing the fallback started
        // proves it is tried first.
        handles("https://pos.example/web", MARKET);
        assertEquals(true, open("https://pos.example/web"));
        assertEquals("https://pos.example/web", started());
    }

    @Test
    public void openIntentUriSkipsANonHttpFallbackForTheMarketPage() {
        // The ftp fallback is passed over; PLAY also resolves, so MARKET being started shows the
        // market link comes before the web page.
        handles(MARKET, PLAY);
        assertEquals(true, open("ftp://pos.example/web"));
        assertEquals(MARKET, started());
    }

    @Test
    public void openIntentUriFallsBackToThePlayWebPage() {
        handles(PLAY);
        assertEquals(true, open(null));
        assertEquals(PLAY, started());
    }

    @Test
    public void openIntentUriAnswersFalseWhenNothingOpens() {
        handles();
        // With nothing resolving, every step fails and the answer is false, with or without a
        // fallback URL.
        assertEquals(false, open(null));
        assertEquals(false, open("https://pos.example/web"));
    }

    @Test
    public void openIntentUriAnswersFalseForAnUnparsableUri() {
        // Intent parsing rejects the Q. extra, so the method answers false and no activity is
        // started.
        assertEquals(false, dart.platform("openIntentUri", Map.of("uri", "intent:#Intent;Q.x=1;end")).value);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openAppSettingsOpensThisAppsDetails() {
        // No handles call here, so activities aren't checked and the settings start succeeds.
        assertEquals(true, dart.platform("openAppSettings", null).value);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void openAppSettingsAnswersFalseWhenNothingHandlesIt() {
        // handles with no links only turns on activity checking, so the settings intent has no
        // handler.
        handles();
        assertEquals(false, dart.platform("openAppSettings", null).value);
    }

    @Test
    public void moveTaskToBackAnswersTheActivityResult() {
        // The answer is the boolean that Activity.moveTaskToBack returns.
        assertEquals(true, dart.platform("moveTaskToBack", null).value);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void unknownMethodsAreNotImplementedOnBothChannels() {
        // Each method lives on one channel only: initialLink on LINKS, the others on PLATFORM, and
        // asking the wrong channel answers not implemented.
        assertTrue(dart.platform("nope", null).notImplemented);
        assertTrue(dart.platform("initialLink", null).notImplemented);
        assertTrue(dart.call(Dart.LINKS, "nope", null).notImplemented);
        assertTrue(dart.call(Dart.LINKS, "hardware", null).notImplemented);
    }
}
