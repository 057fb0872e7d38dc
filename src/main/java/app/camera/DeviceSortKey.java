package app.camera;

import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * A sort key over the device maps of bluetoothPaired, chosen by kind: 7 puts printers first, 8
 * orders by name with case ignored.
 */
public final class DeviceSortKey implements Function1 {
    public final int kind;

    public DeviceSortKey(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object device) {
        Map map = (Map) device;
        if (kind == 7) {
            // false sorts before true.
            return !((Boolean) map.get("printer"));
        }
        return ((String) map.get("name")).toLowerCase(Locale.ROOT);
    }
}
