package app.plugin;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.telvetro.modernpos.MainActivity;

/* System share sheet runnables */
public final class ShareRunnable implements Runnable {

    /* Type of process */
    public final int kind;

    /* Passed arguments */
    public final MainActivity activity;
    /**
     * Kind 0 prepares the uri off the UI thread; kind 1 opens the share sheet on the UI thread.
     * Only the constructor chosen sets the kind.
     */
    public final Uri uri;
    public final String mimeType;
    public final y2.r_2 result;
    public final String subject;

    /* Constructors */
    public ShareRunnable(final MainActivity activity, final Uri uri,
                         final String mimeType, final y2.r_2 result,
                         final String subject) {
        this.kind = 0;
        this.activity = activity;
        this.uri = uri;
        this.mimeType = mimeType;
        this.result = result;
        this.subject = subject;
    }

    /**
     * Same fields as the first constructor, in a different parameter order; this one selects kind
     * 1.
     */
    public ShareRunnable(final Uri uri, final y2.r_2 result,
                         final MainActivity activity,
                         final String mimeType, final String subject) {
        this.kind = 1;
        this.uri = uri;
        this.result = result;
        this.activity = activity;
        this.mimeType = mimeType;
        this.subject = subject;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 : {
                Uri target = null;

                try {
                    // On ShareException target stays null, and kind 1 then answers "file_unknown".
                    target = ((FileShareHelper) activity.fileShareHelper.getValue())
                            .shareFile(uri, mimeType);
                } catch (final ShareException e) {
                    /* The uri stays empty and the failure is reported on the UI thread */
                }

                /* Hand the prepared uri to the UI thread for the share intent */
                activity.runOnUiThread(new ShareRunnable(target, result,
                        activity, subject, mimeType));
                break;
            }
            default :
                if (uri == null) {
                    /* The file could not be prepared for sharing */
                    result.error("file_unknown", null, null);

                    break;
                }

                activity.fileShareHelper.getValue();

                /* Share the file using the system share sheet dialog */
                final Intent intent = new Intent("android.intent.action.SEND")
                        .setType(mimeType)
                        .putExtra("android.intent.extra.STREAM", uri)
                        .putExtra("android.intent.extra.SUBJECT", subject)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The uri is also set as clip data so the read-grant flag covers it for the app
                // the user picks.
                intent.setClipData(ClipData.newUri(activity.getContentResolver(),
                        subject, uri));

                boolean shared = true;

                try {
                    activity.startActivity(Intent.createChooser(intent,
                            subject));
                } catch (final Exception e) {
                    /* Something went wrong. Report the failure back to the application */
                    shared = false;
                }

                // A chooser that cannot start answers false rather than an error.
                result.success(shared);
                break;
        }
    }
}
