/*
 * Hosts the Flutter app, connecting two method channels to PlatformMethodHandler instances and
 * tying lazily built helpers to the activity lifecycle. On a fresh launch it removes leftover
 * media files, the share cache directory and the update download, and keeps a VIEW intent's URL in
 * launchUrl; VIEW intents arriving later are sent over the links channel instead. Permission
 * requests are queued per permission so that callers waiting on the same one share a single system
 * prompt, settled in onRequestPermissionsResult. onResume and onPause start and stop the scanner
 * receiver and tell the Updater whether the activity is in the foreground.
 */
package com.telvetro.modernpos;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import app.camera.PlatformMethodHandler;
import app.camera.PresentationController;
import app.camera.ResultCallback;
import app.camera.ScannerConfig;
import app.camera.ServiceFactory;
import app.camera.ShareFileCopier;
import app.Updater;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;

import scanner.ScannerReceiver;

public final class MainActivity extends FlutterActivity {
    public MethodChannel platformBridge;
    public MethodChannel linkBridge;
    /**
     * Built on first getValue; onCreate uses the copier's context to locate the share cache
     * directory.
     */
    public final Lazy shareCopierLazy = LazyKt.lazy(new ServiceFactory(this, 2));
    public final Lazy scannerConfigLazy;
    public Updater updater;
    public String launchUrl;
    public final Lazy displayLazy = LazyKt.lazy(new ServiceFactory(this, 4));
    public final Lazy bluetoothLazy = LazyKt.lazy(new ServiceFactory(this, 0));
    public final Lazy printWebLazy = LazyKt.lazy(new ServiceFactory(this, 1));
    public final ExecutorService fileExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService updateExecutor = Executors.newSingleThreadExecutor();

    /**
     * Maps a permission name to the callbacks still waiting on it, in insertion order; an entry is
     * added when the first caller waits and removed when a result for that permission arrives.
     */
    public final LinkedHashMap pendingPermissionRequests = new LinkedHashMap();

    public MainActivity() {
        this.scannerConfigLazy = LazyKt.lazy(new ServiceFactory(this, 3));
    }

    /**
     * Returns false when no installed activity can handle the browsable VIEW intent, so the caller
     * can react instead of crashing.
     */
    public final boolean openInBrowser(Uri uri) {
        Intent intent = new Intent("android.intent.action.VIEW", uri).addCategory("android.intent.category.BROWSABLE");
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * For example, two calls for the same ungranted permission before any result leave a list of
     * two callbacks and send only one system request; both are answered together later.
     */
    public final void requestPermission(String permission, Function1 callback) {
        // Already granted: the callback runs at once and nothing is queued.
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(Boolean.TRUE);
            return;
        }
        LinkedHashMap requests = this.pendingPermissionRequests;
        Object pending = requests.get(permission);
        if (pending == null) {
            pending = new ArrayList();
            requests.put(permission, pending);
        }
        List list = (List) pending;
        list.add(callback);
        // Only the first waiting callback triggers the system request.
        if (list.size() == 1) {
            // Request code 41 is the only one onRequestPermissionsResult acts on.
            requestPermissions(new String[]{permission}, 41);
        }
    }

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Both fields are set to null in onDestroy, so code sending on them must check for null,
        // as onNewIntent does.
        this.platformBridge = new MethodChannel(flutterEngine.getDartExecutor(), "com.telvetro.modernpos/platform");
        this.platformBridge.setMethodCallHandler(new PlatformMethodHandler(this, 1));
        this.linkBridge = new MethodChannel(flutterEngine.getDartExecutor(), "com.telvetro.modernpos/links");
        this.linkBridge.setMethodCallHandler(new PlatformMethodHandler(this, 0));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.updater = new Updater(this);
        // A null bundle means a fresh launch rather than a restore, so the cleanup and the launch
        // URL capture are skipped when the activity is recreated.
        if (bundle == null) {
            // Deletes image and video files left in the external files directory.
            Pattern pattern = Pattern.compile("image\\d*\\.jpg|video\\d*\\.mp4");
            File externalFilesDir = getExternalFilesDir(null);
            File[] files = externalFilesDir != null ? externalFilesDir.listFiles() : null;
            if (files != null) {
                // Matches are collected first and deleted afterwards; a failed delete is ignored.
                ArrayList matchingFiles = new ArrayList();
                for (File file : files) {
                    if (file.isFile()) {
                        String name = file.getName();
                        if (pattern.matcher(name).matches()) {
                            matchingFiles.add(file);
                        }
                    }
                }
                Iterator it = matchingFiles.iterator();
                while (it.hasNext()) {
                    ((File) it.next()).delete();
                }
            }
            ShareFileCopier shareFileCopier = (ShareFileCopier) this.shareCopierLazy.getValue();
            File shareDir = new File(shareFileCopier.context.getCacheDir(), "share");
            // Deletes the share directory bottom-up, children before their parents.
            Iterator fileTreeIterator = FilesKt.walkBottomUp(shareDir).iterator();
            boolean allDeleted = true;
            while (fileTreeIterator.hasNext()) {
                File entry = (File) fileTreeIterator.next();
                if (!entry.delete() && entry.exists()) {
                    allDeleted = false;
                }
            }
            // Removes whatever file the Updater reports as its download target; the result of
            // delete is ignored.
            this.updater.downloadFile().delete();
            Intent intent = getIntent();
            String action = intent != null ? intent.getAction() : null;
            // Left null unless the activity was started by a VIEW intent.
            this.launchUrl = Objects.equals(action, "android.intent.action.VIEW") ? intent.getDataString() : null;
        }
        // The listener is registered on every create with a main-looper handler, so display
        // callbacks run on the UI thread; onDestroy unregisters it.
        PresentationController presentationController = (PresentationController) this.displayLazy.getValue();
        presentationController.displayManager.registerDisplayListener(presentationController.displayListener, new Handler(Looper.getMainLooper()));
    }

    @Override
    public final void onDestroy() {
        PresentationController presentationController = (PresentationController) this.displayLazy.getValue();
        presentationController.displayManager.unregisterDisplayListener(presentationController.displayListener);
        Dialog dialog = presentationController.presentation;
        if (dialog != null) {
            // The controller is released before its presentation dialog is dismissed.
            presentationController.release();
            dialog.dismiss();
        }
        Updater updater = this.updater;
        updater.activity.unregisterReceiver(updater.receiver);
        // shutdown lets already submitted tasks finish but rejects new ones on all three
        // executors.
        updater.executor.shutdown();
        this.fileExecutor.shutdown();
        this.updateExecutor.shutdown();
        this.platformBridge = null;
        this.linkBridge = null;
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        String dataString;
        super.onNewIntent(intent);
        // A link received while the app is running goes to Dart as a "link" call; it is dropped if
        // the channel has already been cleared.
        if (Objects.equals(intent.getAction(), "android.intent.action.VIEW")) {
            dataString = intent.getDataString();
        } else {
            dataString = null;
        }
        if (dataString != null) {
            MethodChannel bridge = this.linkBridge;
            if (bridge != null) {
                bridge.invokeMethod("link", dataString, null);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        ScannerConfig scannerConfig = (ScannerConfig) this.scannerConfigLazy.getValue();
        // The receiver is unregistered and nulled, so the register call in onResume starts from no
        // receiver.
        scannerConfig.started = false;
        ScannerReceiver receiver = scannerConfig.receiver;
        if (receiver != null) {
            scannerConfig.context.unregisterReceiver(receiver);
        }
        scannerConfig.receiver = null;
        this.updater.resumed = false;
        // Flushes WebView cookies to persistent storage before the app may be stopped.
        CookieManager.getInstance().flush();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 41) {
            LinkedHashMap requests = this.pendingPermissionRequests;
            if (permissions.length == 0) {
                // The request was cancelled: every waiting callback is denied.
                ArrayList callbacks = new ArrayList();
                for (Object pending : requests.values()) {
                    callbacks.addAll((Collection) pending);
                }
                requests.clear();
                int size = callbacks.size();
                int index = 0;
                while (index < size) {
                    Object callback = callbacks.get(index);
                    index++;
                    ((Function1) callback).invoke(Boolean.FALSE);
                }
                return;
            }
            int index = 0;
            for (String permission : permissions) {
                int nextIndex = index + 1;
                // A permission with no matching grant result counts as denied; for example three
                // permissions with two results make the third one false.
                Integer result = (index < 0 || index >= grantResults.length) ? null : Integer.valueOf(grantResults[index]);
                boolean granted = result != null && result.intValue() == PackageManager.PERMISSION_GRANTED;
                // Removing the entry means a later requestPermission for the same permission
                // prompts the system again.
                List<Function1> callbacks = (List) requests.remove(permission);
                if (callbacks != null) {
                    for (Function1 callback : callbacks) {
                        callback.invoke(Boolean.valueOf(granted));
                    }
                }
                index = nextIndex;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ScannerConfig scannerConfig = (ScannerConfig) this.scannerConfigLazy.getValue();
        // Marks the scanner as started before registering its receiver again.
        scannerConfig.started = true;
        scannerConfig.register();
        Updater updater = this.updater;
        updater.resumed = true;
        ResultCallback pendingCallback = updater.pendingCallback;
        if (pendingCallback == null) {
            return;
        }
        // Cleared before invoking so the stored callback runs at most once; it receives
        // "update_install" when hasPendingInstall() is false and null otherwise.
        updater.pendingCallback = null;
        pendingCallback.invoke(!updater.hasPendingInstall() ? "update_install" : null);
    }
}
