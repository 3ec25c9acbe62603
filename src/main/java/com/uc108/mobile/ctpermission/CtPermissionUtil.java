/*
 * Stateless static helpers. hasPermission is the single check that the other methods loop over,
 * and the request and rationale calls pass straight through to ActivityCompat.
 */
package com.uc108.mobile.ctpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime-permission checks and requests through the support library.
 */
public class CtPermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        // True only for PERMISSION_GRANTED; any other result gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // A null or empty array counts as all granted. The loop stops at the first permission that
        // is not granted.
        if (permissions != null) {
            for (String permission : permissions) {
                if (!hasPermission(context, permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The permissions of the list that are not granted yet, in their order.
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        // Null input gives an empty array, never null. Example: [CAMERA, STORAGE] with only CAMERA
        // granted gives [STORAGE]. Duplicates in the input stay duplicated.
        if (permissions != null) {
            for (String permission : permissions) {
                if (!hasPermission(context, permission)) {
                    denied.add(permission);
                }
            }
        }
        return denied.toArray(new String[denied.size()]);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The result arrives later, in the activity's onRequestPermissionsResult with this
        // requestCode. Nothing here waits for it.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // Returns false both when the permission was never denied and when it was denied with
        // "don't ask again", so this call alone cannot tell those cases apart.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
