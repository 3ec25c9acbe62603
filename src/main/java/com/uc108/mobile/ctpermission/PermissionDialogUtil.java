/*
 * Shows one non-cancelable permission dialog for the current Activity and decides what its single
 * button does. getInstance caches one instance in a static field and drops it whenever a different
 * Activity asks, using the Activity's hash code as the key. showPermissionDialog builds the dialog
 * on its first call and on later calls only rewrites the texts and the button listener. The
 * button's action follows the DialogType: finish the Activity, open the app's system settings
 * page, or just close the dialog.
 */
package com.uc108.mobile.ctpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 权限弹窗单例
 */
public class PermissionDialogUtil {

    /**
     * Held weakly so the statically cached instance does not keep the Activity alive; the dialog
     * paths check get() for null first.
     */
    private WeakReference<Activity> mActivity;
    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PermissionDialogUtil mInstance;
    /**
     * String form of the hash code of the Activity the cached instance was built for, e.g. "123"
     * for hash 123.
     */
    private static String currentActivityName;

    public static PermissionDialogUtil getInstance(Activity activity) {
        // A caller whose hash code differs from the stored key drops the cached instance, so the
        // block below builds a new one for that Activity.
        if (!TextUtils.equals("" + activity.hashCode(), currentActivityName)) {
            mInstance = null;
        }
        if (mInstance == null) {
            synchronized (PermissionDialogUtil.class) {
                if (mInstance == null) {
                    mInstance = new PermissionDialogUtil(activity);
                }
            }
        }
        return mInstance;
    }

    private PermissionDialogUtil(Activity activity) {
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
        if (mActivity != null) {
            mActivity.clear();
            mActivity = null;
        }
        currentActivityName = "" + activity.hashCode();
        mActivity = new WeakReference<>(activity);
    }

    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    /**
     *
     * @param type 对话框类型
     * @param permission 权限名称
     */
    public void showPermissionDialog(final PermissionHelper.DialogType type, final String permission) {
        // Does nothing once the Activity has been garbage-collected.
        if (mActivity.get() != null) {
            // The first call inflates the layout and builds the dialog; later calls reuse the same
            // dialog and views.
            if (dialog == null) {
                createPermissionDialog(type, permission);
            } else {
                updatePermissionDialog(type, permission);
            }
            dialog.show();
        }
    }

    /**
     * Fully qualified class name loaded by reflection to decide whether the UNNECESSARY_RATIONALE
     * button opens settings.
     */
    private String activityName = "com.uc108.mobile.runtime.AppActivity";

    /**
     * 更新权限对话框
     */
    private void updatePermissionDialog(final PermissionHelper.DialogType type, String permission){
        // Views are found through the dialog, which is only possible here because an earlier call
        // has already created and shown it.
        Button btn = (Button) dialog.findViewById(R.id.btn_positive);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvDescription = (TextView) dialog.findViewById(R.id.tv_description);
        tvTitle.setText("权限获取失败");
        // FAIL types get the denial message and RATIONALE types the message pointing to system
        // settings; the permission name fills %s.
        if (type == PermissionHelper.DialogType.NECESSARY_FAIL ||
                type == PermissionHelper.DialogType.UNNECESSARY_FAIL) {
            tvDescription.setText(String.format("您拒绝了%s权限，无法正常使用", permission));
        } else {
            tvDescription.setText(String.format("您拒绝了%s权限，请到系统设置开启权限", permission));
        }
        // Replaces the earlier listener so the button follows this call's type, which the
        // anonymous class captures as a final variable.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mActivity.get() != null) {
                    //关闭界面
                    if (type == PermissionHelper.DialogType.NECESSARY_FAIL) {
                        dialog.dismiss();
                        mActivity.get().finish();
                    } else if (type == PermissionHelper.DialogType.NECESSARY_RATIONALE) {
                        //打开设置
                        dialog.dismiss();
                        openSystemSettings();
                        mActivity.get().finish();
                    } else if (type == PermissionHelper.DialogType.UNNECESSARY_FAIL) {
                        //直接关闭弹窗
                        dialog.dismiss();
                    } else if (type == PermissionHelper.DialogType.UNNECESSARY_RATIONALE) {
                        //关闭对话框
                        dialog.dismiss();
                        try {
                            //不在AppActivity时跳转系统设置
                            Class clazz = Class.forName(activityName);
                            // True when the Activity is that class or a subclass; only other
                            // Activities get the settings page. If the class cannot be loaded, the
                            // exception is caught below and settings are not opened.
                            if (!clazz.isAssignableFrom(mActivity.get().getClass())) {
                                openSystemSettings();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 创建对话框
     */
    private void createPermissionDialog(final PermissionHelper.DialogType type, String permission) {
        builder = new AlertDialog.Builder(mActivity.get(), R.style.DialogTheme);
        View view =LayoutInflater.from(mActivity.get()).inflate(R.layout.tcy_layout_dialog, null);
        builder.setView(view);
        Button btn = (Button) view.findViewById(R.id.btn_positive);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvDescription = (TextView) view.findViewById(R.id.tv_description);
        tvTitle.setText("权限获取失败");
        if (type == PermissionHelper.DialogType.NECESSARY_FAIL ||
                type == PermissionHelper.DialogType.UNNECESSARY_FAIL) {
            tvDescription.setText(String.format("您拒绝了%s权限，无法正常使用", permission));
        } else {
            tvDescription.setText(String.format("您拒绝了%s权限，请到系统设置开启权限", permission));
        }
        // The dialog field is set before the listener is attached, because the listener dismisses
        // the dialog through that field.
        dialog = builder.create();
        // With outside touches and Back both disabled, the button is the user's only way to close
        // the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mActivity.get() != null) {
                    //关闭界面
                    if (type == PermissionHelper.DialogType.NECESSARY_FAIL) {
                        dialog.dismiss();
                        mActivity.get().finish();
                    } else if (type == PermissionHelper.DialogType.NECESSARY_RATIONALE) {
                        //打开设置
                        dialog.dismiss();
                        openSystemSettings();
                        mActivity.get().finish();
                    } else if (type == PermissionHelper.DialogType.UNNECESSARY_FAIL) {
                        //直接关闭弹窗
                        dialog.dismiss();
                    } else if (type == PermissionHelper.DialogType.UNNECESSARY_RATIONALE) {
                        //关闭对话框
                        dialog.dismiss();
                        try {
                            //不在AppActivity时跳转系统设置
                            Class clazz = Class.forName(activityName);
                            if (!clazz.isAssignableFrom(mActivity.get().getClass())) {
                                openSystemSettings();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 跳转系统设置界面
     */
    public void openSystemSettings() {
        // Builds an application-details settings intent with a package URI for this app, started
        // as a new task. In this class it is called only after get() was found non-null.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", mActivity.get().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.get().startActivity(intent);
    }
}
