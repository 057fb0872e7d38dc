/*
 * Stand-in for CameraX's camera-pipe integration, which no registry here serves: only the members
 * that SaveOrCreateTask and DispatchRunnable use, enough for the project's code to compile and run.
 */
package pipe;

import android.content.Context;

public final class CameraPipeConfig {
    public final Context appContext;
    public final DispatcherProvider dispatchers;
    public final CameraBindings bindings;

    public CameraPipeConfig(Context appContext, DispatcherProvider dispatchers, CameraBindings bindings) {
        this.appContext = appContext;
        this.dispatchers = dispatchers;
        this.bindings = bindings;
    }
}
