/*
 * Tests PermissionHelper against Robolectric's shadow activity and application. Only permissions
 * not yet granted are requested, a denial reaches the rationale hook of the callback, the
 * rationale dialog shows the name it is given, and once everything is granted the helper reports
 * success. The second test covers the empty result arrays of an interrupted request, which must
 * not count as success.
 */
package com.uc108.mobile.ctpermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions: only missing ones are asked for; a refusal for good leads to the settings dialog. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void asksForMissingPermissionsAndExplainsRefusals() {
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // READ_PHONE_STATE is granted up front, so CAMERA is the only missing permission; the
        // request check below depends on this.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final List<String> outcomes = new ArrayList<>();
        // The adapter subclass overrides only the hooks this test observes.
        final PermissionHelper helper = new PermissionHelper(activity, new PermissionCallbackAdapter() {
            @Override
            public String[] getNecessaryPermissions() {
                return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
            }

            @Override
            public void requestPermissionsSuccess() {
                outcomes.add("success");
            }

            @Override
            public void requestNecessaryPermissionRationale(String[] permissions, String[] failed) {
                // Only the first refused permission is recorded; the test expects CAMERA there.
                outcomes.add("rationale " + permissions[0]);
            }
        });

        helper.requestPermissions();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Request code 0 and a DENIED result are fed in directly, as the system would deliver them
        // after the user refuses.
        helper.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("rationale " + Manifest.permission.CAMERA, outcomes.get(0));
        // The name passed here must appear in the dialog's description view, which is looked up
        // through R.id.tv_description.
        helper.showNecessaryRationaleDialog("相机");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_description)).getText().toString().contains("相机"));

        // Once both permissions are granted, requestPermissions reports success straight away,
        // with no result callback. It lands at index 1 because the rationale is at index 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        helper.requestPermissions();
        assertEquals("success", outcomes.get(1));
    }

    @Test
    public void anInterruptedRequestGrantsNothing() {
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> outcomes = new ArrayList<>();
        PermissionHelper helper = new PermissionHelper(activity, new PermissionCallbackAdapter() {
            @Override
            public String[] getNecessaryPermissions() {
                return new String[]{Manifest.permission.CAMERA};
            }

            @Override
            public void requestPermissionsSuccess() {
                outcomes.add("success");
            }
        });
        helper.requestPermissions();
        // The system's answer to an interrupted request: empty arrays.
        helper.onRequestPermissionsResult(0, new String[0], new int[0]);
        // Empty arrays produce neither a success nor any other recorded outcome.
        assertTrue(outcomes.isEmpty());
    }
}
