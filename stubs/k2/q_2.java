/*
 * Stand-in for a part of CameraX and the camera scanner plugin, which no registry here serves,
 * under the name the project's lines use: only the members they use, so that the code compiles and runs.
 * Answers a scanner failure on the main looper.
 */
package k2;

import io.flutter.plugin.common.MethodChannel;

public final class q_2 implements Runnable {
    public final Exception error;
    public final int kind;
    public final MethodChannel.Result result;

    public q_2(Exception error, int kind, MethodChannel.Result result) {
        this.error = error;
        this.kind = kind;
        this.result = result;
    }

    @Override
    public void run() {
        result.error("scanner_error", error.getMessage(), null);
    }
}
