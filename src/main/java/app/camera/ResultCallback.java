/*
 * Turns one-argument callbacks into answers on the result object y2.r_2, with behaviour chosen by
 * type. Types 0 and 1 answer on the calling thread. Type 2 and the default post their answer to
 * the main looper through D.i and k2.q_2.
 */
package app.camera;

import android.os.Handler;
import android.os.Looper;

import com.telvetro.modernpos.MainActivity;

public final class ResultCallback implements W2.l_2 {
    public final y2.r_2 result;

    public final int type;

    public ResultCallback(y2.r_2 result, int type) {
        this.result = result;
        this.type = type;
    }

    @Override
    public final Object h(Object p1) {
        I2.m_2 unit = I2.m_2.a;

        switch (this.type) {
            case 1: {
                String errorCode = (String) p1;
                int flags = MainActivity.DEFAULT_FLAGS;
                // A null code means success; any other string becomes the error code, with no
                // message or details.
                if (errorCode == null) {
                    this.result.success(Boolean.TRUE);
                } else {
                    this.result.error(errorCode, null, null);
                }

                return unit;
            }
            case 2: {
                l2.d_2 value = (l2.d_2) p1;

                // A new Handler bound to the main looper is made on each call, so the answer runs
                // on the main thread whatever thread calls h.
                Handler handler = new Handler(Looper.getMainLooper());
                y2.r_2 callback = this.result;
                handler.post(new D.i(callback, 29, value));

                return unit;
            }
            case 0: {
                boolean succeeded = (Boolean) p1;
                int flags = MainActivity.DEFAULT_FLAGS;
                y2.r_2 callback = this.result;
                // false maps to the print_system error code, with no message or details.
                if (succeeded) {
                    callback.success(Boolean.TRUE);
                } else {
                    callback.error("print_system", null, null);
                }

                return unit;
            }
            default: {
                Exception error = (Exception) p1;

                Handler handler = new Handler(Looper.getMainLooper());
                y2.r_2 callback = this.result;
                handler.post(new k2.q_2(error, 0, callback));

                return unit;
            }
        }
    }
}
