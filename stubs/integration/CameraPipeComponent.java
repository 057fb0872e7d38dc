/*
 * Stand-in for CameraX's camera-pipe integration, which no registry here serves: only the members
 * that SaveOrCreateTask and DispatchRunnable use, enough for the project's code to compile and run.
 */
package integration;

import callbacks.Camera2Interop;

public final class CameraPipeComponent {
    public final Camera2Interop camera2Interop;

    public CameraPipeComponent(Camera2Interop camera2Interop) {
        this.camera2Interop = camera2Interop;
    }
}
