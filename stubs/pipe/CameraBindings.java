/*
 * Stand-in for CameraX's camera-pipe integration, which no registry here serves: only the members
 * that SaveOrCreateTask and DispatchRunnable use, enough for the project's code to compile and run.
 */
package pipe;

import interop.CameraInterop;

public final class CameraBindings {
    public final Object config;
    public final Object camera2Interop;
    public final CameraInterop cameraInterop;

    public CameraBindings(Object config, Object camera2Interop, CameraInterop cameraInterop) {
        this.config = config;
        this.camera2Interop = camera2Interop;
        this.cameraInterop = cameraInterop;
    }
}
