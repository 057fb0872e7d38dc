/*
 * Adapts a one-argument callback to a y2.r_2 result, with type choosing how the value is read. It
 * can be a Boolean passed straight to success, a Boolean mapped to true or to the print_system
 * error, or an error-code string where null means success. It can also be data or an Exception,
 * which are forwarded through a post to the main thread.
 */
package app.plugin;

import android.os.Handler;
import android.os.Looper;

/**
 * Passes an asynchronous outcome to the Flutter result; {@code type} selects how the value is reported.
 */
public final class ResultCallback implements W2.l_2 {
    public final int type;
    public final y2.r_2 result;

    public ResultCallback(y2.r_2 result, int type) {
        this.type = type;
        this.result = result;
    }

    @Override
    public final Object h(Object value) {
        int type = this.type;
        I2.m_2 unit = I2.m_2.a;
        y2.r_2 result = this.result;
        // Types 0 to 2 reply on whatever thread calls h.
        switch (type) {
            case 0:
                {
                    Boolean ok = (Boolean) value;
                    result.success(ok);
                    return unit;
                }
            case 1:
                {
                    boolean ok = (Boolean) value;
                    if (ok) {
                        result.success(Boolean.TRUE);
                    } else {
                        // A false outcome carries only the code, with no message or details.
                        result.error("print_system", null, null);
                    }
                    return unit;
                }
            case 2:
                {
                    String error = (String) value;
                    // Example: null reports success(true), while "usb_write" reports an error with
                    // that code.
                    if (error == null) {
                        result.success(Boolean.TRUE);
                    } else {
                        result.error(error, null, null);
                    }
                    return unit;
                }
            case 3:
                {
                    l2.d_2 data = (l2.d_2) value;
                    // Replies on the main thread.
                    new Handler(Looper.getMainLooper()).post(new D.i(result, 29, data));
                    return unit;
                }
            default:
                {
                    Exception error = (Exception) value;
                    // Replies on the main thread.
                    new Handler(Looper.getMainLooper()).post(new k2.q_2(error, 0, result));
                    return unit;
                }
        }
    }
}
