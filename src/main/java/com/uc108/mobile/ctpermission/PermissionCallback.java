/*
 * Callers implement this to supply a request code and two permission lists, and then receive
 * exactly one outcome: success, a denial of either list, or a rationale case.
 */
package com.uc108.mobile.ctpermission;

/**
 * What PermissionHelper asks for and the outcomes it reports (only one outcome per request).
 */
public interface PermissionCallback {

    int getPermissionsRequestCode();

    /** Without these the screen cannot work. */
    String[] getNecessaryPermissions();

    /**
     * The other permissions, whose denial is reported separately from the necessary ones.
     */
    String[] getUnNecessaryPermissions();

    void requestPermissionsSuccess();

    void requestNecessaryPermissionsFail(String[] permissions);

    void requestUnNecessaryPermissionsFail(String[] permissions);

    /**
     * Necessary permissions denied for good (the system will not ask again), together with the
     * necessary ones denied this time.
     */
    void requestNecessaryPermissionRationale(String[] permissions, String[] necessaryPermissions);

    void requestUnNecessaryPermissionRationale(String[] permissions);
}
