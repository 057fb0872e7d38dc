/*
 * Runs one of three jobs chosen by kind, reading its inputs from four untyped fields. Kind 0
 * executes a Function0, turns its value or failure into a Pair and posts that to the activity's
 * UI thread. Kind 1 forwards a completed capture, and any other kind a failed capture, to the
 * callback held by a CaptureCallbacks.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import com.telvetro.modernpos.MainActivity;

import factory.ResultPoster;

import integration.CaptureCallbacks;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

public final class DispatchRunnable implements Runnable {

    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;

    public DispatchRunnable(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Function0 task = (Function0) first;
                String errorMsg = (String) second;
                MainActivity activity = (MainActivity) third;
                MethodChannel.Result callback = (MethodChannel.Result) fourth;
                Pair result;
                try {
                    // Lets the checked exceptions thrown by the provider be caught below.
                    if (false) {
                        throw (BluetoothException) null;
                    }
                    if (false) {
                        throw (ErrorCodeException) null;
                    }
                    // The provider runs synchronously on whatever thread executes this runnable;
                    // only delivery of the result moves to the UI thread.
                    result = new Pair(task.invoke(), null);
                } catch (BluetoothException e) {
                    result = new Pair(null, e.code);
                } catch (ErrorCodeException e) {
                    result = new Pair(null, e.errorCode);
                } catch (Exception e) {
                    result = new Pair(null, errorMsg);
                }
                // The result and callback are handed to a ResultPoster that runs on the UI thread.
                activity.runOnUiThread(new ResultPoster(result, 23, callback));
                return;
            }
            case 1: {
                CaptureCallbacks captureCallbacks = (CaptureCallbacks) first;
                captureCallbacks.callback.onCaptureCompleted((CameraCaptureSession) second, (CaptureRequest) third, (TotalCaptureResult) fourth);
                return;
            }
            default: {
                CaptureCallbacks captureCallbacks = (CaptureCallbacks) first;
                captureCallbacks.callback.onCaptureFailed((CameraCaptureSession) second, (CaptureRequest) third, (CaptureFailure) fourth);
                return;
            }
        }
    }
}
