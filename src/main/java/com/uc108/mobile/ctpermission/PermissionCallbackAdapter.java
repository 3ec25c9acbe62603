/*
 * The default implementation: the request code is PermissionGroup.RequestCode.CODE_DEFAULT, both
 * lists are null, and every outcome method is empty.
 */
package com.uc108.mobile.ctpermission;

/**
 * PermissionCallback with nothing asked for and every outcome ignored; callers override what
 * they need.
 */
public class PermissionCallbackAdapter implements PermissionCallback {

    @Override
    public int getPermissionsRequestCode() {
        return PermissionGroup.RequestCode.CODE_DEFAULT;
    }

    @Override
    public String[] getNecessaryPermissions() {
        // Returns null, not an empty array. CtPermissionUtil treats a null array as all granted
        // and returns an empty denied list for it.
        return null;
    }

    @Override
    public String[] getUnNecessaryPermissions() {
        return null;
    }

    @Override
    public void requestPermissionsSuccess() {
    }

    @Override
    public void requestNecessaryPermissionsFail(String[] permissions) {
    }

    @Override
    public void requestUnNecessaryPermissionsFail(String[] permissions) {
    }

    @Override
    public void requestNecessaryPermissionRationale(String[] permissions, String[] necessaryPermissions) {
    }

    @Override
    public void requestUnNecessaryPermissionRationale(String[] permissions) {
    }
}
