/*
 * Sends events over activity.platformBridge as one-entry maps. Kind 0 sends a displays event with a
 * count, and any other kind sends a scan event with a code. When the channel is null the value is
 * dropped, and invoke returns the unit value on every path.
 */
package app.camera;

import com.telvetro.modernpos.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public final class EventForwarder implements Function1 {
    public final int type;
    public final MainActivity activity;

    public EventForwarder(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        Unit unit = Unit.INSTANCE;

        MainActivity activity = this.activity;
        switch (this.type) {
            case 0: {
                Integer count = (Integer) value;

                // The channel is read once into a local, so the null check and the send use the
                // same reference.
                MethodChannel channel = activity.platformBridge;
                if (channel != null) {
                    channel.invokeMethod("displays", MapsKt.mapOf(new Pair("count", count)), null);
                }

                return unit;
            }
            default: {
                String code = (String) value;

                MethodChannel channel = activity.platformBridge;
                if (channel != null) {
                    channel.invokeMethod("scan", MapsKt.mapOf(new Pair("code", code)), null);
                }

                return unit;
            }
        }
    }
}
