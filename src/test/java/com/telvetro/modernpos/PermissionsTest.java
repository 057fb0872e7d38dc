/*
 * Checks MainActivity.requestPermission, which answers a Kotlin callback with whether a permission
 * is granted. A permission already held answers at once. Otherwise one system request with code 41
 * is made, and every callback added while it is pending waits for the result delivered to
 * onRequestPermissionsResult. The answers list records each callback as its name and result, in
 * call order.
 */
package com.telvetro.modernpos;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private static final String CAM = Manifest.permission.CAMERA;
    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final List<String> answers = new ArrayList<>();

    private void request(String permission, String name) {
        // The cast gives the lambda the Kotlin Function1 type the method takes; returning
        // Unit.INSTANCE satisfies that type's return value from Java.
        activity.requestPermission(permission, (Function1<Boolean, Unit>) granted -> {
            answers.add(name + " " + granted);
            return Unit.INSTANCE;
        });
    }

    /**
     * The last system request already returned by systemRequest, so each request is reported once.
     */
    private ShadowActivity.PermissionsRequest seen;

    /** The permissions of the system request made since the last call, or null. */
    private String[] systemRequest() {
        ShadowActivity.PermissionsRequest last = shadowOf(activity).getLastRequestedPermission();
        // The shadow keeps returning the same last request object, so an identity check tells
        // whether a new request was made.
        if (last == seen) {
            return null;
        }
        seen = last;
        // The activity must use request code 41; the onRequestPermissionsResult calls below pass
        // the same code back.
        assertEquals(41, last.requestCode);
        return last.requestedPermissions;
    }

    @Test
    public void grantedPermissionAnswersAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(CAM);
        request(CAM, "a");

        assertEquals(List.of("a true"), answers);
        assertNull(systemRequest());
    }

    @Test
    public void requestWaitsForTheSystemResult() {
        request(CAM, "a");
        assertArrayEquals(new String[] {CAM}, systemRequest());
        assertEquals(List.of(), answers);

        activity.onRequestPermissionsResult(41, new String[] {CAM}, new int[] {PERMISSION_DENIED});
        assertEquals(List.of("a false"), answers);
    }

    @Test
    public void laterCallbacksWaitForTheFirstRequestAndGetItsResult() {
        request(CAM, "a");
        systemRequest();
        request(CAM, "b");
        // No second system request is made while the first is still pending.
        assertNull(systemRequest());
        assertEquals(List.of(), answers);

        // MIC is denied and CAM granted, and both callbacks get true, so the result is matched by
        // permission name, not by position in the arrays.
        activity.onRequestPermissionsResult(41, new String[] {MIC, CAM}, new int[] {PERMISSION_DENIED, PERMISSION_GRANTED});
        assertEquals(List.of("a true", "b true"), answers);
    }

    @Test
    public void cancelledRequestDeniesEveryWaitingCallback() {
        request(CAM, "a");
        request(CAM, "b");
        // Empty arrays, as when the system request is cancelled, answer false to every waiting
        // callback.
        activity.onRequestPermissionsResult(41, new String[0], new int[0]);

        assertEquals(List.of("a false", "b false"), answers);
    }
}
