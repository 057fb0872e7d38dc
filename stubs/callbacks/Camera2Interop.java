/*
 * Stand-in for CameraX's camera-pipe integration, which no registry here serves: only the members
 * that SaveOrCreateTask and DispatchRunnable use, enough for the project's code to compile and run.
 */
package callbacks;

public final class Camera2Interop {
    public final Object config;
    public final Object camera2Interop;

    public Camera2Interop(Object config, Object camera2Interop) {
        this.config = config;
        this.camera2Interop = camera2Interop;
    }
}
