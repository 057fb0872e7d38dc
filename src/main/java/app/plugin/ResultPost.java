/*
 * Runs one of three jobs chosen by kind. Kind 0 calls a W2.a_2 task, turns its return value or
 * failure into an I2.f_2 pair of value and error code, and posts that pair with the result object
 * to the UI thread through D.i. The other two kinds forward a camera capture completion or failure
 * to the object in the a field of a t.q_2.
 */
package app.plugin;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import com.telvetro.modernpos.MainActivity;

public final class ResultPost implements Runnable {

    /* Type of process */
    public final int kind;

    /* Passed arguments */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /* Constructor */
    public ResultPost(final Object first, final Object second,
                      final Object third, final Object fourth, final int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public void run() {
        switch (kind) {
            case 0 : {
                final W2.a_2 task = (W2.a_2) first;
                final String failure = (String) second;
                final MainActivity activity = (MainActivity) third;
                final y2.r_2 result = (y2.r_2) fourth;

                I2.f_2 outcome;

                try {
                    /* Execute the task off the UI thread */
                    outcome = new I2.f_2(task.a(), null);
                } catch (final Exception error) {
                    // PluginException and ShareException carry their own status strings, so those
                    // codes reach the application unchanged. Every other Exception is reduced to
                    // the failure code passed in as second, for example "file_write" from
                    // ResultHandler. Throwables that are not Exceptions are not caught and leave
                    // run before anything is posted.
                    if (error instanceof PluginException) {
                        /* Deliver the exact error status to the application */
                        outcome = new I2.f_2(null, ((PluginException) error).code);
                    } else if (error instanceof ShareException) {
                        /* Deliver the exact error status to the application */
                        outcome = new I2.f_2(null, ((ShareException) error).message);
                    } else {
                        /* Any other failure is reported with the given error code */
                        outcome = new I2.f_2(null, failure);
                    }
                }

                /* Re-post the outcome to the UI thread to return to the application */
                activity.runOnUiThread(new D.i(outcome, 23, result));
                break;
            }
            // first must really be a t.q_2 although it is typed O.p_2, otherwise the cast throws
            // ClassCastException; session, request and result are passed through unchanged.
            case 1 : {
                final O.p_2 callback = (O.p_2) first;
                final CameraCaptureSession session = (CameraCaptureSession) second;
                final CaptureRequest request = (CaptureRequest) third;
                final TotalCaptureResult result = (TotalCaptureResult) fourth;

                /* Invoke onCaptureCompleted */
                ((t.q_2) callback).a
                        .onCaptureCompleted(session, request, result);
                break;
            }
            default : {
                final O.p_2 callback = (O.p_2) first;
                final CameraCaptureSession session = (CameraCaptureSession) second;
                final CaptureRequest request = (CaptureRequest) third;
                final CaptureFailure result = (CaptureFailure) fourth;

                ((t.q_2) callback).a
                        .onCaptureFailed(session, request, result);

                break;
            }
        }
    }
}
