package app.camera;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Prints a page once it has loaded: a job through Android's PrintManager on roll paper widthMm wide
 * with no margins. The callback gets true when the job started and false when printing can't
 * start; it answers once, however often the page reports finished.
 */
public final class PrintWebViewClient extends WebViewClient {
    public final ResultCallback callback;
    public final PrintWebHolder holder;
    public final int widthMm;
    public final String jobName;
    private boolean answered;

    public PrintWebViewClient(ResultCallback callback, PrintWebHolder holder, int widthMm, String jobName) {
        this.callback = callback;
        this.holder = holder;
        this.widthMm = widthMm;
        this.jobName = jobName;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (answered) {
            return;
        }
        answered = true;
        boolean started;
        try {
            PrintManager printManager = (PrintManager) holder.activity.getSystemService(Context.PRINT_SERVICE);
            // Sizes are in thousandths of an inch; a roll is given a metre of length.
            PrintAttributes.MediaSize roll = new PrintAttributes.MediaSize("roll_" + widthMm, "Roll " + widthMm + " mm",
                    Math.round(widthMm * 1000 / 25.4f), Math.round(1000 * 1000 / 25.4f));
            PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(roll)
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
            // No print job comes back when the device can't print or the print dialog can't open.
            started = printManager.print(jobName, view.createPrintDocumentAdapter(jobName), attributes) != null;
        } catch (RuntimeException e) {
            started = false;
        }
        callback.invoke(started);
    }
}
