/*
 * Runs one of three deferred jobs chosen by kind, each reading its inputs from the four untyped
 * fields. Kind 0 saves a byte array as a file under Downloads/Modern POS and returns its name and
 * uri. Kind 1 assembles a CameraFactoryAdapter from a CameraGraph, and any other kind creates a
 * CameraPipe. Callers must pair kind with fields of the types that branch casts to, or invoke()
 * fails with ClassCastException. Failures leave invoke() unchanged through sneakyThrow, so the save
 * path's "file_write" and "file_permission" codes reach whoever runs the provider, such as
 * DispatchRunnable.
 */
package app.camera;

import pipe.CameraPipe;
import pipe.CameraPipeConfig;
import pipe.CameraPipeFactory;
import pipe.CameraBindings;
import pipe.DispatcherProvider;

import factory.CameraFactoryBuilder;

import interop.CameraInterop;

import settings.CameraSettings;

import core.AppExecutors;

import util.FeatureFlags;

import contexts.ContextUtils;

import executor.ExecutorAdapter;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import integration.CameraCoordinator;
import integration.CameraGraph;
import integration.CameraPipeComponent;

import adapter.CameraFactoryAdapter;

import callbacks.Camera2Interop;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Trace;
import android.provider.MediaStore;
import android.util.Log;

import com.telvetro.modernpos.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class SaveOrCreateTask implements Function0 {

    /**
     * Untyped inputs whose meaning depends on kind. For kind 0 they are the activity, file name,
     * mime type and bytes; for kind 1 the context, executors, graph and interop callbacks;
     * otherwise the component, context, executors and camera interop.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Selects the branch in invoke(); 0 and 1 are specific, and every other value takes the
     * CameraPipe branch.
     */
    public final int kind;

    public SaveOrCreateTask(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
        try {
            switch (kind) {
                case 0: {
                    MainActivity activity = (MainActivity) first;
                    String fileName = (String) second;
                    String mimeType = (String) third;
                    byte[] bytes = (byte[]) fourth;
                    // Only the Context held by the lazily obtained ShareFileCopier is used here,
                    // for the content resolver and the media scanner.
                    Context context = ((ShareFileCopier) activity.shareCopierLazy.getValue()).context;

                    // MediaStore.Downloads exists from API 29, so newer devices insert through the
                    // resolver while older ones write the file directly to public storage.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentResolver resolver = context.getContentResolver();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("_display_name", fileName);
                        contentValues.put("mime_type", mimeType);
                        contentValues.put("relative_path", Environment.DIRECTORY_DOWNLOADS + "/" + "Modern POS");
                        // is_pending 1 keeps the entry hidden from other apps while its bytes are
                        // written; it is cleared to 0 only after a complete write and close.
                        contentValues.put("is_pending", 1);

                        Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
                        // A null uri means the insert failed, so no row exists and there is
                        // nothing to delete.
                        if (uri == null) {
                            throw new ErrorCodeException("file_write");
                        }
                        try {
                            OutputStream stream = resolver.openOutputStream(uri);
                            if (stream == null) {
                                throw new IOException();
                            }
                            // On a write failure the stream is closed through
                            // CloseableKt.closeFinally with the pending throwable, which is then
                            // rethrown; on success it is closed before the pending flag is
                            // cleared.
                            try {
                                stream.write(bytes);
                            } catch (Throwable t) {
                                CloseableKt.closeFinally(stream, t);
                                throw t;
                            }
                            stream.close();
                            ContentValues updateValues = new ContentValues();
                            updateValues.put("is_pending", 0);
                            resolver.update(uri, updateValues, null, null);
                        } catch (Exception e) {
                            resolver.delete(uri, null, null);
                            throw new ErrorCodeException("file_write");
                        }
                        // The provider may store a display name different from the one requested,
                        // for example when that name is already taken, so the actual name is read
                        // back. A missing cursor or an empty result falls back to the requested
                        // name.
                        String resolved = null;
                        Cursor cursor = resolver.query(uri, new String[]{"_display_name"}, null, null, null);
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    resolved = cursor.getString(0);
                                }
                            } catch (Throwable t) {
                                CloseableKt.closeFinally(cursor, t);
                                throw t;
                            }
                            cursor.close();
                        }
                        String savedName = resolved != null ? resolved : fileName;
                        return MapsKt.mapOf(new Pair("name", savedName), new Pair("uri", uri.toString()));
                    }

                    File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File appDir = new File(downloadsDir, "Modern POS");
                    File destFile;
                    try {
                        // mkdirs is attempted only when the folder is missing; failing to create
                        // it is treated as a write error.
                        if (!appDir.isDirectory() && !appDir.mkdirs()) {
                            throw new IOException();
                        }
                        // The target comes from ShareFileCopier.uniqueFile inside the app folder,
                        // and the bytes are written with the same close-on-failure pattern as the
                        // API 29 path.
                        destFile = ShareFileCopier.uniqueFile(appDir, fileName);
                        FileOutputStream fileStream = new FileOutputStream(destFile);
                        try {
                            fileStream.write(bytes);
                        } catch (Throwable t) {
                            CloseableKt.closeFinally(fileStream, t);
                            throw t;
                        }
                        fileStream.close();
                    } catch (SecurityException e) {
                        throw new ErrorCodeException("file_permission");
                    } catch (IOException e) {
                        throw new ErrorCodeException("file_write");
                    }
                    // The scan is asynchronous, and the listener receives the holder and the
                    // latch. await blocks at most five seconds, after which the holder is read
                    // whether or not the scan has finished.
                    CountDownLatch latch = new CountDownLatch(1);
                    Ref.ObjectRef resultHolder = new Ref.ObjectRef();
                    MediaScannerConnection.scanFile(context, new String[]{destFile.getAbsolutePath()}, new String[]{mimeType}, new ScanCompletionListener(resultHolder, latch));
                    latch.await(5, TimeUnit.SECONDS);
                    String savedName = destFile.getName();
                    Uri scannedUri = (Uri) resultHolder.element;
                    String uriString;
                    // A missing Uri, from a slow or failed scan, yields an empty uri string, while
                    // the name still reflects the file that was written.
                    if (scannedUri == null || (uriString = scannedUri.toString()) == null) {
                        uriString = "";
                    }
                    return MapsKt.mapOf(new Pair("name", savedName), new Pair("uri", uriString));
                }
                case 1: {
                    Context context = (Context) first;
                    AppExecutors appExecutors = (AppExecutors) second;
                    CameraGraph cameraGraph = (CameraGraph) third;
                    Camera2Interop camera2Interop = (Camera2Interop) fourth;
                    // The trace section and timer bracket only the adapter construction, and the
                    // elapsed time is logged only when the CXCP flag is enabled.
                    Trace.beginSection("CameraFactoryAdapter#appComponent");
                    long startTime = SystemClock.elapsedRealtimeNanos();
                    CameraPipe cameraPipe = (CameraPipe) cameraGraph.cameraPipeLazy.getValue();
                    CameraCoordinator cameraCoordinator = cameraGraph.cameraCoordinator;
                    CameraSettings cameraSettings = cameraGraph.cameraSettings;
                    // The pipe, interop callbacks and coordinator are checked before use;
                    // cameraSettings is passed on as is.
                    Intrinsics.checkNotNullParameter(cameraPipe, "cameraPipe");
                    Intrinsics.checkNotNullParameter(camera2Interop, "camera2InteropCallbacks");
                    Intrinsics.checkNotNullParameter(cameraCoordinator, "cameraCoordinator");
                    CameraFactoryBuilder builder = new CameraFactoryBuilder();
                    builder.context = context;
                    builder.executors = appExecutors;
                    builder.cameraPipe = cameraPipe;
                    builder.camera2InteropCallbacks = camera2Interop;
                    builder.cameraCoordinator = cameraCoordinator;
                    builder.cameraSettings = cameraSettings;
                    CameraFactoryAdapter factoryAdapter = new CameraFactoryAdapter(builder);
                    if (FeatureFlags.isEnabled("CXCP")) {
                        // Nanoseconds are divided by 1,000,000 and printed with three decimals,
                        // e.g. 2,345,678 ns becomes "2.346 ms".
                        Log.d("CXCP", "Created CameraFactoryAdapter in ".concat(String.format(null, "%.3f ms", Arrays.copyOf(new Object[]{Double.valueOf((SystemClock.elapsedRealtimeNanos() - startTime) / 1000000.0d)}, 1))));
                    }
                    Trace.endSection();
                    return factoryAdapter;
                }
                // Reached for every kind other than 0 and 1. The finally block ends the trace
                // section even when creation throws.
                default: {
                    CameraPipeComponent cameraPipeComponent = (CameraPipeComponent) first;
                    Context context = (Context) second;
                    AppExecutors appExecutors = (AppExecutors) third;
                    CameraInterop cameraInterop = (CameraInterop) fourth;
                    try {
                        Trace.beginSection("Create CameraPipe");
                        long startTime = SystemClock.elapsedRealtimeNanos();
                        // The pipe is built on the persistent application context rather than the
                        // passed context, with a DispatcherProvider built around the app executor
                        // wrapped in ExecutorAdapter.
                        Context applicationContext = ContextUtils.getPersistentApplicationContext(context);
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "getPersistentApplicationContext(...)");
                        Executor executor = appExecutors.executor;
                        ExecutorAdapter executorAdapter = new ExecutorAdapter(executor);
                        DispatcherProvider dispatcherProvider = new DispatcherProvider(executorAdapter, 119);
                        // Bindings combine the component's Camera2 interop config and callbacks
                        // with the supplied camera interop.
                        CameraBindings cameraBindings = new CameraBindings(cameraPipeComponent.camera2Interop.config, cameraPipeComponent.camera2Interop.camera2Interop, cameraInterop);
                        CameraPipe cameraPipe = CameraPipeFactory.create(new CameraPipeConfig(applicationContext, dispatcherProvider, cameraBindings));
                        if (FeatureFlags.isEnabled("CXCP")) {
                            Log.d("CXCP", "Created CameraPipe in ".concat(String.format(null, "%.3f ms", Arrays.copyOf(new Object[]{Double.valueOf((SystemClock.elapsedRealtimeNanos() - startTime) / 1000000.0d)}, 1))));
                        }
                        return cameraPipe;
                    } finally {
                        Trace.endSection();
                    }
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, checked or not, is rethrown unchanged, so callers can catch
            // ErrorCodeException and IOException by type even though call() declares neither.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
