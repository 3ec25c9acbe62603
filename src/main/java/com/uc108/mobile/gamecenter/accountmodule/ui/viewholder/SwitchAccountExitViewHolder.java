/*
 * Backs the last row of the switch-account list: a logout button that is hidden in edit mode and
 * otherwise opens a confirmation dialog. The dialog is wrapped in a DialogBean of type LOGIN_OUT
 * and shown only when DialogUtil.needShowDialog allows it. The confirm, cancel and back-key paths
 * each report back to DialogUtil by that same type. Confirming logs out of the friend service,
 * sets the logged-out flag and opens the login screen with a custom transition. It then dismisses
 * the dialog with a delay and closes every activity except home.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui.viewholder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.model.UserInfoBean;

/**
 * Function: 退出按钮
 */
public class SwitchAccountExitViewHolder extends BaseViewHolder<UserInfoBean> {

    private Button exitButton;
    private Context context;

    /**
     * The click listener is attached before context is assigned. This is fine because
     * showConfirmDialog reads context only when the button is actually clicked.
     */
    public SwitchAccountExitViewHolder(View itemView, Context context) {
        super(itemView);
        exitButton = (Button) itemView.findViewById(R.id.exitButton);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
        this.context = context;
    }

    @Override
    public void onBindViewHolder(UserInfoBean userInfoBean) {
        // Only the bean's isEdit flag is read here. GONE removes the button from layout entirely
        // while the list is being edited.
        if (userInfoBean.isEdit) {
            exitButton.setVisibility(View.GONE);
        } else {
            exitButton.setVisibility(View.VISIBLE);
        }
    }

    private void showConfirmDialog() {
        // createDialog supplies the dialog this bean shows. The bean itself is handed to
        // DialogUtil, which decides whether it appears.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.LOGIN_OUT, 5, context) {

            @Override
            public Dialog createDialog() {
                // The dialog is not cancelable. The back-key listener attached below dismisses it
                // through DialogUtil, so the dialog manager is told whenever the dialog goes away.
                return new HallAlertDialog.Builder(context)
                        .setTitle(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_title_tips_logout))
                        .setCancelable(false)
                        .setDialogAutoDismiss(true)
                        .setDescription(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_logout_text))
                        .setPositiveButton(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        EventUtil.onEvent("switchaccount");
                                        ApiManager.getFriendApi().friendLogout(true);
                                        ApiManager.getAccountApi().setLoginOutFlag(true);
                                        // The cast on the following line requires the holder's
                                        // context to be an Activity.
                                        ApiManager.getAccountApi().openLoginActivity(context, true);
                                        ((Activity) context).overridePendingTransition(R.anim.activity_open,
                                                R.anim.activity_stay);
                                        // The delayed LOGIN_OUT dismissal is requested before all
                                        // activities except home are closed.
                                        DialogUtil.dialogDismissDelay(DialogType.LOGIN_OUT);
                                        BaseActivity.exitAllActivityWithoutHome();
                                    }
                                })
                        .setNegativeButton(
                                CtGlobalDataCenter.applicationContext.getString(R.string.dialog_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DialogUtil.dialogDismiss(DialogType.LOGIN_OUT);
                                    }
                                }).create().setOnBackPressed(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // This runs for every back-key event, both down and up. It returns
                                // false, so the event is not marked consumed.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    DialogUtil.dialogDismiss(DialogType.LOGIN_OUT);
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        });
            }
        };

        //展示dialog
        if (DialogUtil.needShowDialog(dialogBean)) {
            // When needShowDialog refuses, the bean is dropped and no dialog appears.
            dialogBean.showDialog();
        }
    }
}
