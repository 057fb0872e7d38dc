/*
 * Lists the devices already bonded with the phone's Bluetooth adapter and turns each failure state
 * into a BluetoothException with a short code. It also holds the shared UUID and the printer name
 * pattern that ServiceFactory reads when it labels those devices.
 */
package app.camera;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public final class BluetoothDeviceLister {

    public static final UUID sppUuid;

    /**
     * The pattern is searched with find(). The words may appear anywhere in a name, but the
     * prefixes pt, mtp, rpp, xp and zj must start it, and case is ignored. So "XP-58" matches
     * through ^xp, "Thermal 80" through thermal, and "MyXP" matches nothing.
     */
    public static final Pattern printerNamePattern;

    public final Context context;

    static {
        sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        printerNamePattern = Pattern.compile("print|inner|pos|receipt|thermal|^(pt|mtp|rpp|xp|zj)",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    public BluetoothDeviceLister(Context context) {
        this.context = context;
    }

    /**
     * The checks run in order. A missing adapter reports bt_unavailable before a disabled one can
     * report bt_off, and a SecurityException at any step becomes bt_permission. A null bonded set
     * is replaced by an empty set and never returned.
     */
    public final Set listBondedDevices() {
        try {
            try {
                BluetoothManager manager = (BluetoothManager)
                        context.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter adapter =
                        manager != null ? manager.getAdapter() : null;
                if (adapter == null) {
                    throw new BluetoothException("bt_unavailable");
                }

                if (!adapter.isEnabled()) {
                    throw new BluetoothException("bt_off");
                }

                Set<BluetoothDevice> devices = adapter.getBondedDevices();
                return devices != null ? devices : Collections.emptySet();
            } catch (SecurityException e) {
                throw new BluetoothException("bt_permission");
            }
        } catch (Throwable error) {
            // Every throwable leaves through sneakyThrow, including the BluetoothException built
            // above, so callers get the original object even though no throws clause is declared.
            throw sneakyThrow(error);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so nothing is converted at runtime. The RuntimeException
        // return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
