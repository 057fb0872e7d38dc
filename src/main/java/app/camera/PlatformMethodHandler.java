/*
 * Answers Flutter method-channel calls for the hosting activity, with the behaviour chosen by the
 * kind given at construction. Kind 0 serves only the one-shot initialLink query. Any other kind
 * dispatches a set of named platform calls: saving and sharing files, Bluetooth listing and
 * printing, HTML printing through an off-screen WebView, opening intent URIs and app settings,
 * starting or cancelling an APK update download, scanner broadcast setup, and a WebView shown on a
 * secondary display. Most calls reply through the MethodChannel.Result at once. Permission-gated,
 * background and download work instead hands the result to a helper object that replies later, and
 * unknown names get notImplemented.
 */
package app.camera;

import android.app.DownloadManager;
import android.app.Presentation;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telvetro.modernpos.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.net.URISyntaxException;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.Updater;

import permission.PermissionGate;
import scanner.ScannerReceiver;
import update.DownloadJob;

public final class PlatformMethodHandler implements MethodChannel.MethodCallHandler {
    /**
     * Selects the call set: 0 answers only initialLink, and any other value answers the full list
     * of platform calls.
     */
    public final int kind;
    /**
     * Owner of the state these calls read and write, including the pending launch link, lazy
     * helpers, the updater, the update executor and permission requests.
     */
    public final MainActivity activity;

    public PlatformMethodHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Each branch either replies through result or passes result to a helper, and then returns, so
     * no path reaches two replies here.
     */
    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                // The pending launch link is returned once and then cleared, so a second
                // initialLink call gets null rather than the same link again.
                if (Intrinsics.areEqual(methodCall.method, "initialLink")) {
                    String launchUrl = mainActivity.launchUrl;
                    result.success(launchUrl);
                    mainActivity.launchUrl = null;
                    return;
                }
                result.notImplemented();
                return;
            default:
                String method = methodCall.method;
                // Shared reply flag for openIntentUri, openAppSettings and openDisplay; it stays
                // false unless one of those branches sets it.
                boolean success = false;
                // Dispatch is on the hash of the method name, but each case still checks the exact
                // name with equals, so a different name with the same hash breaks out to
                // notImplemented. A null method name maps to -1, which matches no case.
                switch (method != null ? method.hashCode() : -1) {
                    case -2073025383:
                        if (method.equals("saveFile")) {
                            String name = (String) methodCall.argument("name");
                            // Missing arguments default to an empty name, a generic binary MIME
                            // type and an empty byte array, so the handler never receives null for
                            // them.
                            String fileName = name == null ? "" : name;
                            String mime = (String) methodCall.argument("mime");
                            byte[] bytes = (byte[]) methodCall.argument("bytes");
                            ResultHandler resultHandler = new ResultHandler(mainActivity, result, fileName, mime == null ? "application/octet-stream" : mime, bytes == null ? new byte[0] : bytes, 0);
                            // From Android 10 (API 29) the handler is invoked at once with TRUE,
                            // as if permission were granted. Older versions first request
                            // WRITE_EXTERNAL_STORAGE and pass the outcome to the same handler.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                resultHandler.invoke(Boolean.TRUE);
                                return;
                            }
                            mainActivity.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", resultHandler);
                            return;
                        }
                        break;
                    case -2058775225:
                        if (method.equals("bluetoothPaired")) {
                            // ServiceFactory kind 5 is the work the gate runs. The gate also
                            // receives result so that it can reply either way.
                            ServiceFactory serviceFactory = new ServiceFactory(mainActivity, 5);
                            PermissionGate permissionGate = new PermissionGate(mainActivity, result, serviceFactory, 1);
                            // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API
                            // 31), so older versions invoke the gate directly with TRUE.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                                permissionGate.invoke(Boolean.TRUE);
                                return;
                            } else {
                                mainActivity.requestPermission("android.permission.BLUETOOTH_CONNECT", permissionGate);
                                return;
                            }
                        }
                        break;
                    case -1839775080:
                        if (method.equals("moveTaskToBack")) {
                            // Replies with moveTaskToBack's own boolean, which reports whether the
                            // task was actually moved.
                            result.success(Boolean.valueOf(mainActivity.moveTaskToBack(true)));
                            return;
                        }
                        break;
                    case -1797320712:
                        if (method.equals("printHtml")) {
                            // The holder comes from the activity's lazy value, so every print
                            // shares one holder.
                            PrintWebHolder printWebHolder = (PrintWebHolder) mainActivity.printWebLazy.getValue();
                            String html = (String) methodCall.argument("html");
                            if (html == null) {
                                html = "";
                            }
                            String baseUrl = (String) methodCall.argument("baseUrl");
                            Integer width = (Integer) methodCall.argument("width");
                            // Width defaults to 80 when absent and is handed to the WebView client
                            // along with the job name, which defaults to Ticket.
                            int widthMm = width != null ? width.intValue() : 80;
                            String name = (String) methodCall.argument("name");
                            ResultCallback resultCallback = new ResultCallback(result, 0);
                            WebView webView = new WebView(printWebHolder.activity);
                            WebSettings settings = webView.getSettings();
                            // JavaScript, file access and content access are all switched off, so
                            // the page is rendered as static markup.
                            settings.setJavaScriptEnabled(false);
                            settings.setAllowFileAccess(false);
                            settings.setAllowContentAccess(false);
                            webView.setWebViewClient(new PrintWebViewClient(resultCallback, printWebHolder, widthMm, name == null ? "Ticket" : name));
                            // Only one print WebView is kept: the earlier one is destroyed before
                            // the new one takes its place in the holder.
                            WebView previousWebView = printWebHolder.webView;
                            if (previousWebView != null) {
                                previousWebView.destroy();
                            }
                            printWebHolder.webView = webView;
                            // Loading starts only after the client is attached, so the client
                            // receives this page's load events. A null baseUrl is passed straight
                            // through.
                            webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
                            return;
                        }
                        break;
                    case -1765994525:
                        if (method.equals("cancelUpdate")) {
                            Updater appUpdater = mainActivity.updater;
                            // An updater that was never assigned raises Kotlin's
                            // uninitialized-property error rather than a plain null-pointer
                            // failure.
                            if (appUpdater == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("updater");
                                throw null;
                            }
                            DownloadJob downloadJob = appUpdater.activeDownload;
                            if (downloadJob != null) {
                                // The job is cleared first, then removed from DownloadManager and
                                // its APK deleted, so a later downloadUpdate is no longer blocked
                                // by it; its downloadUpdate call answers update_download. The call
                                // answers TRUE even when nothing was active.
                                appUpdater.activeDownload = null;
                                appUpdater.downloadManager.remove(downloadJob.id);
                                appUpdater.downloadFile().delete();
                                downloadJob.callback.invoke("update_download");
                            }
                            result.success(Boolean.TRUE);
                            return;
                        }
                        break;
                    case -1582452229:
                        if (method.equals("shareFile")) {
                            String uriString = (String) methodCall.argument("uri");
                            if (uriString == null) {
                                uriString = "";
                            }
                            // A missing uri becomes an empty string before parsing. The MIME type
                            // defaults to generic binary and the name to empty.
                            Uri shareUri = Uri.parse(uriString);
                            String mime = (String) methodCall.argument("mime");
                            if (mime == null) {
                                mime = "application/octet-stream";
                            }
                            String name = (String) methodCall.argument("name");
                            if (name == null) {
                                name = "";
                            }
                            // Sharing is handed to the activity's update executor together with
                            // result, so the reply comes from that task rather than from this
                            // method.
                            mainActivity.updateExecutor.execute(new ShareIntentTask(mainActivity, shareUri, name, result, mime));
                            return;
                        }
                        break;
                    case 116909544:
                        if (method.equals("hardware")) {
                            // Replies with a map holding a single camera key, which is true when
                            // the device declares any camera feature (front, back or external).
                            Boolean hasCamera = mainActivity.getPackageManager().hasSystemFeature("android.hardware.camera.any");
                            result.success(MapsKt.mapOf(new Pair("camera", hasCamera)));
                            return;
                        }
                        break;
                    case 211188895:
                        if (method.equals("bluetoothPrint")) {
                            String address = (String) methodCall.argument("address");
                            if (address == null) {
                                address = "";
                            }
                            byte[] bytes = (byte[]) methodCall.argument("bytes");
                            if (bytes == null) {
                                bytes = new byte[0];
                            }
                            // PrinterTask kind 0 does the bonded-device lookup, connect and write
                            // once the gate passes. Address and bytes default to empty rather than
                            // null.
                            PrinterTask printerTask = new PrinterTask(mainActivity, address, bytes, 0);
                            PermissionGate permissionGate = new PermissionGate(mainActivity, result, printerTask, 1);
                            // This uses the same API 31 permission split as bluetoothPaired.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                                permissionGate.invoke(Boolean.TRUE);
                                return;
                            } else {
                                mainActivity.requestPermission("android.permission.BLUETOOTH_CONNECT", permissionGate);
                                return;
                            }
                        }
                        break;
                    case 327593478:
                        if (method.equals("openIntentUri")) {
                            String uriString = (String) methodCall.argument("uri");
                            if (uriString == null) {
                                uriString = "";
                            }
                            try {
                                // URI_INTENT_SCHEME parses intent: URIs, including their package
                                // and extras, as well as plain URIs.
                                Intent intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
                                // Explicit targets are cleared so only browsable activities can take the link.
                                intent.addCategory("android.intent.category.BROWSABLE");
                                intent.setComponent(null);
                                intent.setSelector(null);
                                try {
                                    mainActivity.startActivity(intent);
                                    success = true;
                                } catch (ActivityNotFoundException notFound) {
                                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                    if (fallbackUrl == null || (!StringsKt.startsWith(fallbackUrl, "https://", false) && !StringsKt.startsWith(fallbackUrl, "http://", false))) {
                                        String packageName = intent.getPackage();
                                        if (packageName != null) {
                                            Uri marketUri = Uri.parse("market://details?id=".concat(packageName));
                                            if (mainActivity.openInBrowser(marketUri)) {
                                                success = true;
                                            } else {
                                                Uri storeUri = Uri.parse("https://play.google.com/store/apps/details?id=".concat(packageName));
                                                success = mainActivity.openInBrowser(storeUri);
                                            }
                                        }
                                    } else {
                                        Uri fallbackUri = Uri.parse(fallbackUrl);
                                        success = mainActivity.openInBrowser(fallbackUri);
                                    }
                                } catch (SecurityException denied) {
                                    // A SecurityException from startActivity is answered as false
                                    // instead of being thrown to the channel.
                                    success = false;
                                }
                            } catch (URISyntaxException invalid) {
                                // An unparsable URI is reported as not opened.
                            }
                            result.success(Boolean.valueOf(success));
                            return;
                        }
                        break;
                    case 347240634:
                        if (method.equals("openAppSettings")) {
                            // Opens this app's system details page through a package: URI. A
                            // device with no activity for that action gets false.
                            Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + mainActivity.getPackageName()));
                            try {
                                mainActivity.startActivity(settingsIntent);
                                success = true;
                            } catch (ActivityNotFoundException notFound) {
                            }
                            result.success(Boolean.valueOf(success));
                            return;
                        }
                        break;
                    case 697919345:
                        if (method.equals("downloadUpdate")) {
                            Updater appUpdater = mainActivity.updater;
                            if (appUpdater == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("updater");
                                throw null;
                            }
                            String url = (String) methodCall.argument("url");
                            if (url == null) {
                                url = "";
                            }
                            String sha256 = (String) methodCall.argument("sha256");
                            if (sha256 == null) {
                                sha256 = "";
                            }
                            String versionArgument = (String) methodCall.argument("version");
                            String version = versionArgument == null ? "" : versionArgument;
                            // ResultCallback kind 1 carries the reply for this download. It is
                            // either invoked now with an error code or stored in the DownloadJob
                            // to answer later.
                            ResultCallback resultCallback = new ResultCallback(result, 1);
                            // Only one update at a time is allowed: an active download or a
                            // pending result answers update_busy at once, without checking the
                            // arguments.
                            if (appUpdater.activeDownload == null && appUpdater.pendingResult == null) {
                                Uri downloadUri = Uri.parse(url);
                                // Only web URLs with a lowercase hex SHA-256 digest are downloaded.
                                if (CollectionsKt.contains(CollectionsKt.listOf(new String[]{"https", "http"}), downloadUri.getScheme())) {
                                    // The digest must be exactly 64 lowercase hex characters. An
                                    // uppercase digest, a shorter string or an empty one answers
                                    // update_download, as does any scheme other than http or
                                    // https.
                                    Pattern digestPattern = Pattern.compile("[a-f0-9]{64}");
                                    if (digestPattern.matcher(sha256).matches()) {
                                        // The file from downloadFile() is deleted before
                                        // enqueueing. The request itself writes to a fixed file
                                        // name in the app's external Downloads folder.
                                        appUpdater.downloadFile().delete();
                                        DownloadManager.Request request = new DownloadManager.Request(downloadUri).setTitle("Modern POS ".concat(version)).setDescription("Mise à jour de l’application").setMimeType("application/vnd.android.package-archive").setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE).setDestinationInExternalFilesDir(appUpdater.activity, Environment.DIRECTORY_DOWNLOADS, "modern-pos-update.apk");
                                        long downloadId;
                                        try {
                                            // If enqueue throws, the call answers update_download
                                            // and no job is recorded, so a later attempt is not
                                            // blocked as busy.
                                            downloadId = appUpdater.downloadManager.enqueue(request);
                                        } catch (Exception enqueueError) {
                                            resultCallback.invoke("update_download");
                                            return;
                                        }
                                        // On success nothing is replied here: the job keeps the
                                        // download id, the expected digest and the callback that
                                        // answers later.
                                        appUpdater.activeDownload = new DownloadJob(downloadId, sha256, resultCallback);
                                        return;
                                    }
                                }
                                resultCallback.invoke("update_download");
                                return;
                            }
                            resultCallback.invoke("update_busy");
                            return;
                        }
                        break;
                    case 959344352:
                        if (method.equals("scannerConfig")) {
                            ScannerConfig scannerConfig = (ScannerConfig) mainActivity.scannerConfigLazy.getValue();
                            String action = (String) methodCall.argument("action");
                            String extra = (String) methodCall.argument("extra");
                            // The old receiver is unregistered and dropped before the new action
                            // and extra are stored, even when both values are unchanged.
                            ScannerReceiver scannerReceiver = scannerConfig.receiver;
                            if (scannerReceiver != null) {
                                scannerConfig.context.unregisterReceiver(scannerReceiver);
                            }
                            scannerConfig.receiver = null;
                            scannerConfig.action = action;
                            scannerConfig.extra = extra;
                            // The receiver is registered again only if scanning has started. A
                            // null action or extra leaves it unregistered, because register needs
                            // both.
                            if (scannerConfig.started) {
                                scannerConfig.register();
                            }
                            result.success(Boolean.TRUE);
                            return;
                        }
                        break;
                    case 1474937624:
                        if (method.equals("openDisplay")) {
                            PresentationController presentationController = (PresentationController) mainActivity.displayLazy.getValue();
                            String url = (String) methodCall.argument("url");
                            if (url == null) {
                                url = "";
                            }
                            String userAgentArgument = (String) methodCall.argument("userAgent");
                            String userAgent = userAgentArgument == null ? "" : userAgentArgument;
                            // Only the first display returned by findPresentationDisplays is used.
                            // With none the call answers false.
                            Display display = (Display) CollectionsKt.firstOrNull(presentationController.findPresentationDisplays());
                            if (display != null) {
                                Presentation presentation = presentationController.presentation;
                                Display shownDisplay;
                                // A presentation already showing on this display is reused.
                                if (presentation == null || !presentation.isShowing() || (shownDisplay = presentation.getDisplay()) == null || shownDisplay.getDisplayId() != display.getDisplayId()) {
                                    // A presentation that is no longer showing, or is showing on
                                    // another display, is released and dismissed before a new one
                                    // is built.
                                    if (presentation != null) {
                                        presentationController.release();
                                        presentation.dismiss();
                                    }
                                    Uri pageUri = Uri.parse(url);
                                    Presentation newPresentation = new Presentation(presentationController.activity, display);
                                    Window window = newPresentation.getWindow();
                                    if (window != null) {
                                        // FLAG_NOT_FOCUSABLE keeps input focus on the main screen,
                                        // and setCancelable(false) stops the back key from closing
                                        // the presentation.
                                        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                                    }
                                    newPresentation.setCancelable(false);
                                    WebView webView = new WebView(newPresentation.getContext());
                                    webView.setBackgroundColor(PresentationController.BACKGROUND_COLOR);
                                    WebSettings settings = webView.getSettings();
                                    // JavaScript and DOM storage are on for the page. File and
                                    // content access, mixed content and zoom are off, and text
                                    // zoom is fixed at 100 so system font scaling does not resize
                                    // the page.
                                    settings.setJavaScriptEnabled(true);
                                    settings.setDomStorageEnabled(true);
                                    settings.setAllowFileAccess(false);
                                    settings.setAllowContentAccess(false);
                                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                                    settings.setTextZoom(100);
                                    settings.setSupportZoom(false);
                                    // The caller's string is appended after a space to the default
                                    // user agent. For example, Kiosk/1 gives "<default> Kiosk/1",
                                    // and an absent value leaves a trailing space.
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(settings.getUserAgentString());
                                    stringBuilder.append(" ");
                                    stringBuilder.append(userAgent);
                                    settings.setUserAgentString(stringBuilder.toString());
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        settings.setSafeBrowsingEnabled(false);
                                    }
                                    // The client receives the start URI and the controller, and
                                    // the dismiss listener below receives the controller and this
                                    // presentation.
                                    webView.setWebViewClient(new UrlGuardWebViewClient(pageUri, presentationController));
                                    newPresentation.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    newPresentation.setOnDismissListener(new PresentationDismissListener(presentationController, newPresentation));
                                    try {
                                        newPresentation.show();
                                    } catch (WindowManager.InvalidDisplayException invalidDisplay) {
                                        webView.destroy();
                                        result.success(Boolean.FALSE);
                                        return;
                                    }
                                    // The controller records the presentation and its WebView only
                                    // after show succeeds, and the URL is loaded only after that.
                                    presentationController.presentation = newPresentation;
                                    presentationController.webView = webView;
                                    webView.loadUrl(url);
                                }
                                // The reply is true both for reuse and for a newly shown
                                // presentation. Reuse skips loadUrl, so a different url sent for
                                // the same display is not loaded.
                                success = true;
                            }
                            result.success(Boolean.valueOf(success));
                            return;
                        }
                        break;
                    case 1589277037:
                        if (method.equals("displayCount")) {
                            // Counts displays with the same lookup that openDisplay uses, so a
                            // count of 0 at that moment means openDisplay would answer false.
                            result.success(Integer.valueOf(((PresentationController) mainActivity.displayLazy.getValue()).findPresentationDisplays().size()));
                            return;
                        }
                        break;
                }
                result.notImplemented();
                return;
        }
    }
}
