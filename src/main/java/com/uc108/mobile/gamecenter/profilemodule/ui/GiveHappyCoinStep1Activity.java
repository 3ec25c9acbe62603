/*
 * Collects the recipient's user id for a happy-coin gift, checks it locally, then looks it up on
 * the server before opening the amount step. The text watcher keeps inputStr and the button and
 * text styling in step with the field, and the next-step click reads inputStr in getData.
 * requestFinish is cleared when a check starts and set back on every exit path, including both
 * network callbacks, so further clicks are ignored while a lookup is pending. On a successful
 * lookup, the server-returned id, name and portrait are handed to step 2.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;

public class GiveHappyCoinStep1Activity extends BaseActivity {
    private static final String ERR_SELF_GIVE = "不能转赠给自己";
    private static final String NO_USER_STR = "用户不存在";
    private static final String ERROR_STR = "网络异常，请稍候再试";
    /**
     * Ids shorter than this many characters are rejected as unknown users without any request.
     */
    private static final int ERR_ID_LEN = 3;

    private EditText editText;
    private CtSimpleDraweView ivClean;
    private TextView tvNextStep;

    private String inputStr = "";
    /**
     * True while no check is running; the next-step click only calls getData when it is true.
     */
    private boolean requestFinish = true;


    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.fragment_give_happy_coin_step1);
        EventUtil.onEvent("me.happycoin.give.user.show");
        ivClean = (CtSimpleDraweView) findViewById(R.id.iv_clen);
        ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this icon, clears
                // inputStr and greys the button.
                editText.setText("");
            }
        });
        editText = (EditText) findViewById(R.id.edit_text);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dealInputChanged(s);
            }
        });
        tvNextStep = (TextView) findViewById(R.id.tv_next_step);
        tvNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both a finished previous check and a non-empty field; otherwise the click
                // does nothing.
                if (requestFinish && !TextUtils.isEmpty(editText.getText())) {
                    getData();
                }
            }
        });
    }

    /**
     * Mirrors the field into inputStr and switches between the filled style (clean icon, green
     * button, dark text) and the empty style; a null Editable changes nothing.
     */
    private void dealInputChanged(Editable s) {
        if (s != null) {
            if (s.length() > 0) {
                ivClean.setVisibility(View.VISIBLE);
                inputStr = s.toString();
                tvNextStep.setBackgroundResource(R.drawable.ic_btn_green_fill);
                editText.setTextColor(Color.parseColor("#222222"));
            } else {
                ivClean.setVisibility(View.GONE);
                inputStr = "";
                tvNextStep.setBackgroundResource(R.drawable.ic_btn_gray_fill);
                editText.setTextColor(Color.parseColor("#c7c7cd"));
            }
        }
    }

    private void getData() {
        // Cleared before validation; every branch below, and both callbacks, set it back to true.
        requestFinish = false;
        String userid = inputStr;
        // 4294967295 is the largest unsigned 32-bit value, so "4294967296" parses but is rejected.
        long max = 4294967295L;// userid允许的最大值
        // Starts true, so any text Long.valueOf cannot parse, such as a value with too many digits
        // for a long, stays flagged and is reported as an unknown user.
        boolean tooBig = true;
        try {
            if (Long.valueOf(userid) > max) {
                tooBig = true;
            } else {
                tooBig = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, "12" fails the length check and "5000000000" fails the size check; both
        // show the same toast and make no request.
        if (userid.length() < ERR_ID_LEN || tooBig) {// 长度小于ERR_ID_LEN ，或者 超过最大值
            ToastUtils.showToastNoRepeat(NO_USER_STR);
            LogUtil.d("thmOnReserr userid = " + userid);
            requestFinish = true;
        } else {// 请求接口判断
            String myId = Integer.toString(ProfileManager.getInstance().getUserProfile().getUserId());
            // contains already covers equality: with your own id 12345, both "12345" and "9123456"
            // are refused as self-gifts.
            if (userid.equals(myId) || userid.contains(myId)) {// 输入中包含自己的userid也视为转赠给自己
                ToastUtils.showToastNoRepeat(ERR_SELF_GIVE);
                requestFinish = true;
            } else {
                mContext.showProgressDialog(getString(R.string.in_query), false);
                ProfileRequestManager.getUserInfoById(userid, new ProfileRequestManager.UserInfoListener() {
                    @Override
                    public void onResult(boolean success, String portrait, String username, String msg, String fUserid) {
                        dismissProgressDialog();
                        if (!success) {
                            ToastUtils.showToastNoRepeat(TextUtils.isEmpty(msg) ? NO_USER_STR : msg);
                            requestFinish = true;
                        } else {
                            // Passes fUserid as returned by the server, not the typed text, along
                            // with its name and portrait.
                            UIHelper.showGiveHappyCoinStep2(mContext, fUserid, username, portrait);
                            requestFinish = true;
                        }
                    }

                    @Override
                    public void onError() {
                        dismissProgressDialog();
                        ToastUtils.showToastNoRepeat(ERROR_STR);
                        requestFinish = true;
                    }
                }, getRequestTag());
            }
        }
    }

    /**
     * Acts only for the back button id; other views routed here are ignored.
     */
    public void onBackClick(View view) {
        if (view.getId() == R.id.ibtn_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


}
