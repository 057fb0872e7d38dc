package app.plugin;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers one broadcast receiver for a configurable action and keeps it so it is not registered
 * twice.
 */
public final class ReceiverRegistrar {

    /* Application context */
    public final Context context;

    /* Event sender */
    public final EventSender delegate;

    /* Broadcast action to listen for */
    public String action;

    /* Name handed to the receiver */
    public String name;

    /* Registered receiver */
    public C1.s_2 receiver;

    public boolean pending;

    /* Constructor */
    public ReceiverRegistrar(final Context context,
                             final EventSender delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    /* Register a broadcast receiver for the configured action */
    public void register() {
        final String action = this.action;

        // Both action and name must be set first; until then register does nothing and must be
        // called again.
        if (action == null || name == null) {
            /* Action or name not set yet */
            return;
        }

        // At most one receiver is kept; changing action afterwards has no effect while one is
        // registered.
        if (receiver != null) {
            /* The receiver is already registered */
            return;
        }

        final C1.s_2 value = new
                C1.s_2(this, name);

        /* Register the receiver with the filter */
        if (Build.VERSION.SDK_INT >= 33) {
            io.flutter.plugin.editing.j_2.k(context, value, new IntentFilter(action));
        } else {
            context.registerReceiver(value, new IntentFilter(action));
        }

        /* Remember the registered receiver */
        receiver = value;
    }
}
