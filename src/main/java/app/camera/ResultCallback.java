/*
 * Turns one-argument callbacks into answers on the result object MethodChannel.Result, with behaviour chosen by
 * type. Types 0 and 1 answer on the calling thread. Type 2 and the default post their answer to
 * the main looper through ResultPoster and k2.q_2.
 */
package app.camera;

import android.os.Handler;
import android.os.Looper;

import factory.ResultPoster;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResultCallback implements Function1 {
    public final MethodChannel.Result result;

    public final int type;

    public ResultCallback(MethodChannel.Result result, int type) {
        this.result = result;
        this.type = type;
    }

    @Override
    public final Object invoke(Object p1) {
        Unit unit = Unit.INSTANCE;

        switch (this.type) {
            case 1: {
                String errorCode = (String) p1;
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
                // on the main thread whatever thread calls invoke.
                Handler handler = new Handler(Looper.getMainLooper());
                MethodChannel.Result callback = this.result;
                handler.post(new ResultPoster(callback, 29, value));

                return unit;
            }
            case 0: {
                boolean succeeded = (Boolean) p1;
                MethodChannel.Result callback = this.result;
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
                MethodChannel.Result callback = this.result;
                handler.post(new k2.q_2(error, 0, callback));

                return unit;
            }
        }
    }
}
