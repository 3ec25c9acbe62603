/*
 * Runs the optional last step of account upgrading, where the user may set a nickname and upload
 * an avatar. The "canUpdateNickname" extra shows the nickname editor only when it is 0, and the
 * avatar block is hidden when a portrait URL is already stored. The uploadAvatar flag is shared
 * between the upload callback and the TextWatcher: the submit button is enabled once text is
 * entered or an avatar is uploaded. Submitting an empty name simply leaves. Otherwise
 * modifyUsername checks the name locally and then calls UserInfoHelper.updateNickName. Back, skip
 * and a successful submit all close every upgrade activity through
 * UIHelper.finishAllUpgradeAccountActs.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.avatarUploader.AvatarUploader;
import com.ct108.sdk.identity.listener.OnModifyNicknameListener;
import com.ct108.sdk.identity.logic.UserInfoHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

public class UpgradeAccountStep3Activity extends BaseActivity {

    private EditText usernameEt;
    private TextView nicknameTv;

    /**
     * Its enabled state is set by the TextWatcher and by a successful avatar upload.
     */
    Button submitBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_account_step3);
        EventUtil.onEvent("account_upgrade_account_step3");
        usernameEt = (EditText) findViewById(R.id.et_username);
        submitBtn = (Button) findViewById(R.id.btn_submit);
        usernameEt.addTextChangedListener(textWatcher);
        nicknameTv = (TextView) findViewById(R.id.tv_nickname);

        // 0 表示昵称可修改，否则隐藏昵称编辑
        int canUpdateNickname = getIntent().getIntExtra("canUpdateNickname", -1);
        // A missing extra defaults to -1, so opening this screen without it hides the nickname
        // field, its tip and the nickname row.
        if (canUpdateNickname != 0) {
            usernameEt.setVisibility(View.GONE);
            findViewById(R.id.tv_username_tip).setVisibility(View.GONE);
            findViewById(R.id.ll_nickname).setVisibility(View.GONE);
        }

        PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();

        // Same test step 2 uses: a stored non-empty portrait URL means the avatar upload block is
        // not offered.
        if(portraitData != null && !TextUtils.isEmpty(portraitData.portraiturl)){
            findViewById(R.id.rl_avatar).setVisibility(View.GONE);
        }

        nicknameTv.setText(ProfileManager.getInstance().getUserProfile().getNickName());
        // The tip text is replaced only when the server config reports isOnlyModifyOnce.
        if (CT108SDKManager.getInstance().getServeConfig().isOnlyModifyOnce()) {
            ((TextView) findViewById(R.id.tv_username_tip)).setText(getString(R.string.text_tips_editnickname));
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; instead every upgrade activity is closed and the
        // finish animation is applied.
        UIHelper.finishAllUpgradeAccountActs();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
    }

    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_goback) {
            EventUtil.onEvent("account_upgrade_account_jump");
            onBackPressed();
        } else if (id == R.id.ibtn_back) {
            onBackPressed();
        } else if (id == R.id.iv_avatar) {
            // On success it enables submit and sets uploadAvatar. It then caches the image, shows
            // it, stores the portrait and broadcasts a user-info update.
            AvatarUploader.startUpload(mContext, new AvatarUploader.Callback() {
                @Override
                public void onSuccess(String originUrl, String scaleUrl) {
                    findViewById(R.id.ll_avatar_none).setVisibility(View.GONE);
                    Toast.makeText(mContext, getString(R.string.toast_uploadavator_success), Toast.LENGTH_SHORT).show();
                    submitBtn.setClickable(true);
                    submitBtn.setEnabled(true);
                    uploadAvatar = true;

                    ImageData imageData = new ImageData(
                            String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()), originUrl, "", "");
                    PortraitImageDataOperator.addPortraitImageData(imageData);
                    HallFrescoImageLoader.displaySmallAvatar((CtSimpleDraweView)
                            findViewById(R.id.iv_avatar), scaleUrl, originUrl);

                    PortraitData portraitData = new PortraitData();
                    portraitData.portraiturl = originUrl;
                    portraitData.userid = ProfileManager.getInstance().getUserProfile().getUserId();
                    portraitData.status = PortraitData.STATUS_AUDING;
                    // The new portrait is stored with STATUS_AUDING in UserDataCenter, the same
                    // source that onCreate and step 2 read the portrait URL from.
                    UserDataCenter.getInstance().setPortraitData(portraitData);

                    //发送用户信息更新广播
                    Intent intent = new Intent();
                    intent.setAction(BroadcastActions.TAG_USER_INFO_UPDATE);
                    BroadcastManager.getInstance().sendLocalBroadcast(intent);

                }

                @Override
                public void onFailure(String message, String error) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (id == R.id.btn_submit) { // 提交修改用户名
            // All spaces are removed, not only the outer ones, e.g. " a b " becomes "ab"; an empty
            // result leaves the screen without any server call.
            String username = usernameEt.getText().toString().trim().replace(" ", "");
            if (TextUtils.isEmpty(username)) {
                onBackPressed();
            } else {
                modifyUsername(username);
            }

        }
    }

    /**
     * Set only by a successful avatar upload and never reset, so after an upload the submit button
     * stays enabled even with an empty name.
     */
    Boolean uploadAvatar = false;

    /**
     * Holds the last text the watcher handled, so an unchanged value is not passed to
     * renderEditeText again.
     */
    private String lastInputString = "";
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (lastInputString == null) {
                lastInputString = "";
            }
            // lastInputString is updated before renderEditeText runs, and renderEditeText compares
            // against this updated value.
            if (!lastInputString.equals(s.toString())) {
                lastInputString = s.toString();
                renderEditeText(s);
            }
            // Submit is disabled only when no avatar was uploaded and the trimmed text is empty;
            // e.g. "  " with no upload disables it.
            if (!uploadAvatar && TextUtils.isEmpty(s.toString().trim())) {
                submitBtn.setEnabled(false);
                submitBtn.setClickable(false);
            } else {
                submitBtn.setEnabled(true);
                submitBtn.setClickable(true);
            }
        }
    };

    private void renderEditeText(Editable result) {
        if (result != null) {
            String str = result.toString();
            if (!lastInputString.equals(str) && !TextUtils.isEmpty(str)) {
                usernameEt.setText(str);
                usernameEt.setSelection(str.length());
            }
        }
    }

    /** 资料填写页面的修改昵称功能 */
    private void modifyUsername(final String nickname) {
        try {
            if (TextUtils.isEmpty(nickname)) {
                ToastUtils.showToastNoRepeat(R.string.text_nickname_not_empty);
                return;
            }
            // Length is counted in GBK bytes, where a Chinese character takes 2 and an ASCII
            // character 1: "a" (1) is rejected, "ab" (2) passes, and nine Chinese characters (18)
            // are rejected.
            if (nickname.getBytes("GBK").length < 2 || nickname.getBytes("GBK").length > 16) {
                ToastUtils.showToastNoRepeat(R.string.text_nickname_length_not_regulation);
                return;
            }
            // Names containing '~' or '@' are rejected before any server call.
            if (nickname.contains("~") || nickname.contains("@")) {
                ToastUtils.showToastNoRepeat(R.string.text_nickname_contain_specialchar);
                return;
            }
            // The check runs on the bytes from the platform default charset, not on the GBK bytes
            // used for the length check.
            if (!ByteUtil.isUTF8(nickname.getBytes())) {
                ToastUtils.showToast(getString(R.string.text_nickname_not_regulation), Toast.LENGTH_SHORT);
                return;
            }
            // A name equal to the current profile nickname is rejected locally, so no request is
            // sent.
            if (nickname.equals(ProfileManager.getInstance().getUserProfile().getNickName())) {
                ToastUtils.showToast(getString(R.string.text_nickname_need_not_modify), Toast.LENGTH_SHORT);
                return;
            }
            // Shown only after every local check passes; the completion callback dismisses it.
            mContext.showProgressDialog(getString(R.string.userdata_submiting), false);
            UserInfoHelper cub = new UserInfoHelper();
            cub.updateNickName(nickname, new OnModifyNicknameListener() {
                @Override
                public void onModifyNicknameCompleted(int successed, String msg, HashMap<String, Object> args) {
                    UpgradeAccountStep3Activity.this.dismissProgressDialog();
                    // Here 0 means success: every upgrade screen closes, and any other value shows
                    // the server message and keeps the user on this page.
                    if (successed == 0) {
                        UIHelper.finishAllUpgradeAccountActs();
                        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
        }

    }

}
