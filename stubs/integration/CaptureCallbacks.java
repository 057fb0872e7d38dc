/*
 * Stand-in for CameraX's camera-pipe integration, which no registry here serves: only the members
 * that SaveOrCreateTask and DispatchRunnable use, enough for the project's code to compile and run.
 */
package integration;

import android.hardware.camera2.CameraCaptureSession;

public final class CaptureCallbacks {
    public final CameraCaptureSession.CaptureCallback callback;

    public CaptureCallbacks(CameraCaptureSession.CaptureCallback callback) {
        this.callback = callback;
    }
}
