/*
 * Stand-in for CameraX's camera-pipe integration, which no registry here serves: only the members
 * that SaveOrCreateTask and DispatchRunnable use, enough for the project's code to compile and run.
 */
package util;

public final class FeatureFlags {
    private FeatureFlags() {
    }

    /** No feature flag is set in this stand-in. */
    public static boolean isEnabled(String flag) {
        return false;
    }
}
