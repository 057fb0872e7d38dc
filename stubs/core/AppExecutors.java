/*
 * Stand-in for CameraX's camera-pipe integration, which no registry here serves: only the members
 * that SaveOrCreateTask and DispatchRunnable use, enough for the project's code to compile and run.
 */
package core;

import java.util.concurrent.Executor;

public final class AppExecutors {
    public final Executor executor;

    public AppExecutors(Executor executor) {
        this.executor = executor;
    }
}
