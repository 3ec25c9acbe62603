/*
 * Binds one account row of the switch-account list, or an "add account" row when the bean's user
 * id is 0. Binding toggles the edit-mode controls, marks the signed-in account with a check image,
 * fills in the nickname and id, and loads a portrait. For the signed-in account, the portrait
 * comes from UserDataCenter when it has a URL, and otherwise from the bean's stored URL or a
 * default. The delete control opens a confirmation DialogBean of type DELETE_ACCOUNT, and
 * confirming hands the bean to the listener supplied by the adapter. The shared data list is used
 * only to recognise the last account row, which hides its divider lines.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.model.UserInfoBean;
import com.uc108.mobile.gamecenter.accountmodule.ui.SwitchAccountActivity;

import java.util.List;

/**
 * Function: 切换账号item
 */
public class SwitchAccountViewHolder extends BaseViewHolder<UserInfoBean> {

    private TextView nickNameTextView;
    private TextView userIdTextView;
    private TextView addUserTextView;
    private CtSimpleDraweView userHeadCtSimpleDraweView;
    private RelativeLayout userLinearLayout;
    private View portraitLineView;
    private LinearLayout deleteAccountLinearLayout;
    private ImageView addImageView;
    private View userInfoLineView;
    private ImageView selectUserImageView;
    private Context context;

    /**
     * This list's final element is the exit row, so index size() - 2 is the last account row.
     */
    private List<UserInfoBean> userInfoBeanList;
    private SwitchAccountActivity.OnDeleteAccountListener onDeleteAccountListener;


    public SwitchAccountViewHolder(Context context, View view, SwitchAccountActivity.OnDeleteAccountListener onDeleteAccountListener, List<UserInfoBean> userInfoBeanList) {
        super(view);
        this.context = context;
        nickNameTextView = (TextView) view.findViewById(R.id.nickNameTextView);
        userIdTextView = (TextView) view.findViewById(R.id.userIdTextView);
        addUserTextView = (TextView) view.findViewById(R.id.addUserTextView);
        userHeadCtSimpleDraweView = (CtSimpleDraweView) view.findViewById(R.id.userHeadCtSimpleDraweView);
        userLinearLayout = (RelativeLayout) view.findViewById(R.id.userLinearLayout);
        portraitLineView = view.findViewById(R.id.portraitLineView);
        deleteAccountLinearLayout = (LinearLayout) view.findViewById(R.id.deleteAccountLinearLayout);
        addImageView = (ImageView) view.findViewById(R.id.addImageView);
        userInfoLineView = view.findViewById(R.id.userInfoLineView);
        selectUserImageView = (ImageView) view.findViewById(R.id.selectUserImageView);

        this.userInfoBeanList = userInfoBeanList;
        this.onDeleteAccountListener = onDeleteAccountListener;
    }

    @Override
    public void onBindViewHolder(final UserInfoBean userInfoBean) {

        // Edit mode shows the delete control and the portrait divider. The add-row and last-row
        // checks below may hide portraitLineView again, so they must stay after this step.
        if (userInfoBean.isEdit) {
            portraitLineView.setVisibility(View.VISIBLE);
            deleteAccountLinearLayout.setVisibility(View.VISIBLE);
        } else {
            portraitLineView.setVisibility(View.GONE);
            deleteAccountLinearLayout.setVisibility(View.GONE);
        }

        // For the signed-in account, the bean's sex is overwritten with the gender from the
        // current profile. The portrait calls below therefore use current data, and the shared
        // bean keeps that value.
        if (userInfoBean.getUserId() == UserDataCenter.getInstance().getUserID()) {
        	selectUserImageView.setVisibility(View.VISIBLE);
            userInfoBean.sex = ProfileManager.getInstance().getUserProfile().getGender();
        } else {
        	selectUserImageView.setVisibility(View.GONE);
        }
        
        // A user id of 0 marks the add-account entry. The account block and portrait are hidden,
        // the add text and icon are shown, and the portrait divider is hidden even in edit mode.
        if (userInfoBean.getUserId() == 0) {
            userLinearLayout.setVisibility(View.GONE);
            addUserTextView.setVisibility(View.VISIBLE);
            addImageView.setVisibility(View.VISIBLE);
            userHeadCtSimpleDraweView.setVisibility(View.GONE);
            portraitLineView.setVisibility(View.GONE);
        } else {
            addImageView.setVisibility(View.GONE);
            userHeadCtSimpleDraweView.setVisibility(View.VISIBLE);
            addUserTextView.setVisibility(View.GONE);
            userLinearLayout.setVisibility(View.VISIBLE);

            // getName is shown when the nickname is null or empty.
            nickNameTextView.setText(TextUtils.isEmpty(userInfoBean.nickName) ? userInfoBean.getName() : userInfoBean.nickName);
            // Concatenating with "" turns the id into text, so id 12345 shows as "12345".
            userIdTextView.setText(userInfoBean.getUserId() + "");
            if (UserDataCenter.getInstance().getUserID() == userInfoBean.getUserId()) {
                //当前登录的账号
                PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
                // For the signed-in account, a non-empty URL from UserDataCenter wins. It is also
                // copied into the bean's userPortrait, so the row's stored URL is refreshed.
                if (portraitData != null && !TextUtils.isEmpty(portraitData.portraiturl)) {
                    userInfoBean.userPortrait = portraitData.portraiturl;
                    userHeadCtSimpleDraweView.setRoundAsCircle(true);
                    DefaultPortraitUtils.loadPortrait(userHeadCtSimpleDraweView, portraitData, userInfoBean.sex);
                } else {
                    if (!TextUtils.isEmpty(userInfoBean.userPortrait)) {
                        //头像来自网络
                        userHeadCtSimpleDraweView.setRoundAsCircle(true);
                        DefaultPortraitUtils.loadPortrait(userHeadCtSimpleDraweView, Uri.parse(userInfoBean.userPortrait).toString(), userInfoBean.sex);
                    } else {
                        //头像为空时显示默认头像
                        userHeadCtSimpleDraweView.setRoundAsCircle(false);
                        // Here portraitData may be null or have an empty URL, and it is passed
                        // through unchanged.
                        DefaultPortraitUtils.loadPortrait(userHeadCtSimpleDraweView, portraitData, userInfoBean.sex);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(userInfoBean.userPortrait)) {
                    //头像来自网络
                    userHeadCtSimpleDraweView.setRoundAsCircle(true);
                    DefaultPortraitUtils.loadPortrait(userHeadCtSimpleDraweView, Uri.parse(userInfoBean.userPortrait).toString(), userInfoBean.sex);
                } else {
                    //头像为空时显示默认头像
                    userHeadCtSimpleDraweView.setRoundAsCircle(false);
                    // Other accounts have no UserDataCenter data, so an empty PortraitData is
                    // passed instead of null.
                    DefaultPortraitUtils.loadPortrait(userHeadCtSimpleDraweView, new PortraitData(), userInfoBean.sex);
                }
            }
        }
        // The line is reset to visible first because holders are recycled. Without the reset, a
        // holder last bound to the final account row would keep the line hidden.
        userInfoLineView.setVisibility(View.VISIBLE);
        // With 5 items (4 accounts and the exit row), position 3 is the last account, and both of
        // its divider lines are hidden.
        if (position == userInfoBeanList.size() - 2) {
            portraitLineView.setVisibility(View.GONE);
            userInfoLineView.setVisibility(View.GONE);
        }
        // A new listener is set on every bind so that it captures the bean currently shown. It
        // replaces any listener from an earlier bind.
        deleteAccountLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(userInfoBean);
            }
        });
    }

    private void showConfirmDialog(final UserInfoBean userInfoBean) {
        // Unlike the logout dialog, this one is cancelable. Its texts are literals rather than
        // string resources.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.DELETE_ACCOUNT, 5, context) {

            @Override
            public Dialog createDialog() {
                return new HallAlertDialog.Builder(context)
                        .setTitle("删除账号确认")
                        .setCancelable(true)
                        .setDialogAutoDismiss(true)
                        .setDescription("删除账号后，将无法使用该账号密码快速登录")
                        .setPositiveButton(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog manager is told of the dismissal before the
                                        // listener runs. If no listener was supplied, confirming
                                        // only closes the dialog.
                                        DialogUtil.dialogDismiss(DialogBean.DialogType.DELETE_ACCOUNT);
                                        if (onDeleteAccountListener != null) {
                                            onDeleteAccountListener.onDeleteButtonClicked(userInfoBean);
                                        }
                                    }
                                })
                        .setNegativeButton(
                                CtGlobalDataCenter.applicationContext.getString(R.string.dialog_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DialogUtil.dialogDismiss(DialogBean.DialogType.DELETE_ACCOUNT);
                                    }
                                }).create().setOnBackPressed(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Handles every back-key event, down and up, the same way the
                                // logout dialog does. It returns false, so the key is not
                                // consumed.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    DialogUtil.dialogDismiss(DialogBean.DialogType.DELETE_ACCOUNT);
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        });
            }
        };

        //展示dialog
        if (DialogUtil.needShowDialog(dialogBean)) {
            // The delete confirmation appears only when the dialog manager allows it. Otherwise
            // clicking delete does nothing.
            dialogBean.showDialog();
        }
    }
}
