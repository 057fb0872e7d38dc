/*
 * Checks the printHtml platform method. MainActivity loads the HTML into a WebView held by
 * printWebLazy, then prints the page's print adapter through PrintManager once the page reports it
 * has finished loading. start installs a print service that records or refuses each job. finish
 * supplies the adapter and fires onPageFinished, so the pending answer becomes true once the job
 * is handed over, or the print_system error when the service throws.
 */
package com.telvetro.modernpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.print.IPrintManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJobInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewProvider;

import app.camera.PrintWebHolder;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PrintHtmlTest {
    /**
     * One entry per print call: job name, media size id, width in mils, and whether the minimum
     * margins are none.
     */
    private final List<String> jobs = new ArrayList<>();

    /** Starts MainActivity on a device whose print service records each job, or refuses it. */
    private Dart start(boolean refuse) {
        // PrintManager depends on the printing feature being reported, so it is turned on before
        // the activity starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_PRINTING, true);
        // A dynamic proxy is registered as the print service binder; only its print method acts,
        // and every other call returns null.
        ShadowServiceManager.addBinderService(Context.PRINT_SERVICE, IPrintManager.class, (IPrintManager)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IPrintManager.class}, (p, m, a) -> {
                    if (m.getName().equals("print")) {
                        if (refuse) {
                            throw new RemoteException();
                        }
                        // The proxy takes a[0] as the job name and a[2] as the requested print
                        // attributes.
                        PrintAttributes job = (PrintAttributes) a[2];
                        jobs.add(a[0] + " " + job.getMediaSize().getId() + " " + job.getMediaSize().getWidthMils()
                                + " " + job.getMinMargins().equals(PrintAttributes.Margins.NO_MARGINS));
                        // PrintManager reads the started job and the print dialog's IntentSender
                        // from this bundle under these keys; an empty job info and a blank
                        // immutable PendingIntent are enough for it to continue.
                        Bundle started = new Bundle();
                        started.putParcelable("android.print.intent.extra.EXTRA_PRINT_JOB", new PrintJobInfo());
                        started.putParcelable("android.print.intent.extra.EXTRA_PRINT_DIALOG_INTENT", PendingIntent.getActivity(
                                RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE).getIntentSender());
                        return started;
                    }
                    return null;
                }));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric gives the activity the application's context, so PrintManager would refuse
        // to print "only from an activity"; on a device the activity's PrintManager holds it.
        ReflectionHelpers.setField(activity.getSystemService(Context.PRINT_SERVICE), "mContext", activity);
        return new Dart(activity);
    }

    private static WebView page(Dart dart) {
        // Reads the WebView of the holder printWebLazy currently yields; after another printHtml
        // this is a new WebView.
        return ((PrintWebHolder) dart.activity.printWebLazy.getValue()).webView;
    }

    /** Plays the WebView engine: the page gets a print adapter and reports it finished loading. */
    private static void finish(WebView web) {
        // An adapter that does nothing is enough, since the tests only check the attributes passed
        // to print.
        PrintDocumentAdapter document = new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes old, PrintAttributes now, CancellationSignal cancel,
                    LayoutResultCallback callback, Bundle extras) {
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor out, CancellationSignal cancel,
                    WriteResultCallback callback) {
            }
        };
        // Swaps the WebView's provider for a proxy that returns the adapter above from
        // createPrintDocumentAdapter and forwards every other call to the original engine.
        Object engine = ReflectionHelpers.getField(web, "mProvider");
        ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(WebView.class.getClassLoader(),
                new Class<?>[] {WebViewProvider.class}, (p, m, a) ->
                        m.getName().equals("createPrintDocumentAdapter") ? document : m.invoke(engine, a)));
        // The activity's WebViewClient takes onPageFinished as the signal to start printing.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://pos.example/");
    }

    @Test
    public void printHtmlPrintsTheLoadedPageOnRollMediaAndKeepsOnlyTheLastWebView() {
        Dart dart = start(false);
        // Width 58 selects roll_58, recorded as 2283 mils: 58 / 25.4 × 1000 = 2283.46, rounded.
        Dart.Answer first = dart.platform("printHtml",
                Map.of("html", "<p>1</p>", "baseUrl", "https://pos.example/", "width", 58, "name", "Order 7"));
        WebView web = page(dart);
        WebSettings settings = web.getSettings();
        // The print WebView must run no JavaScript and may read neither file nor content URLs.
        assertFalse(settings.getJavaScriptEnabled() || settings.getAllowFileAccess() || settings.getAllowContentAccess());
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("https://pos.example/ <p>1</p>", loaded.baseUrl + " " + loaded.data);
        // No answer yet, because printing waits for the page to finish loading.
        assertFalse(first.done);
        finish(web);
        assertEquals(true, first.value);

        // Without width or name the job gets roll_80, 80 / 25.4 × 1000 = 3149.6 rounded to 3150
        // mils, and the name Ticket.
        Dart.Answer second = dart.platform("printHtml", Map.of("html", "<p>2</p>"));
        // Starting another print destroys the previous WebView before creating a new one, so only
        // the latest is kept.
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNotSame(web, page(dart));
        finish(page(dart));
        assertEquals(true, second.value);
        assertEquals(List.of("Order 7 roll_58 2283 true", "Ticket roll_80 3150 true"), jobs);
    }

    @Test
    public void printHtmlAnswersPrintSystemWhenThePrintServiceFails() {
        Dart dart = start(true);
        // The refusing service throws RemoteException from print, and the activity answers that as
        // the print_system error.
        Dart.Answer answer = dart.platform("printHtml", Map.of("html", "<p>1</p>"));
        finish(page(dart));
        assertEquals("print_system", answer.error);
    }
}
