package factory;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;

/**
 * Answers a result on the UI thread, chosen by kind. Kind 23 takes a Pair of value and error code
 * and a Result: a null code answers the value, any other the error. Kind 29 takes a Result and the
 * scanner's start parameters and answers them.
 */
public final class ResultPoster implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public ResultPoster(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public final void run() {
        if (kind == 23) {
            Pair outcome = (Pair) first;
            MethodChannel.Result result = (MethodChannel.Result) second;
            String errorCode = (String) outcome.getSecond();
            if (errorCode == null) {
                result.success(outcome.getFirst());
            } else {
                result.error(errorCode, null, null);
            }
            return;
        }
        ((MethodChannel.Result) first).success(((l2.d_2) second).a());
    }
}
