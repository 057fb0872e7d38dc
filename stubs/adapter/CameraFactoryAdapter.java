/*
 * Stand-in for CameraX's camera-pipe integration, which no registry here serves: only the members
 * that SaveOrCreateTask and DispatchRunnable use, enough for the project's code to compile and run.
 */
package adapter;

import factory.CameraFactoryBuilder;

public final class CameraFactoryAdapter {
    public final CameraFactoryBuilder builder;

    public CameraFactoryAdapter(CameraFactoryBuilder builder) {
        this.builder = builder;
    }
}
