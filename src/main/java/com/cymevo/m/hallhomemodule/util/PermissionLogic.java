/*
 * Runs runtime permission requests for an activity through PermissionHelper, with phone and
 * storage required and location optional. The constructor fills the label map and builds the
 * helper. requestPermissions either shows a one-time explanatory dialog first or asks at once, and
 * the activity must forward its results to onRequestPermissionsResult. Granting the required set
 * calls Callback.onSuccess, and so does a rationale or failure for location. Refusing a required
 * permission shows a blocking dialog, and its button and back key both finish the activity.
 */
package com.cymevo.m.hallhomemodule.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.dialog.HallDialog;
import com.uc108.mobile.ctpermission.PermissionCallbackAdapter;
import com.uc108.mobile.ctpermission.PermissionGroup;
import com.uc108.mobile.ctpermission.PermissionHelper;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionLogic {

    private PermissionHelper permissionHelper;
    private Callback mCallback;
    private Activity  activity;

    /**
     * The storage and phone strings are matched as substrings of full permission names, so
     * android.permission.WRITE_EXTERNAL_STORAGE matches EXTERNAL_STORAGE.
     */
    private String PREFERENCE_PERMISSION = "PREFERENCE_PERMISSION";
    private String PERMISSION_STORAGE = "EXTERNAL_STORAGE";
    private String PERMISSION_PHONEE  = "READ_PHONE_STATE";
    /**
     * Preference key, read with default true, that becomes false once the user taps the open
     * button in the explanatory dialog.
     */
    private String ISFIRST            = "ISFIRST";

    /**
     * Created in requestPermissions, not in the constructor; the click handler in
     * showPermissionDialog relies on it having been set there first.
     */
    private CtSharedPreferencesHelper helper;

    /**
     * Maps each key fragment to its localized label, which is used when building the refusal
     * dialogs.
     */
    private Map<String,String> permissionsMap;

    /**
     * Builds the labels and the helper only; nothing is requested until requestPermissions is
     * called.
     */
    public PermissionLogic(Activity activity, Callback callback){
        this.activity = activity;
        this.mCallback = callback;
        generatePermissionsMap();
        init();
    }


    private void generatePermissionsMap(){
        permissionsMap = new HashMap<>();
        permissionsMap.put(PERMISSION_PHONEE,activity.getResources().getString(R.string.permission_phone));
        permissionsMap.put(PERMISSION_STORAGE,activity.getResources().getString(R.string.permission_storage));
    }

    private void init(){
        permissionHelper = new PermissionHelper(activity, new PermissionCallbackAdapter() {
            @Override
            public String[] getNecessaryPermissions() {
                // Joins the phone and file groups into one array sized to the combined list.
                List<String> permissionList = new ArrayList<>();
                permissionList.addAll(Arrays.asList(PermissionGroup.PERMISSION_PHONE));
                permissionList.addAll(Arrays.asList(PermissionGroup.PERMISSION_FILE));
                String[] strs = new String[permissionList.size()];
                permissionList.toArray(strs);
                return strs;
            }

            @Override
            public String[] getUnNecessaryPermissions() {
                // Location is requested as optional, so its outcomes never open a blocking dialog.
                return PermissionGroup.PERMISSION_LOCATION;
            }

            @Override
            public void requestPermissionsSuccess() {
                if(mCallback != null){
                    mCallback.onSuccess();
                }
            }

            // An optional-permission rationale is also reported as success, so a refused location
            // permission still lets the caller continue.
            @Override
            public void requestUnNecessaryPermissionRationale(String[] permission) {
                if(mCallback != null){
                    mCallback.onSuccess();
                }
            }

            @Override
            public void requestUnNecessaryPermissionsFail(String[] permission) {
                if(mCallback != null){
                    mCallback.onSuccess();
                }
            }

            @Override
            public void requestNecessaryPermissionRationale(String[] rationale, String[] fail) {
                // The dialog is wrapped in a DialogBean and shown only when
                // DialogUtil.needShowDialog accepts it; createDialog builds it on demand.
                DialogBean dialogBean = new DialogBean(DialogBean.DialogType.PERMISSION_RATIONALE, 2, activity) {
                    @Override
                    public Dialog createDialog() {

                        // Labels from both arrays go into one set, so the read and write storage
                        // permissions give a single label; names matching neither fragment are
                        // skipped.
                        Set<String> permissionStr = new HashSet<>();
                        for(String s : rationale){
                            if(s.contains(PERMISSION_PHONEE)){
                                permissionStr.add(permissionsMap.get(PERMISSION_PHONEE));
                            }else if(s.contains(PERMISSION_STORAGE)){
                                permissionStr.add(permissionsMap.get(PERMISSION_STORAGE));
                            }
                        }
                        for(String s : fail){
                            if(s.contains(PERMISSION_PHONEE)){
                                permissionStr.add(permissionsMap.get(PERMISSION_PHONEE));
                            }else if(s.contains(PERMISSION_STORAGE)){
                                permissionStr.add(permissionsMap.get(PERMISSION_STORAGE));
                            }
                        }
                        StringBuilder sb;
                        // Each label is followed by 和 and the last character is then removed, so
                        // phone and storage give prefix + phone + 和 + storage + suffix; set order
                        // decides which label comes first.
                        sb = new StringBuilder("请您在设置中打开");
                        for (String permission : permissionStr) {
                            sb.append(permission).append("和");
                        }
                        sb.replace(sb.length() - 1, sb.length(), "");
                        sb.append("后继续使用同城游");
                        HallAlertDialog.Builder builder = new HallAlertDialog.Builder(activity)
                                .setTitle("提示")
                                .setDescription(sb.toString())
                                .setCancelable(false)
                                .setPositiveButton(com.uc108.mobile.basecontent.R.string.sure,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Sends the user to system settings and finishes
                                                // this activity.
                                                permissionHelper.openSystemSettings();
                                                activity.finish();
                                            }
                                        });
                        HallDialog dialog = builder.create();
                        // The dialog is not cancelable, so back is handled here: it dismisses the
                        // dialog and finishes the activity, like the button but without opening
                        // settings.
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                    activity.finish();
                                    return true;
                                }
                                return false;
                            }
                        });
                        return dialog;
                    }
                };
                if (DialogUtil.needShowDialog(dialogBean)) {
                    dialogBean.showDialog();
                }
            }

            @Override
            public void requestNecessaryPermissionsFail(final String[] permissions) {
                // Builds labels the same way as the rationale dialog, but from a single array; its
                // button only finishes the activity and does not open settings.
                DialogBean dialogBean = new DialogBean(DialogBean.DialogType.PERMISSION_FAIL, 2,activity) {
                    @Override
                    public Dialog createDialog() {

                        Set<String> permissionStr = new HashSet<>();
                        for(String s : permissions){
                            if(s.contains(PERMISSION_PHONEE)){
                                permissionStr.add(permissionsMap.get(PERMISSION_PHONEE));
                            }else if(s.contains(PERMISSION_STORAGE)){
                                permissionStr.add(permissionsMap.get(PERMISSION_STORAGE));
                            }
                        }

                        StringBuilder sb;
                        sb = new StringBuilder("拒绝");
                        for (String permission : permissionStr) {
                            sb.append(permission).append("和");
                        }
                        sb.replace(sb.length() - 1, sb.length(), "");
                        sb.append("后，您将无法正常使用同城游，请在设置中开启权限");
                        HallAlertDialog.Builder builder = new HallAlertDialog.Builder(activity)
                                .setTitle("提示")
                                .setDescription(sb.toString())
                                .setCancelable(false)
                                .setPositiveButton(com.uc108.mobile.basecontent.R.string.sure,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                activity.finish();
                                            }
                                        });
                        HallDialog dialog = builder.create();
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                    activity.finish();
                                    return true;
                                }
                                return false;
                            }
                        });
                        return dialog;
                    }
                };
                if (DialogUtil.needShowDialog(dialogBean)) {
                    dialogBean.showDialog();
                }
            }
        });
    }

    public void requestPermissions(){
        helper = new CtSharedPreferencesHelper(PREFERENCE_PERMISSION);
        // The explanatory dialog appears only when both the app's target and the device are at API
        // 23 or higher and ISFIRST is still true; otherwise the helper asks directly.
        if(activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && helper.getBooleanValue(ISFIRST,true)){
            showPermissionDialog();
        } else {
            permissionHelper.requestPermissions();
        }
    }

    /**
     * Must be called from the activity's onRequestPermissionsResult; returns the helper's result
     * unchanged.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        return permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showPermissionDialog() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_permission, null,false);
        final Dialog dialog = new Dialog(activity);
        // Looks up the platform title and divider ids by name so that the default dialog title can
        // be hidden; the divider lookup is checked for null.
        int divierId = activity.getResources().getIdentifier("android:id/titleDivider", null, null);
        int titleId = activity.getResources().getIdentifier("android:id/title", null, null);
        View divider = dialog.findViewById(divierId);
        View title = dialog.findViewById(titleId);
        title.setVisibility(View.GONE);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
            divider.setVisibility(View.GONE);
        }
        dialog.setContentView(dialogView);
        // Transparent window background, so only the inflated layout's own shape shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Back and outside touches do not close this dialog, so tvOpen is its only exit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvOpen = (TextView) dialogView.findViewById(R.id.tvOpen);
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                permissionHelper.requestPermissions();
                // Storing false means later calls to requestPermissions skip this dialog and ask
                // directly.
                helper.setBooleanValue(ISFIRST,false);
            }
        });
    }

    /**
     * Single hook, called for required-permission success and also for optional-permission
     * rationale or failure.
     */
    public interface Callback{
        void onSuccess();
    }
}
