/*
 * Maps string function codes from home-page cards and adverts to hall screens and actions on a
 * given Activity. dealWithFunctionCode is the single entry point. Each known code does one of
 * three things: it logs an analytics event and opens a screen, it opens a screen through an
 * ApiManager module, or, for the logout code, it queues a confirmation dialog through the shared
 * dialog manager. Short private helpers hold some of the branches. The lazily created shared
 * instance keeps no state, so calls need no particular order.
 */
package com.uc108.mobile.gamecenter.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.GameDownloadTopActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;

/**
 * 功能码管理器
 */
public class HallFunctionCodeManager {
    /**
     * Lazily created single instance. The class has no other fields, so nothing carries over
     * between calls through it.
     */
    private static HallFunctionCodeManager instance;

    private HallFunctionCodeManager() {

    }

    public static HallFunctionCodeManager getInstance() {
        if (instance == null) {
            instance = new HallFunctionCodeManager();
        }
        return instance;
    }

    /**
     * Returns true when the code is recognised and false only for unknown codes, which tells
     * callers whether the code was consumed. functionCode must be non-null, because a String
     * switch dereferences it.
     */
    public boolean dealWithFunctionCode(Activity activity, String functionCode) {
        switch (functionCode) {
            //通宝充值
            case "Ftbcz":
                // The analytics event is logged before the top-up screen opens, so it is recorded
                // even if the launch is refused later.
                EventUtil.onEvent("event_click_tongbaochongzhi");
                UIHelper.showTongbaoPayActivity(activity);
                break;
            //账号升级
            case "Fzhsj":
                onUpgradeAccountClick(activity);
                break;
            //账号安全
            case "Fzhaq":
                onAccountSafeClick(activity);
                break;
            //通用功能
            case "Fgnsz":
                onSettingClick(activity);
                break;
            //欢乐豆
            case "Fhlb":
                EventUtil.onEvent("me.happycoin.entrance1.click");
                UIHelper.showHappyCoinActivity(activity);
                break;
            //附近地人
            case "Ffjdr":
                UIHelper.showNearbyActivity(activity);
                break;
            //在线客服
            case "Fzxkf":
                ApiManager.getFriendApi().openFeedBackActivity(activity, 14);
                break;
            case "Fyxbd":
                GameDownloadTopActivity.startGameDownloadTopActivity(activity);
                break;
            case "Fsys":
                onQRCodeClik(activity);
                break;
            // This code is handled like the F-prefixed codes but goes through the dialog manager
            // instead of opening a screen directly.
            case "CODE_LOGOUT":
                showConfirmDialog(activity);
                break;
            //我的财富集合
            case "Fcfhj":
                ApiManager.getProfileApi().showMyWealthCollectionActivity(activity);
                break;
            //切换账号
            case "Fqhzh":
                ApiManager.getAccountApi().openSwitchAccountActivity(activity, "我");
                break;
            // These four codes fall through to a plain break, so they return true and count as
            // handled although nothing opens.
            case "Fjdyx":
            case "Fsrkf":
            case "Fyxk":
            case "Ftcyw":
                //以上功能码不处理
                break;
            case "Fwdyx":
                UIHelper.showMyGameActivity(activity);
                break;
            case "Fwdhy":
                ApiManager.getFriendApi().showFriendActivity(activity);
                break;
            case "Fflrw":
                ApiManager.getGameAggregationApi().showWealTask(activity, true);
                break;
            case "Foldssyx":
                ApiManager.getHallApi().showGameSearchActivity(activity, "");
                break;
            // Unknown codes are the only path that returns false.
            default:
                return false;
        }
        return true;
    }

    /**
     * Wraps the logout confirmation in a DialogBean of type LOGIN_OUT with the numeric argument 5.
     * The shared dialog manager then decides whether it may appear now. The Dialog itself is built
     * only when the bean calls createDialog.
     */
    private void showConfirmDialog(final Activity mContext) {
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.LOGIN_OUT, 5, mContext, true) {
            @Override
            public Dialog createDialog() {
                return new HallAlertDialog.Builder(mContext)
                        .setTitle(mContext.getString(R.string.dialog_title_tips_logout))
                        .setCancelable(false)
                        .setDialogAutoDismiss(true)
                        .setDescription(mContext.getString(R.string.dialog_logout_text))
                        .setPositiveButton(mContext.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                // On confirm, the friend module logs out first. The account logout
                                // flag is set before the login screen opens.
                                // overridePendingTransition must come after the start call so that
                                // it animates this launch.
                                EventUtil.onEvent("switchaccount");
                                ApiManager.getFriendApi().friendLogout(true);
                                ApiManager.getAccountApi().setLoginOutFlag(true);
                                ApiManager.getAccountApi().openLoginActivity(mContext, true);
                                mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                            }
                        })
                        .setNegativeButton(mContext.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                            }
                        })
                        .create()
                        .setOnBackPressed(new Dialog.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                // The dialog is not cancelable, so the back key is handled here by
                                // dismissing it. Returning false leaves the key event unconsumed,
                                // so default handling still sees it.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        });
            }
        };
        // Display is gated by needShowDialog, so the confirmation may not appear when the dialog
        // manager rules it out.
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }


    private void onQRCodeClik(Activity mContext) {
        ApiManager.getProfileApi().showQRCodeScanActivity(mContext);
    }

    //通用功能
    private void onSettingClick(Activity mContext) {
        EventUtil.onEvent("settings_onclick");
        ApiManager.getProfileApi().openSettingActivity(mContext);
    }

    private void onAccountSafeClick(Activity mContext) {
        EventUtil.onEvent("account_safe_onclick");
        ApiManager.getAccountApi().showNewAccountSafeActivity(mContext);
    }

    /**
     * Opens the first step of the account upgrade flow and, unlike the settings and account-safety
     * handlers, logs no event.
     */
    private void onUpgradeAccountClick(Activity mContext) {
        ApiManager.getAccountApi().openUpgradeAccountStep1(mContext);
    }
}
