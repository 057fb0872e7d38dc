/*
 * Checks how MainActivity shows a page on a secondary screen through the PresentationController
 * from displayLazy. Screens are added and removed with ShadowDisplayManager; displayCount and the
 * displays events must follow them, and openDisplay must open a Presentation with a locked-down
 * WebView on the external screen. Further tests check that navigation off the opened page is
 * blocked and that display removal, a dead renderer and activity destruction each dismiss the
 * Presentation, destroy the WebView and clear both fields. Each test builds its own activity in
 * the field initializers.
 */
package com.telvetro.modernpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Presentation;
import android.net.Uri;
import android.view.Display;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.camera.PresentationController;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class DisplayTest {
    private static final String PAGE = "https://pos.example/customer?t=1";

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final Dart dart = new Dart(controller.get());
    /**
     * The controller is taken straight from displayLazy, so tests can read the presentation and
     * webView it keeps.
     */
    private final PresentationController displays = (PresentationController) controller.get().displayLazy.getValue();

    /** Plugs in a secondary screen that counts as a presentation display. */
    private static int plugIn() {
        // An external display is what counts as a presentation display here; the returned id is
        // what removeDisplay takes.
        return ShadowDisplayManager.addDisplay("w800dp-h480dp", Display.TYPE_EXTERNAL);
    }

    private Object open(String url) {
        return dart.platform("openDisplay", Map.of("url", url, "userAgent", "ModernPOS/2")).await().value;
    }

    private static boolean blocks(WebViewClient client, WebView view, String url) {
        // Every method of this proxy request answers the parsed Uri, which suits getUrl, the one
        // the client's check reads; shouldOverrideUrlLoading returning true means the load is
        // blocked.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(DisplayTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        return client.shouldOverrideUrlLoading(view, request);
    }

    @Test
    public void displayCountAndDisplaysEventsFollowTheScreens() {
        // displayCount is read without await, so the app answers it during the call itself.
        assertEquals(0, dart.platform("displayCount", null).value);
        int id = plugIn();
        assertEquals(1, dart.platform("displayCount", null).value);
        // A display added without the external type does not raise the count, yet it still sends a
        // displays event with count=1, giving three events in all.
        ShadowDisplayManager.addDisplay("w400dp-h300dp");
        ShadowDisplayManager.removeDisplay(id);
        assertEquals(0, dart.platform("displayCount", null).value);
        assertEquals(List.of("displays {count=1}", "displays {count=1}", "displays {count=0}"), dart.events(Dart.PLATFORM));
    }

    @Test
    public void openDisplayShowsThePageOnThePresentationDisplay() {
        assertEquals(false, open(PAGE));
        int id = plugIn();
        // The default user agent of a plain WebView, to which openDisplay appends a space and the
        // given agent.
        String agent = new WebView(controller.get()).getSettings().getUserAgentString();

        assertEquals(true, open(PAGE));
        Presentation presentation = displays.presentation;
        assertTrue(presentation.isShowing());
        assertEquals(id, presentation.getDisplay().getDisplayId());
        WebView view = displays.webView;
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        WebSettings settings = view.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertFalse(settings.getAllowFileAccess());
        assertFalse(settings.getAllowContentAccess());
        assertEquals(agent + " ModernPOS/2", settings.getUserAgentString());
    }

    @Test
    public void openDisplayAgainReusesTheShownPresentation() {
        plugIn();
        open(PAGE);
        Presentation presentation = displays.presentation;
        WebView view = displays.webView;

        assertEquals(true, open("https://pos.example/other"));
        assertSame(presentation, displays.presentation);
        assertSame(view, displays.webView);
        assertTrue(presentation.isShowing());
        assertFalse(shadowOf(view).wasDestroyCalled());
        // The second open answers true but the view's last loaded URL stays the first page.
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void linksLeavingThePageAreBlocked() {
        plugIn();
        open(PAGE);
        WebView view = displays.webView;
        WebViewClient client = shadowOf(view).getWebViewClient();

        // Only the same scheme, host and path may load; a different query or a fragment is
        // allowed, while http, another host or another path is blocked.
        assertFalse(blocks(client, view, "https://pos.example/customer?t=2#top"));
        assertTrue(blocks(client, view, "http://pos.example/customer?t=1"));
        assertTrue(blocks(client, view, "https://evil.example/customer?t=1"));
        assertTrue(blocks(client, view, "https://pos.example/admin?t=1"));
    }

    private void assertClosed(Presentation presentation, WebView view) {
        assertFalse(presentation.isShowing());
        assertTrue(shadowOf(view).wasDestroyCalled());
        assertNull(displays.presentation);
        assertNull(displays.webView);
    }

    @Test
    public void removingThePresentationDisplayClosesIt() {
        int id = plugIn();
        open(PAGE);
        Presentation presentation = displays.presentation;
        WebView view = displays.webView;
        ShadowDisplayManager.removeDisplay(id);
        assertClosed(presentation, view);
    }

    @Test
    public void deadRendererClosesThePresentation() {
        plugIn();
        open(PAGE);
        Presentation presentation = displays.presentation;
        WebView view = displays.webView;
        RenderProcessGoneDetail crash = new RenderProcessGoneDetail() {
            @Override
            public boolean didCrash() {
                return true;
            }

            @Override
            public int rendererPriorityAtExit() {
                return 0;
            }
        };
        // true tells the WebView the dead renderer was handled, which must go with closing the
        // Presentation.
        assertTrue(shadowOf(view).getWebViewClient().onRenderProcessGone(view, crash));
        assertClosed(presentation, view);
    }

    @Test
    public void destroyClosesThePresentation() {
        plugIn();
        open(PAGE);
        Presentation presentation = displays.presentation;
        WebView view = displays.webView;
        // Runs the lifecycle in order down to onDestroy, where the Presentation must be closed.
        controller.pause().stop().destroy();
        assertClosed(presentation, view);
    }
}
