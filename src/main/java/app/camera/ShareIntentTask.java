/*
 * Shares a file through the system chooser in two steps, chosen by type. Type 0 copies the content
 * with the activity's ShareFileCopier, then posts a type 1 task with runOnUiThread. Type 1 reports
 * file_unknown for a null URI. Otherwise it opens a chooser for a SEND intent and reports whether
 * it launched.
 */
package app.camera;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.telvetro.modernpos.MainActivity;

import io.flutter.plugin.common.MethodChannel;

public final class ShareIntentTask implements Runnable {
    public final int type;
    public final MainActivity activity;

    public final String mimeType;

    public final MethodChannel.Result result;

    public final Uri uri;

    public final String subject;

    /**
     * The two constructors differ only in parameter order, and that order alone picks the type:
     * this one makes the copy step (type 0), the other makes the UI-thread share step (type 1).
     */
    public ShareIntentTask(MainActivity activity, Uri uri, String subject, MethodChannel.Result result, String mimeType) {
        this.type = 0;
        this.activity = activity;
        this.uri = uri;
        this.mimeType = mimeType;
        this.result = result;
        this.subject = subject;
    }

    public ShareIntentTask(Uri uri, MethodChannel.Result result, MainActivity activity, String mimeType, String subject) {
        this.type = 1;
        this.uri = uri;
        this.result = result;
        this.activity = activity;
        this.mimeType = mimeType;
        this.subject = subject;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                // Copies the file off the UI thread, then shares it on the UI thread
                MainActivity activity = this.activity;
                String name = this.subject;

                Uri shared = null;
                try {
                    ShareFileCopier copier = (ShareFileCopier) activity.shareCopierLazy.getValue();
                    // A failed copy is swallowed and leaves shared null, which the type 1 task
                    // turns into file_unknown. result is therefore answered once on either path.
                    shared = copier.copyToShareCache(this.uri, name);
                } catch (ErrorCodeException e) {
                }

                // Posted even when the copy failed, so the answer always comes from the UI thread.
                activity.runOnUiThread(new ShareIntentTask(shared, this.result, activity, this.mimeType, name));

                return;
            }
            default: {
                MethodChannel.Result callback = this.result;

                if (this.uri == null) {
                    callback.error("file_unknown", null, null);
                } else {
                    MainActivity activity = this.activity;

                    Intent intent = new Intent("android.intent.action.SEND").setType(this.mimeType)
                            .putExtra("android.intent.extra.STREAM", this.uri);

                    String title = this.subject;

                    intent = intent.putExtra("android.intent.extra.SUBJECT", title).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The ClipData carries the same URI so the read grant applies to
                    // it as well as to the stream extra.
                    intent.setClipData(ClipData.newUri(activity.getContentResolver(), title, this.uri));
                    boolean started = true;
                    // A launch failure, such as no app handling SEND, yields success(false) rather
                    // than an error.
                    try {
                        activity.startActivity(Intent.createChooser(intent, title));
                    } catch (Exception e) {
                        started = false;
                    }

                    callback.success(started);
                }

                return;
            }
        }
    }
}
