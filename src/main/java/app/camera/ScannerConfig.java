package app.camera;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import scanner.ScannerReceiver;

/**
 * Holds the scan broadcast action, the extra key and the receiver registered for them. The
 * receiver is non-null only while it is registered.
 */
public final class ScannerConfig {
    public String action;
    public final Context context;
    public String extra;
    public final EventForwarder channel;
    public ScannerReceiver receiver;
    public boolean started;

    public ScannerConfig(Context context, EventForwarder eventForwarder) {
        this.context = context;
        this.channel = eventForwarder;
    }

    /**
     * Registers only when both action and extra are set and no receiver exists, so repeated calls
     * never register twice. From API 33 the receiver is registered as exported.
     */
    public final void register() {
        String action = this.action;
        if (action != null) {
            String extra = this.extra;
            if (extra != null && this.receiver == null) {
                ScannerReceiver scannerReceiver = new ScannerReceiver(this, extra);
                Context context = this.context;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(scannerReceiver, new IntentFilter(action), Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(scannerReceiver, new IntentFilter(action));
                }
                this.receiver = scannerReceiver;
            }
        }
    }
}
