/*
 * Runs one of three jobs chosen by kind, reading its inputs from four untyped fields. Kind 0
 * executes a Provider, turns its value or failure into a KeyValue and posts that to the activity's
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

import pairs.KeyValue;

import function.Provider;

import integration.CaptureCallbacks;

import results.ResultCallback;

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
                Provider task = (Provider) first;
                String errorMsg = (String) second;
                MainActivity activity = (MainActivity) third;
                ResultCallback callback = (ResultCallback) fourth;
                int i = MainActivity.DEFAULT_FLAGS;
                KeyValue result;
                try {
                    // Lets the checked exceptions thrown by the provider be caught below.
                    if (false) {
                        throw (ResultException) null;
                    }
                    if (false) {
                        throw (ErrorCodeException) null;
                    }
                    // The provider runs synchronously on whatever thread executes this runnable;
                    // only delivery of the result moves to the UI thread.
                    result = new KeyValue(task.call(), null);
                } catch (ResultException e) {
                    result = new KeyValue(null, e.message);
                } catch (ErrorCodeException e) {
                    result = new KeyValue(null, e.errorCode);
                } catch (Exception e) {
                    result = new KeyValue(null, errorMsg);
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
