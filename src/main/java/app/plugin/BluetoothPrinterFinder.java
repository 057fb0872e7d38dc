/*
 * Finds the bonded Bluetooth devices through the system BluetoothManager and holds a printer-name
 * pattern that is built once in the static block. listDevices turns each failure into a
 * PluginException carrying an error code. ServiceFactory reads printerName when it flags printers.
 */
package app.plugin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Access to the bonded Bluetooth devices; printers are recognized by device class or by name.
 */
public final class BluetoothPrinterFinder {
    public static final UUID sppUuid;
    public static final f3.c_2 printerName;
    public final Context context;

    static {
        sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        f3.d_2 option = f3.d_2.IGNORE_CASE;
        int flags = option.a();
        // When the option's flags include Pattern.CASE_INSENSITIVE (2), UNICODE_CASE (0x40) is
        // added so that case folding also covers non-ASCII letters. Only the last group is
        // anchored, so the words match anywhere in a name and the short prefixes match only at its
        // start: with find(), "zj-5802" matches but "mobile zj" does not.
        Pattern pattern = Pattern.compile("print|inner|pos|receipt|thermal|^(pt|mtp|rpp|xp|zj)",
                (flags & 2) != 0 ? flags | 0x40 : flags);
        printerName = new f3.c_2(pattern);
    }

    public BluetoothPrinterFinder(Context context) {
        this.context = context;
    }

    /**
     * Returns the bonded Bluetooth devices. Only bonded devices can be connected.
     */
    public final Set listDevices() {
        try {
            try {
                BluetoothManager manager = (BluetoothManager) context.getSystemService("bluetooth");
                if (manager != null) {
                    BluetoothAdapter adapter = manager.getAdapter();
                    if (adapter != null) {
                        if (!adapter.isEnabled()) {
                            throw new PluginException("bt_off");
                        }
                        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                        return bondedDevices == null ? J2.u_2.T : bondedDevices;
                    }
                }
                // Reached when either the manager or the adapter is null.
                throw new PluginException("bt_unavailable");
            } catch (SecurityException e) {
                throw new PluginException("bt_permission");
            }
        } catch (Throwable thrown) {
            // Rethrows every failure unchanged, including the PluginException codes above, without
            // a throws clause. sneakyThrow never returns, and this throw only satisfies the
            // compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
