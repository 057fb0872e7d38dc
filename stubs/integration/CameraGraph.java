/*
 * Stand-in for CameraX's camera-pipe integration, which no registry here serves: only the members
 * that SaveOrCreateTask and DispatchRunnable use, enough for the project's code to compile and run.
 */
package integration;

import kotlin.Lazy;

import settings.CameraSettings;

public final class CameraGraph {
    public final Lazy cameraPipeLazy;
    public final CameraCoordinator cameraCoordinator;
    public final CameraSettings cameraSettings;

    public CameraGraph(Lazy cameraPipeLazy, CameraCoordinator cameraCoordinator, CameraSettings cameraSettings) {
        this.cameraPipeLazy = cameraPipeLazy;
        this.cameraCoordinator = cameraCoordinator;
        this.cameraSettings = cameraSettings;
    }
}
