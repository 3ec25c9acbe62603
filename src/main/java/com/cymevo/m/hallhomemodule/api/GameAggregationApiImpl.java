/*
 * Implements GameAggregationApi by routing each call to local helpers: it opens the home, login
 * and search screens with intents, keeps the first-open flag and tip or my-game state in
 * singletons, and derives the aggregation type from the app package and SDK channel. Two results
 * are cached in fields for the life of the instance: the meta-info switch and the aggregation
 * type, and getGameAggregationCode depends on the cached type.
 */
package com.cymevo.m.hallhomemodule.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ct108.sdk.CT108SDKManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.sp.GameAggregationConfigManager;
import com.cymevo.m.hallhomemodule.ui.GameAggregationSearchActivity;
import com.cymevo.m.hallhomemodule.ui.HomeActivity;
import com.cymevo.m.hallhomemodule.ui.aggregation.HomeShowLogic;
import com.cymevo.m.hallhomemodule.ui.aggregation.WealTaskLogic;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hallhome.GameAggregationApi;
import com.uc108.mobile.api.hallhome.bean.AggregationType;
import com.uc108.mobile.basecontent.BaseActivity;

public class GameAggregationApiImpl implements GameAggregationApi {

    private boolean isOpenGameAggregation = false;
    private boolean isInit = false;
    /**
     * Null until getAggregationType first runs and never reset afterwards.
     */
    private AggregationType aggregationType;
    static final String PACKAGE_NAME = "com.uc108.mobile.gamecenter";


    /**
     * Reads the "isOpenGameAggregation" meta-info flag on the first call only; isInit then makes
     * every later call return the cached value.
     */
    @Override
    public boolean isOpenGameAggregation() {
        if (!isInit) {
            isOpenGameAggregation = Utils.getMetaInfoDataBoolean("isOpenGameAggregation");
            isInit = true;
        }
        return isOpenGameAggregation;
    }

    @Override
    public void showGameAggregationHomeActivity(Activity activity,boolean isShowUpdate) {
        // A null activity falls back to the application context. Starting an activity from a
        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that
        // case.
        Context context = activity == null ? CtGlobalDataCenter.applicationContext : activity;
        Intent intent = new Intent(context, HomeActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("showUpdate", isShowUpdate);
        context.startActivity(intent);

    }

    @Override
    public void showGameAggregationLoginActivity(Activity activity) {
        Context context = activity == null ? CtGlobalDataCenter.applicationContext : activity;
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("login", true);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }
    /**
     * Returns the default true while the key is unset; after setHasOpenGameAggregation stores
     * false, this returns false.
     */
    @Override
    public boolean isFirstOpenGameAggregation() {
        return GameAggregationConfigManager.getInstance().getBooleanValue("first_game_aggregation",true);
    }

    @Override
    public void setHasOpenGameAggregation() {
        GameAggregationConfigManager.getInstance().setBooleanValue("first_game_aggregation",false);
    }

    @Override
    public boolean isTcyChannel() {
        return CT108SDKManager.getInstance().getConfigurator().isTcyChannel();
    }

    /**
     * The context must be an Activity, since it is cast to apply the fade transition after the
     * search screen starts; page travels under the "showKeyboard" key.
     */
    @Override
    public void openAggregationSearch(Context context,int page) {
        Intent intent = new Intent();
        intent.setClass(context, GameAggregationSearchActivity.class);
        intent.putExtra("showKeyboard", page);
        intent.putExtra("is_need_anim", false);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_open_alpha, R.anim.activity_stay);
    }

    @Override
    public boolean isShowTips() {
        return HomeShowLogic.getInstance().isShowTips();
    }

    @Override
    public void setShowTips(boolean showTips) {
        HomeShowLogic.getInstance().setShowTips(showTips);
    }

    @Override
    public boolean addItemToMygame(AppBean info) {
        return HomeShowLogic.getInstance().addItem(info);
    }

    @Override
    public boolean isTcyAppAggregation() {
        String packageName = CtGlobalDataCenter.applicationContext.getPackageName();
        if(PACKAGE_NAME.equals(packageName)){
            return true;
        }
        return false;
    }

    /**
     * Computed once and cached. The package check comes first, so a match gives NORMAL even on a
     * Tcy channel; otherwise a Tcy channel gives GAME_AGGREGATION and anything else gives
     * CHANNEL_AGGREGATION.
     */
    @Override
    public AggregationType getAggregationType() {
        if (aggregationType != null) {
            return aggregationType;
        } else {
            if(isTcyAppAggregation()){
                aggregationType=AggregationType.NORMAL;
                return aggregationType;
            }else if(isTcyChannel()){
                aggregationType=AggregationType.GAME_AGGREGATION;
                return aggregationType;
            }
            aggregationType=AggregationType.CHANNEL_AGGREGATION;
            return aggregationType;
        }
    }

    /**
     * NORMAL returns the fixed code "tcyapp"; the two other types take the code from the SDK app
     * info.
     */
    @Override
    public String getGameAggregationCode() {
        if(getAggregationType()!=AggregationType.NORMAL){
           return  CT108SDKManager.getInstance().getAppInfo().getGameAggregationCode();
        }else{
            return "tcyapp";
        }
    }

    /**
     * Unlike isOpenGameAggregation, this flag is read again on every call.
     */
    @Override
    public boolean isUseChannelChargeRatio() {
        return Utils.getMetaInfoDataBoolean("useChannelChargeRatio");
    }

    /**
     * The activity must be a BaseActivity, as it is cast to show the progress dialog. Taps caught
     * as a fast double click return before any state changes.
     */
    @Override
    public void showWealTask(Activity context, boolean isLoading) {
        if(CommonUtils.isFastDouleClick())
            return;
        // All flags are set before getWealTaskList, so the request runs with need-show on, open
        // type 1 and red tips marked shown.
        WealTaskLogic.getInstance(context).setNeedShow(true);
        ((BaseActivity) context).showProgressDialog();
        WealTaskLogic.getInstance(context).setOpenType(1);
        WealTaskLogic.getInstance(context).setRedTipsShowed(true);
        WealTaskLogic.getInstance(context).getWealTaskList(isLoading);
    }
}
