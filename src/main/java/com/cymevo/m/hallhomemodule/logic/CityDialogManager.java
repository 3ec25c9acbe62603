/*
 * Builds the two location prompts for the hall home screen and decides whether the change-city
 * prompt is queued at all. initChangeCityDialog checks profile state and then asks the server.
 * Only when the server answers yes does it wrap showChangeCityDialog as the createDialog of a
 * DialogBean and hand that bean to DialogUtil. Each show method first writes its stored flags so
 * the prompt is not offered again, then builds a non-cancelable HallAlertDialog whose confirm
 * action opens the location chooser. Both show methods return the dialog without showing it.
 */
package com.cymevo.m.hallhomemodule.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 地区位置弹窗相关
 */
public class CityDialogManager {
    /**
     * Key of the success flag in the area-intervention response; a missing or non-boolean value
     * reads as false through optBoolean.
     */
    private static final String JSONOBJECT_STATUS = "Status";


    /**
     * Holder idiom: the JVM loads this nested class, and so creates the single instance, only on
     * the first getInstance call, which gives lazy, thread-safe creation without locking.
     */
    private static class CityDialogHolder {
        public static CityDialogManager instance = new CityDialogManager();
    }

    public static CityDialogManager getInstance() {
        return CityDialogHolder.instance;
    }


    /**
     * The flags are written before anything is built, so a dialog that is built but never shown
     * still counts as shown; setHasShowedChangeCity feeds the getHasShowedChangeCity check in
     * initChangeCityDialog.
     */
    public Dialog showChangeCityDialog(final Activity context) {
        HomeConfigManager.getInstance().setBooleanValue("need_show_change_city", false);
        ApiManager.getProfileApi().setHasShowedChangeCity(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_intervention_area, null);
        final TextView textView = (TextView) contentView.findViewById(R.id.tv_location_city);
        Button cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button confirm = (Button) contentView.findViewById(R.id.btn_confirm);
        EventUtil.onEvent("location_intervention_show");
        // setCancelable(false) stops outside touches and the default back handling from closing
        // the dialog, so the key listener below adds back-to-dismiss explicitly.
        final Dialog locationFailDialog = new HallAlertDialog.Builder(context).setCancelable(false).setContentView(contentView).create();
        locationFailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and dismisses the dialog even though it is not cancelable;
                // other keys return false and keep their normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // With two or more entries, the first is passed as the original city and the second as the
        // accurate one, and the profile API picks the one to display. A single entry is shown as
        // is. With a null or empty list nothing is appended. append adds the city after whatever
        // text the view already holds from the layout.
        List<String> cityList = ApiManager.getProfileApi().getShowCity();
        if (CollectionUtils.isNotEmpty(cityList)) {
            String city;
            if (cityList.size() > 1) {
                String originalCity = cityList.get(0);
                String accurateCity = cityList.get(1);
                city = ApiManager.getProfileApi().getDisplayCurrentCity(originalCity, accurateCity);
                textView.append(city);
            } else {
                city = cityList.get(0);
                textView.append(city);
            }
        }
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                locationFailDialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The event name joins the show event and the action with '&', so the report says
                // this prompt led to the chooser.
                String from = "location_intervention_show&modify_city";
                EventUtil.onEvent(from);
                ApiManager.getHallApi().showChooseLocationActivity(context);
                locationFailDialog.dismiss();
            }
        });

        return locationFailDialog;
    }


    /**
     * Builds the location-failure prompt with a do-not and a do-set button and the location_fail
     * description. As in showChangeCityDialog, the need-show flag is cleared and the has-shown
     * flag set at build time, not at show time.
     */
    public Dialog showLocationFailDialog(final Activity context) {
        //取消掉缓存
        HomeConfigManager.getInstance().setBooleanValue("need_show_location_fail", false);
        HomeConfigManager.getInstance().setBooleanValue("has_showed_location_fail", true);
        EventUtil.onEvent("location_fail_show");
        final Dialog locationFailDialog = new HallAlertDialog.Builder(context).setCancelable(false).setNegativeButton(R.string.do_not, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.do_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same event naming as the change-city confirm button, but prefixed with
                // location_fail_show so the two prompts can be told apart.
                String from = "location_fail_show&modify_city";
                EventUtil.onEvent(from);
                ApiManager.getHallApi().showChooseLocationActivity(context);
                dialog.dismiss();
            }
        }).setDescription(R.string.location_fail).create();

        // As in showChangeCityDialog, back is consumed and dismisses this non-cancelable dialog.
        locationFailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        return locationFailDialog;
    }

    /**
     * 初始化弹窗
     */
    public void initChangeCityDialog(final Activity context) {
        //没有选择过城市 并且没有显示过城市
        if (TextUtils.isEmpty(ApiManager.getProfileApi().getLastChoiceCity())
                && !ApiManager.getProfileApi().getIsIgnoreDituiCity()
                && !ApiManager.getProfileApi().getHasShowedChangeCity()
                && CollectionUtils.isNotEmpty(ApiManager.getProfileApi().getShowCity())) {
            // Reached only when no city was ever chosen, getIsIgnoreDituiCity is false, this
            // prompt has not been shown, and there are cities to show; otherwise the method does
            // nothing.
            HallModuleRequestManager.getAreaIntervention(new BaseListener.Listener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                    // A null body, or a false or absent Status, skips everything; Data is read
                    // only after Status is true, and only Data true queues the dialog.
                    if (jsonObject != null && jsonObject.optBoolean(JSONOBJECT_STATUS)) {
                        boolean isNeedShow = jsonObject.optBoolean("Data");
                        if (isNeedShow) {
                            // 初始化并添加到弹窗管理器
                            DialogBean dialogBean = new DialogBean(DialogBean.DialogType.CITY_INTERVENE, 6, context, true) {
                                @Override
                                public Dialog createDialog() {
                                    return showChangeCityDialog(context);
                                }
                            };
                            // When needShowDialog returns false the bean is dropped here. If
                            // createDialog was never run, the has-shown flag stays unset and a
                            // later call requests again.
                            if (DialogUtil.needShowDialog(dialogBean)) {
                                dialogBean.showDialog();
                            }
                        }
                    }

                }

                // Errors are ignored: no dialog and no flag change, so the next
                // initChangeCityDialog call tries again.
                @Override
                public void onError(int i, Exception e, BaseResponse baseResponse) {

                }
            });

        }
    }
}
