/*
 * Sends events over activity.channel as one-entry maps. Kind 0 sends a displays event with a
 * count, and any other kind sends a scan event with a code. When the channel is null the value is
 * dropped, and h returns the unit value on every path.
 */
package app.camera;

import com.telvetro.modernpos.MainActivity;

public final class EventForwarder implements W2.l_2 {
    public final int type;
    public final MainActivity activity;

    public EventForwarder(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Object h(Object value) {
        I2.m_2 unit = I2.m_2.a;

        MainActivity activity = this.activity;
        switch (this.type) {
            case 0: {
                Integer count = (Integer) value;

                // The channel is read once into a local, so the null check and the send use the
                // same reference.
                z2.p_2 channel = activity.channel;
                if (channel != null) {
                    channel.a("displays", J2.v_2.d(new I2.f_2("count", count)), null);
                }

                return unit;
            }
            default: {
                String code = (String) value;
                int flags = MainActivity.DEFAULT_FLAGS;

                z2.p_2 channel = activity.channel;
                if (channel != null) {
                    channel.a("scan", J2.v_2.d(new I2.f_2("code", code)), null);
                }

                return unit;
            }
        }
    }
}
