/*
 * Forwards a value from a W2.l_2 callback to the activity's channel as a named event: kind 0 sends
 * p under "count" in a "displays" event, and any other kind sends p under "code" in a "scan"
 * event. Nothing is sent while the activity's channel field is null, and h always returns
 * I2.m_2.a.
 */
package app.plugin;

import com.telvetro.modernpos.MainActivity;

public final class EventSender implements W2.l_2 {

    /* Type of process */
    public final int kind;

    /* Passed arguments */
    public final MainActivity activity;

    /* Constructor */
    public EventSender(final MainActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object h(final Object p) {
        switch (kind) {
            case 0 :
                ((Integer) p).intValue();

                // The intValue call above throws ClassCastException for a non-Integer p before
                // anything is sent.
                final z2.p_2 sink = activity.channel;

                if (sink != null) {
                    /* Report the number of displays */
                    sink.a("displays", J2.v_2.d(new
                            I2.f_2("count", p)), null);
                }

                break;
            default : {
                /* Send the scanned code through the channel */
                final String code = (String) p;

                final z2.p_2 channel = activity.channel;

                if (channel != null) {
                    channel.a("scan", J2.v_2.d(new
                            I2.f_2("code", code)), null);
                }

                break;
            }
        }

        return I2.m_2.a;
    }
}
