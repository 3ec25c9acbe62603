/*
 * Lets the user enter a new nickname, checks it locally and submits it through UserInfoHelper.
 * onCreate binds the views and shows the current nickname from ProfileManager. After 500 ms it
 * focuses the input and opens the keyboard; onDestroy drops any pending post. On submit, spaces
 * are stripped and the rules are checked in order, showing the first failure in the error text.
 * Otherwise a progress dialog stays up until the listener answers. On success it broadcasts a
 * user-info update, sets RESULT_OK and finishes.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.listener.OnModifyNicknameListener;
import com.ct108.sdk.identity.logic.UserInfoHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

public class NewModifyNickNameActivity extends BaseActivity implements View.OnClickListener {

    private TextView nicknameTv;
    private TextView modifyerrorTv;
    private EditText modifynicknameEt;
    private Button submitBtn;
    private ImageButton backBtn;
    private TextView editNumberTv;
    /**
     * Made with the constructing thread's looper and used only for the delayed keyboard pop.
     * onDestroy empties it.
     */
    private Handler mHandler = new Handler();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifynickname);
        initView();
        initListener();
        initData();
        pop();

    }

    private void pop() {
        // The 500 ms delay lets the layout settle before focus is requested. If the activity
        // closes first, onDestroy removes this runnable.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                modifynicknameEt.requestFocus();
                AndroidInputBoard.showInputMethod(modifynicknameEt);
            }
        }, 500L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initListener() {
        submitBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

    }

    private void initData() {
        nicknameTv.setText(ProfileManager.getInstance().getUserProfile().getNickName());
        // The one-time-edit tip is shown only when the server config limits nickname changes;
        // otherwise the tip keeps its layout text.
        if (CT108SDKManager.getInstance().getServeConfig().isOnlyModifyOnce()) {
            editNumberTv.setText(getString(R.string.text_tips_editnickname));
        }
    }

    private void initView() {
        nicknameTv = findViewById(R.id.tv_nickname);
        modifyerrorTv = findViewById(R.id.tv_modifyerror);
        modifynicknameEt = findViewById(R.id.et_modifynickname);
        submitBtn = findViewById(R.id.btn_submit);
        backBtn = findViewById(R.id.ibtn_back);
        editNumberTv = findViewById(R.id.tv_editnum_tips);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            modifyNickname();
        } else if (id == R.id.ibtn_back) {
            finish();
        }

    }

    private void modifyNickname() {
        // Only the plain space character is removed, so "a b" becomes "ab" while tabs stay. All
        // checks below use the stripped value.
        String nickname = modifynicknameEt.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(nickname)) {
            modifyerrorTv.setText(getString(R.string.text_nickname_not_empty));
        } else if (!ByteUtil.isUTF8(nickname.getBytes())) {
            modifyerrorTv.setText(getString(R.string.text_nickname_not_regulation));
        } else if (!isLengthOk(nickname)) {
            modifyerrorTv.setText(getString(R.string.text_nickname_length_not_regulation));
        } else if (nickname.contains("~") || nickname.contains("@")) {
            modifyerrorTv.setText(getString(R.string.text_nickname_contain_specialchar));
        } else if (nickname.equals(ProfileManager.getInstance().getUserProfile().getNickName())) {// 传入自己当前的昵称，不需要修改
            modifyerrorTv.setText(getString(R.string.text_nickname_need_not_modify));
        } else {
            mContext.showProgressDialog(getString(R.string.loading), false);
            // The progress dialog stays up until onModifyNicknameCompleted dismisses it.
            userInfoHelper.updateNickName(nickname, onModifyNicknameListener);
        }
    }

    /**
     * Measures the length in GBK bytes and accepts 2 to 16. For example, "a" is 1 byte and fails,
     * "ab" is 2 and passes, and nine Chinese characters make 18 bytes and fail. An encoding
     * exception leaves the result false.
     */
    private boolean isLengthOk(String nickname) {
        boolean ok = false;
        try {
            if (nickname.getBytes("GBK").length >= 2 && nickname.getBytes("GBK").length <= 16) {
                ok = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    private UserInfoHelper userInfoHelper = new UserInfoHelper();
    OnModifyNicknameListener onModifyNicknameListener = new OnModifyNicknameListener() {
        @Override
        public void onModifyNicknameCompleted(int result, String errormsg, HashMap<String, Object> extra) {
            // The dialog is dismissed before branching, so it closes on both success and failure.
            dismissProgressDialog();
            // A result of 0 is treated as success; any other value shows the returned error
            // message as a toast.
            if (result == 0) {
                EventUtil.onEvent("event_success_myuserinfo_nickname");

                ToastUtils.showToast(NewModifyNickNameActivity.this.getString(R.string.toast_nickname_modify_success), 0);

                Intent updateIntent = new Intent();
                updateIntent.setAction(BroadcastActions.TAG_USER_INFO_UPDATE);
                // Sends a local broadcast so other screens listening for user-info updates reload
                // the profile. RESULT_OK also informs the caller that started this activity for a
                // result.
                BroadcastManager.getInstance().sendLocalBroadcast(updateIntent);
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showToast(errormsg, 0);
            }
        }
    };
}
