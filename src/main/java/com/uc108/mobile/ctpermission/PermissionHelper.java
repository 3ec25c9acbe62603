/*
 * Runs the runtime-permission flow for one Activity and reports outcomes to a PermissionCallback.
 * requestPermissions asks the system only for those necessary and unnecessary permissions that
 * CtPermissionUtil returns as denied, or reports success at once. Results arrive through a direct
 * onRequestPermissionsResult call or through a local broadcast from sendPermissionResult, which
 * the constructor's receiver hears only when the Activity is of the class named in activityName.
 * Denials are sorted into four groups and one group is reported; the show methods pass a
 * DialogType to PermissionDialogUtil.
 */
package com.uc108.mobile.ctpermission;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 权限请求Helper
 */
public class PermissionHelper {

    private PermissionCallback mCallback;
    private Activity mActivity;
    /**
     * Class name resolved by reflection; only an Activity of this class or a subclass gets the
     * broadcast receiver.
     */
    private String activityName = "com.uc108.mobile.runtime.AppActivity";
    private BroadcastReceiver receiver;

    /**
     * Shared by sendPermissionResult and the receiver; LocalBroadcastManager keeps the broadcast
     * inside the process.
     */
    private static String ACTION_REQUESTPERMISSION = "ACTION_REQUESTPERMISSION";
    public static String KEY_REQUESTCODE = "KEY_REQUESTCODE";
    public static String KEY_PERMISSIONS = "KEY_PERMISSIONS";
    public static String KEY_GRANTRESULTS = "KEY_GRANTRESULTS";

    /**
     * FAIL versus RATIONALE picks the dialog text, and each of the four values picks a different
     * button action in PermissionDialogUtil.
     */
    public enum DialogType {
        NECESSARY_FAIL,
        UNNECESSARY_FAIL,
        NECESSARY_RATIONALE,
        UNNECESSARY_RATIONALE
    }

    public PermissionHelper(Activity activity, PermissionCallback mCallback) {
        // The receiver is registered here, so it is ready before requestPermissions can produce a
        // result.
        if (activity == null) throw new RuntimeException("Activity can't be null");
        this.mActivity = activity;
        this.mCallback = mCallback;
        registerReceiver();
    }

    /**
     * 通过广播转发到当前的Activity中
     */
    public static void sendPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantresults) {
        // Static so any code holding an Activity can forward a result; every registered helper
        // receives it and acts only when the request code matches its callback's.
        Intent intent = new Intent();
        intent.setAction(ACTION_REQUESTPERMISSION);
        intent.putExtra(KEY_GRANTRESULTS, grantresults);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        intent.putExtra(KEY_REQUESTCODE, requestCode);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public void unRegisterReceiver() {
        if (receiver != null && mActivity != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        }
    }

    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int[] grantresults = intent.getIntArrayExtra(KEY_GRANTRESULTS);
                // A missing request code reads as 0.
                int requestCode = intent.getIntExtra(KEY_REQUESTCODE, 0);
                String[] permissions = intent.getStringArrayExtra(KEY_PERMISSIONS);
                onRequestPermissionsResult(requestCode, permissions, grantresults);
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REQUESTPERMISSION);
        try {
            Class clazz = Class.forName(activityName);
            // When the Activity is not that class, or the class cannot be loaded (caught below),
            // no receiver is registered and results must reach onRequestPermissionsResult by a
            // direct call.
            if (clazz.isAssignableFrom(mActivity.getClass())) {
                LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
                // Lifecycle callbacks exist from API level 14; below that the receiver stays
                // registered until unRegisterReceiver is called.
                if (Build.VERSION.SDK_INT >= 14) {
                    mActivity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecircleWrapper() {
                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            super.onActivityDestroyed(activity);
                            // Compared by identity, so only this helper's own Activity triggers
                            // the unregistering; the callback then removes itself so it runs once.
                            if (activity == mActivity) {
                                try {
                                    LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限请求
     */
    public void requestPermissions() {
        if (mCallback != null) {
            //targetSdkVersion低于23时直接视为已授权
            if (CtGlobalDataCenter.applicationContext.getApplicationInfo().targetSdkVersion < 23) {
                mCallback.requestPermissionsSuccess();
            } else {
                // A null or empty result means nothing needs asking, and success is reported
                // immediately.
                String[] permissions = CtPermissionUtil.getDeniedPermissions(mActivity, getPermissions());
                if (permissions != null && permissions.length > 0) {
                    // The answer arrives later and is matched on this same request code in
                    // onRequestPermissionsResult.
                    CtPermissionUtil.requestPermissions(mActivity, permissions, mCallback.getPermissionsRequestCode());
                } else {
                    mCallback.requestPermissionsSuccess();
                }
            }
        }
    }

    /**
     * 权限回调
     * 返回是否已交给回调处理
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returns false when there is no callback, the request code differs, or no denied
        // permission lands in any group.
        if (mCallback != null) {
            //必要权限应该显示的交互
            List<String> permissionsNessaryRationale = new ArrayList<>();
            //必要的失败权限
            List<String> permissionsNessaryFailed = new ArrayList<>();
            //普通权限应该显示的交互
            List<String> permissionsUnNessaryRationale = new ArrayList<>();
            //普通失败权限
            List<String> permissionsUnNessaryFailed = new ArrayList<>();
            List<String> unGrantedPermissions = new ArrayList<>();
            if (requestCode == mCallback.getPermissionsRequestCode()) {
                //是否全部通过权限
                boolean allGranted = grantResults.length > 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        allGranted = false;
                        // permissions and grantResults are read as parallel arrays: the name at
                        // index i belongs to result i.
                        unGrantedPermissions.add(permissions[i]);
                    }
                }
                if (allGranted) {
                    //权限获取成功
                    mCallback.requestPermissionsSuccess();
                    return true;
                } else {
                    //拒绝权限后应该弹窗提示的权限
                    for (String permission : unGrantedPermissions) {
                        // A permission still not held, with no rationale to show, goes to a
                        // rationale group: the necessary one if it is listed as necessary,
                        // otherwise the unnecessary one, even when it is in neither list. Every
                        // other permission falls through to the failed groups, where a permission
                        // in neither list is dropped.
                        if (!CtPermissionUtil.hasPermission(mActivity, permission)) {
                            if (!CtPermissionUtil.shouldShowRequestPermissionRationale(mActivity, permission)){
                                //已拒绝且不再询问
                                if (inGroup(mCallback.getNecessaryPermissions(), permission)) {
                                    permissionsNessaryRationale.add(permission);
                                }  else {
                                    permissionsUnNessaryRationale.add(permission);
                                }
                                continue;
                            }
                        }
                        if (inGroup(mCallback.getNecessaryPermissions(), permission)) {
                            permissionsNessaryFailed.add(permission);
                        } else if (inGroup(mCallback.getUnNecessaryPermissions(), permission)) {
                            permissionsUnNessaryFailed.add(permission);
                        }
                    }

                    // Only the first non-empty group is reported, in this order: necessary
                    // rationale, necessary failed, unnecessary rationale, unnecessary failed.
                    // Example: necessary failed [CAMERA] and unnecessary rationale [RECORD_AUDIO]
                    // give one requestNecessaryPermissionsFail call with [CAMERA], and audio is
                    // not reported.
                    if (!isEmpty(permissionsNessaryRationale)) {
                        String[] tempPermissions = new String[permissionsNessaryRationale.size()];
                        String[] extraPermissions = new String[permissionsNessaryFailed.size()];
                        // This branch also passes the necessary failed group as a second array.
                        mCallback.requestNecessaryPermissionRationale(
                                permissionsNessaryRationale.toArray(tempPermissions), permissionsNessaryFailed.toArray(extraPermissions));
                        return true;
                    } else if (!isEmpty(permissionsNessaryFailed)) {
                        String[] tempPermissions = new String[permissionsNessaryFailed.size()];
                        mCallback.requestNecessaryPermissionsFail(permissionsNessaryFailed.toArray(tempPermissions));
                        return true;
                    } else if (!isEmpty(permissionsUnNessaryRationale)) {
                        String[] tempPermissions = new String[permissionsUnNessaryRationale.size()];
                        mCallback.requestUnNecessaryPermissionRationale(permissionsUnNessaryRationale.toArray(tempPermissions));
                        return true;
                    } else if (!isEmpty(permissionsUnNessaryFailed)) {
                        String[] tempPermissions = new String[permissionsUnNessaryFailed.size()];
                        mCallback.requestUnNecessaryPermissionsFail(permissionsUnNessaryFailed.toArray(tempPermissions));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isEmpty(Collection c) {
        // Treats null as empty.
        return c == null ? true : c.isEmpty();
    }

    /**
     * @return boolean 返回当前的权限是否在组中
     */
    private boolean inGroup(String[] permissions, String requestPermission) {
        // A null or empty group contains nothing; TextUtils.equals also matches two nulls.
        if (permissions != null && permissions.length != 0) {
            for (String p : permissions) {
                if (TextUtils.equals(p, requestPermission)) return true;
            }
        }
        return false;
    }

    /**
     * 跳转系统设置界面
     */
    public void openSystemSettings() {
        // Same application-details intent as PermissionDialogUtil builds, using the Activity held
        // directly.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    /**
     * Joins the necessary permissions and then the unnecessary ones, counting a null list as
     * length 0. Example: necessary [CAMERA] with unnecessary null gives [CAMERA]; duplicates are
     * kept.
     */
    private String[] getPermissions() {
        if (mCallback == null) {
            return null;
        } else {
            String[] permissions;
            String[] necessaryPermissions = mCallback.getNecessaryPermissions();
            String[] unNecessaryPermissions = mCallback.getUnNecessaryPermissions();
            int necessaryLength = necessaryPermissions == null ? 0 : necessaryPermissions.length;
            int unNecessaryLength = unNecessaryPermissions == null ? 0 : unNecessaryPermissions.length;
            permissions = new String[necessaryLength + unNecessaryLength];
            if (necessaryPermissions != null) {
                System.arraycopy(necessaryPermissions, 0, permissions, 0, necessaryLength);
            }
            if (unNecessaryPermissions != null) {
                System.arraycopy(unNecessaryPermissions, 0, permissions, necessaryLength, unNecessaryLength);
            }
            return permissions;
        }
    }

    /**
     * 显示必要权限交互
     */
    public void showNecessaryRationaleDialog(String permission) {
        // Each show method passes one DialogType and the permission name to showPermissionDialog
        // below.
        showPermissionDialog(DialogType.NECESSARY_RATIONALE, permission);
    }

    /**
     * 显示必要权限失败
     */
    public void showNecessaryFailDialog(String permission) {
        showPermissionDialog(DialogType.NECESSARY_FAIL, permission);
    }

    /**
     * 显示非必要权限交互
     */
    public void showUnNecessaryRationaleDialog(String permission) {
        showPermissionDialog(DialogType.UNNECESSARY_RATIONALE, permission);
    }

    /**
     * 显示非必要权限失败交互
     */
    public void showUnNecessaryFailDialog(String permission) {
        showPermissionDialog(DialogType.UNNECESSARY_FAIL, permission);
    }

    /**
     * 展示权限对话框
     */
    private void showPermissionDialog(DialogType type, String permission) {
        // getInstance rebuilds the shared dialog helper if a different Activity used it last, so
        // the dialog is built for mActivity.
        PermissionDialogUtil.getInstance(mActivity).showPermissionDialog(type, permission);
    }
}
