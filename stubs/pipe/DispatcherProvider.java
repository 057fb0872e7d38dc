/*
 * Stand-in for CameraX's camera-pipe integration, which no registry here serves: only the members
 * that SaveOrCreateTask and DispatchRunnable use, enough for the project's code to compile and run.
 */
package pipe;

import executor.ExecutorAdapter;

public final class DispatcherProvider {
    public final ExecutorAdapter executor;
    public final int mask;

    public DispatcherProvider(ExecutorAdapter executor, int mask) {
        this.executor = executor;
        this.mask = mask;
    }
}
