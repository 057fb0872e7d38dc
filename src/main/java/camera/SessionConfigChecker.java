/*
 * Answers whether a camera session configuration is supported, in one of two modes picked by kind.
 * In kind 0 the target is a list of other checkers, asked in order until one gives a non-zero
 * code. In kind 1 the target is the device setup object from CameraManager, whose yes or no
 * becomes code 1 or 2. The camera-ID constructor passes any failure to obtain that setup object
 * upward unchecked.
 */
package camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.SessionConfiguration;

import java.util.ArrayList;

import session.SupportResult;

public final class SessionConfigChecker {
    /**
     * 0 when target is a list of checkers, 1 when it is a CameraDevice.CameraDeviceSetup; every
     * other value takes the default branch.
     */
    public final int kind;
    public final Object target;

    public SessionConfigChecker(ArrayList checkers) {
        kind = 0;
        this.target = checkers;
    }

    public final SupportResult checkSessionSupport(SessionConfiguration sessionConfiguration) throws CameraAccessException {
        switch (kind) {
            case 0:
                {
                    // The first checker with a non-zero answer decides.
                    ArrayList checkers = (ArrayList) this.target;
                    int size = checkers.size();
                    int index = 0;
                    SupportResult result;
                    while (index < size) {
                        Object checker = checkers.get(index);
                        index++;
                        result = ((SessionConfigChecker) checker).checkSessionSupport(sessionConfiguration);
                        // A zero code means this checker has no opinion, so the loop moves on to
                        // the next one.
                        if (result.code != 0) {
                            return result;
                        }
                    }
                    // Reached when the list is empty or every checker answered 0, so 0 also means
                    // undecided to the caller.
                    result = new SupportResult(0);
                    return result;
                }
            default:
                {
                    // 1 when the device supports the configuration, 2 when it does not.
                    int code = ((CameraDevice.CameraDeviceSetup) this.target).isSessionConfigurationSupported(sessionConfiguration) ? 1
                            : 2;
                    String property = System.getProperty("ro.build.date.utc");
                    if (property != null) {
                        try {
                            Long.parseLong(property);
                        } catch (NumberFormatException e) {}
                    }
                    return new SupportResult(code);
                }
        }
    }

    public SessionConfigChecker(CameraManager manager, String cameraId) {
        try {
            kind = 1;
            target = manager.getCameraDeviceSetup(cameraId);
        } catch (Throwable thrown) {
            // rethrow never returns normally, so this throw only satisfies the compiler; a checked
            // CameraAccessException escapes the constructor without a throws clause.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown unchanged rather
        // than wrapped.
        throw (T) thrown;
    }
}
