/*
 * Third step of phone registration: with the new account already logged in, the user can upload an
 * avatar and change the nickname before going to the hall home screen. On open it finishes every
 * other tracked activity, hides the username input when the identity does not allow renaming, and
 * shows the current nickname. The submit button is enabled once an avatar has been uploaded or the
 * username field holds non-blank text. Every exit (back, skipping with an empty name, or a
 * successful rename) opens the home screen and finishes this activity, and all but a failed rename
 * send the cancel-rename broadcast.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Activity;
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
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

/**
 * 类描述: 手机号注册第三步页面
 */
public class PhoneRegisterStep3Activity extends BaseActivity {
    private String lastInputString = "";
    /**
     * A single helper is created with the activity and used for every nickname update.
     */
    private UserInfoHelper userInfoHelper = new UserInfoHelper();
    TextView nicknameTv;
    Button submitBtn;
    /**
     * Set only by a successful avatar upload; afterwards the text watcher keeps submit enabled
     * even when the name field is blank.
     */
    Boolean uploadAvatar = false;

    private void finishOtherActivities() {
        // Goes through the activity list held by BaseActivity and finishes every entry except
        // instances of this class, so back from here cannot return to earlier registration
        // screens.
        for (Activity activity : mActivities) {
            if (!(activity instanceof PhoneRegisterStep3Activity)) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register_step3);
        finishOtherActivities();
        if (!ProfileManager.getInstance().getUserIdentity().isAllowModifyUsername()) {
            findViewById(R.id.et_username).setVisibility(View.GONE);
            findViewById(R.id.tv_username_tip).setVisibility(View.GONE);
        }
        nicknameTv = (TextView) findViewById(R.id.tv_nickname);
        submitBtn = (Button) findViewById(R.id.btn_submit);
        final EditText mEtUsername = (EditText) findViewById(R.id.et_username);
        // textWatcher is a field initializer, so it is set when the activity is constructed,
        // before onCreate attaches it.
        mEtUsername.addTextChangedListener(textWatcher);
        nicknameTv.setText(ProfileManager.getInstance().getUserProfile().getNickName());
        if (CT108SDKManager.getInstance().getServeConfig().isOnlyModifyOnce()) {
            TextView tipTv = (TextView) findViewById(R.id.tv_username_tip);
            tipTv.setText(getString(R.string.text_tips_editnickname));
        }
        // The same call is made again in sendCancelModifyNameDialogBroadcast on each exit path.
        ApiManager.getHallApi().setFirstToVersion(false, ProfileManager.getInstance().getUserProfile().getUserId() + "");

    }

    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.ibtn_back || id == R.id.tv_goback) {
            onBackPressed();
        } else if (id == R.id.iv_avatar) {
            AvatarUploader.startUpload(mContext, new AvatarUploader.Callback() {
                @Override
                public void onSuccess(String url, String thumbUrl) {
                    // After a successful upload, the placeholder is hidden and submit is enabled.
                    // The portrait is cached for this user and shown, the data centre gets it in
                    // the auditing state, and a user-info-update broadcast goes out so other
                    // screens refresh.
                    findViewById(R.id.ll_avatar_none).setVisibility(View.GONE);
                    Toast.makeText(mContext, getString(R.string.toast_uploadavator_success), Toast.LENGTH_SHORT).show();
                    submitBtn.setClickable(true);
                    submitBtn.setEnabled(true);
                    uploadAvatar = true;
                    ImageData data = new ImageData(String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()), url, "", "");
                    PortraitImageDataOperator.addPortraitImageData(data);
                    HallFrescoImageLoader.displaySmallAvatar(((CtSimpleDraweView) findViewById(R.id.iv_avatar)), thumbUrl, url);
                    PortraitData portraitData = new PortraitData();
                    portraitData.portraiturl = url;
                    portraitData.userid = ProfileManager.getInstance().getUserProfile().getUserId();
                    portraitData.status = PortraitData.STATUS_AUDING;
                    UserDataCenter.getInstance().setPortraitData(portraitData);
                    Intent intent = new Intent();
                    intent.setAction(BroadcastActions.TAG_USER_INFO_UPDATE);
                    BroadcastManager.getInstance().sendLocalBroadcast(intent);
                }

                @Override
                public void onFailure(String msgError, String error) {
                    Toast.makeText(mContext, msgError, Toast.LENGTH_SHORT).show();
                }
            });

        } else if (id == R.id.btn_submit) {
            // Trims the name and removes all inner spaces, so "a b" is submitted as "ab"; a name
            // that is empty after this skips renaming and goes straight home.
            String nickName = ((EditText) findViewById(R.id.et_username)).getText().toString().trim().replace(" ", "");
            if (TextUtils.isEmpty(nickName)) {
                sendCancelModifyNameDialogBroadcast();
                UIHelper.showHallHomeActivity(PhoneRegisterStep3Activity.this);
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            } else {
                modifyNickname(nickName);
            }
        }
    }


    /**
     * 功能描述: <br>提交昵称
     */
    private void modifyNickname(String nickName) {
        try {
            // Checks run in order and the first failure shows its toast. The name must be 2 to 16
            // bytes in GBK, where an ASCII character counts 1 and a common Chinese character
            // counts 2, so 9 Chinese characters (18 bytes) are rejected. It must not contain "~"
            // or "@", must pass the UTF-8 check, and must differ from the current nickname.
            if (TextUtils.isEmpty(nickName)) {
                ToastUtils.showToastNoRepeat(R.string.text_nickname_not_empty);
            } else if (nickName.getBytes("GBK").length < 2 || nickName.getBytes("GBK").length > 16) {
                ToastUtils.showToastNoRepeat(R.string.text_nickname_length_not_regulation);
            } else if (nickName.contains("~") || nickName.contains("@")) {
                ToastUtils.showToastNoRepeat(R.string.text_nickname_contain_specialchar);
            } else if (!(ByteUtil.isUTF8(nickName.getBytes()))) {
                ToastUtils.showToast(getString(R.string.text_nickname_not_regulation), Toast.LENGTH_SHORT);
            } else if (nickName.equals(ProfileManager.getInstance().getUserProfile().getNickName())) {
                ToastUtils.showToast(getString(R.string.text_nickname_need_not_modify), Toast.LENGTH_SHORT);
            } else {
                mContext.showProgressDialog(getString(R.string.userdata_submiting), false);
                userInfoHelper.updateNickName(nickName, new OnModifyNicknameListener() {
                    @Override
                    public void onModifyNicknameCompleted(int retCode, String retMsg, HashMap<String, Object> hashMap) {
                        dismissProgressDialog();
                        // Only retCode 0 leaves the screen; any other code keeps the user here
                        // with the server message and sends no broadcast.
                        if (retCode == 0) {
                            UIHelper.showHallHomeActivity(PhoneRegisterStep3Activity.this);
                            sendCancelModifyNameDialogBroadcast();
                            finish();
                            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
                        } else {
                            Toast.makeText(mContext, retMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
        }
    }

    /**
     * 取消掉修改昵称的弹框
     */
    private void sendCancelModifyNameDialogBroadcast() {
        // Tells listeners to close the modify-nickname dialog; it is sent on every exit except a
        // failed rename.
        Intent intent = new Intent();
        intent.setAction(BroadcastActions.TAG_CANCEL_MODIFYNICKNAME_DIALOG);
        BroadcastManager.getInstance().sendLocalBroadcast(intent);
        ApiManager.getHallApi().setFirstToVersion(false, ProfileManager.getInstance().getUserProfile().getUserId() + "");
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtil.d("beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtil.d("onTextChanged");
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (lastInputString == null) {
                lastInputString = "";
            }

            // Submit stays usable once an avatar is uploaded; otherwise it follows whether the
            // trimmed text is non-empty, e.g. "   " disables it.
            if (!uploadAvatar && TextUtils.isEmpty(s.toString().trim())) {
                submitBtn.setEnabled(false);
                submitBtn.setClickable(false);
            }else{
                submitBtn.setEnabled(true);
                submitBtn.setClickable(true);
            }
        }

    };

    @Override
    public void onBackPressed() {
        // Back never returns to an earlier screen: it opens the hall home screen, finishes this
        // activity and sends the cancel-rename broadcast.
        UIHelper.showHallHomeActivity(this, 0, false, false);
        finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        sendCancelModifyNameDialogBroadcast();
    }
}
