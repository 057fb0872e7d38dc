/*
 * Stand-in for CameraX's camera-pipe integration, which no registry here serves: only the members
 * that SaveOrCreateTask and DispatchRunnable use, enough for the project's code to compile and run.
 */
package factory;

import android.content.Context;

import callbacks.Camera2Interop;

import core.AppExecutors;

import integration.CameraCoordinator;

import pipe.CameraPipe;

import settings.CameraSettings;

public final class CameraFactoryBuilder {
    public Context context;
    public AppExecutors executors;
    public CameraPipe cameraPipe;
    public Camera2Interop camera2InteropCallbacks;
    public CameraCoordinator cameraCoordinator;
    public CameraSettings cameraSettings;
}
