/*
 * Lets the user choose how many happy coins to give the recipient picked in step 1, then submits a
 * signed transfer request. The recipient id, name and avatar url come from the launching Intent,
 * while the giftable and total balances for the current user come from ProfileConfigUtils. Every
 * edit runs dealInputChanged, which sets the clickable flag and inputValue that giveHappyCoin
 * reads later, so a confirm only sends when the latest edit passed validation. On success, step 3
 * opens and the hint is refreshed with a new giftable count; a rejection shows the server message
 * or a failure result page.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class GiveHappyCoinStep2Activity extends BaseActivity {
    private static final String ERR_STR_NETWORK = "网络异常，请稍候再试";
    private static final String GIVEING_STR = "转赠中";
    private static final String REASON_CAN_NOT_GIVE = "非充值获得的欢乐币，无法赠送他人";
    private TextView tvId, tvUsername;
    private CtSimpleDraweView ivAvatar;
    private CtSimpleDraweView ivClean;

    private TextView tvBtnConfirm;
    private TextView tvErr;
    private TextView tvCanNotGiveNum;

    private EditText editText;
    private String friendUserId;
    private String username;
    /**
     * Parsed from the input at confirm time; it feeds both the request payload and the step 3
     * text.
     */
    private long giveNum = 0;

    /**
     * Written only by dealInputChanged and setClickabble; giveHappyCoin returns at once while it
     * is false.
     */
    private boolean clickable = false;
    /**
     * Last non-empty input. It is kept when the field is emptied, but clickable is false then, so
     * it is not sent.
     */
    private Editable inputValue = null;

    /**
     * The current user's id, read once; it keys every ProfileConfigUtils lookup and is the sender
     * in the request.
     */
    private int userid;


    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.fragment_give_happy_coin_step2);
        EventUtil.onEvent("me.happycoin.give.user.number.show");
        userid = ProfileManager.getInstance().getUserProfile().getUserId();
        initUI();
        // Must run after initUI, because it writes into the avatar, name and id views that initUI
        // looks up.
        getParams_2();

        findViewById(R.id.tv_see_reason).setOnClickListener(onClickListener);
        ivAvatar.setOnClickListener(onClickListener);
        tvBtnConfirm.setOnClickListener(onClickListener);

        ivClean = (CtSimpleDraweView) findViewById(R.id.iv_clen);
        ivClean.setOnClickListener(onClickListener);
        editText = (EditText) findViewById(R.id.et_hlb_num);
        editText.addTextChangedListener(mTextWatcher);
        tvErr = (TextView) findViewById(R.id.tv_err);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume from the stored giftable count, so returning to this screen
        // shows the current stored value.
        editText.setHint("可转赠欢乐币" + getHappyCoinNumberCanGive() + "个");
    }

    private String getHappyCoinNumberCanGive() {
        return ProfileConfigUtils.getInstance().getHappyCoinNumberCanGive(userid);
    }

    private void initUI() {
        tvUsername = (TextView) findViewById(R.id.tv_name);
        tvId = (TextView) findViewById(R.id.tv_id);
        ivAvatar = (CtSimpleDraweView) findViewById(R.id.ivImag);
        tvBtnConfirm = (TextView) findViewById(R.id.btn_confirm);
        tvCanNotGiveNum = (TextView) findViewById(R.id.tv_num_can_not_give);

        // When the stored total and giftable strings are equal, every coin can be given, so the
        // non-giftable row and its divider are hidden.
        if (ProfileConfigUtils.getInstance().getHappyCoinNumberTotal(userid).equals(ProfileConfigUtils.getInstance().getHappyCoinNumberCanGive(userid))) {
            findViewById(R.id.line).setVisibility(View.GONE);
            findViewById(R.id.rl_cannot_give).setVisibility(View.GONE);
        } else {
            findViewById(R.id.line).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_cannot_give).setVisibility(View.VISIBLE);
            tvCanNotGiveNum.setText("有" + getNumCanGive() + "个不可转赠");
        }
    }

    //功能：此时赠送人欢乐币总数-可赠送欢乐币数量=不可赠送的欢乐币
    private String getNumCanGive() {
        // Returns total minus giftable. For example, 120 and 100 give 20.0, which the formatter
        // prints as "20". If parsing fails, the result stays 0. Grouping is off, so 12000 prints
        // as "12000" rather than "12,000".
        double numCanGive = 0;
        try {
            numCanGive = Double.valueOf(ProfileConfigUtils.getInstance().getHappyCoinNumberTotal(userid)) - Double.valueOf(ProfileConfigUtils.getInstance().getHappyCoinNumberCanGive(userid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        return nf.format(numCanGive);
    }

    private void getParams_2() {
        Intent intent = getIntent();
        // The same "userid" extra is read again below for the display line.
        friendUserId = intent.getStringExtra("userid");
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            HallFrescoImageLoader.loadImage(ivAvatar, url);
        }

        username = intent.getStringExtra("username");
        if (!TextUtils.isEmpty(username)) {
            // When a friend remark exists, the label becomes remark(name); otherwise it is the
            // plain name.
            String markName = getRemark(friendUserId);
            if (!TextUtils.isEmpty(markName)) {
                username = markName + "(" + username + ")";
            }
            tvUsername.setText(username);
        }

        String showid = intent.getStringExtra("userid");
        if (!TextUtils.isEmpty(showid)) {
            tvId.setText("同城游序号：" + showid);
        }
    }

    /**
     * 获取好友备注名
     */
    public static String getRemark(String friendId) {
        return ApiManager.getFriendApi().getFriendRemark(friendId);
    }

    /**
     * tvErr设置可见性的地方: 1：输入为空的时候
     * tvErr.setVisibility(View.GONE)  2：输入大于可转赠数的时候(不可点击)
     * tvErr.setVisibility(View.VISIBLE) 3：点x号按钮的时候
     * tvErr.setVisibility(View.INVISIBLE)  4：输入的是0的时候：
     * tvErr.setVisibility(View.GONE)
     */
    private void dealInputChanged(Editable s) {
        if (s != null) {
            if (s.length() < 1) {
                ivClean.setVisibility(View.GONE);
                tvBtnConfirm.setBackgroundResource(R.drawable.ic_btn_gray_fill);
                tvErr.setVisibility(View.GONE);
                clickable = false;
            } else {
                ivClean.setVisibility(View.VISIBLE);
                boolean numberToBigger = false;
                try {
                    // Compared as doubles with the stored giftable count; if either side fails to
                    // parse, the flag stays false.
                    if (Double.valueOf(s.toString()) > Double.valueOf(ProfileConfigUtils.getInstance().getHappyCoinNumberCanGive(userid))) {
                        numberToBigger = true;
                    } else {
                        numberToBigger = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Too large: the error text is shown and the button greyed. Zero: the button is
                // greyed but the error text stays hidden, so "0" and "000" give no message.
                if (numberToBigger) {
                    setClickabble(false);
                } else {
                    if (Long.valueOf(s.toString()) == 0l) {
                        tvBtnConfirm.setBackgroundResource(R.drawable.ic_btn_gray_fill);
                        tvErr.setVisibility(View.GONE);
                        clickable = false;
                    } else {
                        setClickabble(true);
                    }
                }
                inputValue = s;
            }
        }
    }

    /**
     * Every edit, including the clear from the x button, goes through dealInputChanged.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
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
    };


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_see_reason) {
                showReasonDialog();
            } else if (id == R.id.ivImag) {
                // Opens the recipient's profile, passing the current user's id as the first
                // argument.
                UIHelper.showUserinfoActivity(mContext, "" + ProfileManager.getInstance().getUserProfile().getUserId(), friendUserId);
            } else if (id == R.id.btn_confirm) {
                giveHappyCoin();
            } else if (id == R.id.iv_clen) {
                // setText("") runs the watcher, which sets tvErr to GONE; the next line then makes
                // it INVISIBLE so it keeps its layout space.
                editText.setText("");
                tvErr.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * True hides the error text and turns the button green; false shows the error text and greys
     * the button. The only false caller is the amount-too-large case.
     */
    private void setClickabble(boolean clickable) {
        this.clickable = clickable;
        if (clickable) {
            tvErr.setVisibility(View.GONE);
            tvBtnConfirm.setBackgroundResource(R.drawable.ic_btn_green_fill);
        } else {
            tvErr.setVisibility(View.VISIBLE);
            tvBtnConfirm.setBackgroundResource(R.drawable.ic_btn_gray_fill);
        }
    }

    private void giveHappyCoin() {
        // The rapid-repeat guard comes first, so a double tap cannot send two transfers.
        if (CommonUtils.isFastDouleClick()) {
            return;
        }
        if (!clickable) {
            return;
        }
        if (inputValue != null) {
            try {
                // For example, "50" gives 50; a parse failure returns before any dialog or
                // request.
                giveNum = Long.valueOf(inputValue.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // The progress dialog is dismissed in both callbacks.
        mContext.showProgressDialog(GIVEING_STR, false);
        ProfileRequestManager.giveHappyCoin(new ProfileRequestManager.GiveHappyCoinListener() {
            @Override
            public void onResult(boolean successed, String msg) {
                dismissProgressDialog();
                if (successed) {
                    goStep3();
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToastNoRepeat(msg);
                    } else {
                        // With no server message, the failure page opens; friendUserId goes in the
                        // name slot, which step 3 shows only on success.
                        UIHelper.showGiveHappyCoinStep3(GiveHappyCoinStep2Activity.this, false, giveNum + "", friendUserId);
                    }
                }
            }

            @Override
            public void onError() {
                dismissProgressDialog();
                ToastUtils.showToastNoRepeat(ERR_STR_NETWORK);
            }
        }, getRequestTag(), getPostParams());
    }

    // 跳转结果页，并刷新可转赠数量
    private void goStep3() {
        // The success page opens first, then the balance is fetched; when the result arrives, the
        // new giftable count is written into this activity's hint. Errors leave the old hint.
        UIHelper.showGiveHappyCoinStep3(GiveHappyCoinStep2Activity.this, true, giveNum + "", username);
        ProfileRequestManager.getHappyCoin(new ProfileRequestManager.GetHappyCoinNumListener() {
            @Override
            public void onResult(boolean successed, String hlbTotal, String hlbCanGive) {
                if (successed) {
                    editText.setHint("可转赠欢乐币" + hlbCanGive + "个");
                }
            }

            @Override
            public void onError() {
            }
        }, getRequestTag());
    }

    /**
     * Builds the payload: sender, receiver, amount and a millisecond timestamp, plus Sign, the MD5
     * of amount|receiver|timestamp|sender and a fixed suffix in that order. With amount 50,
     * receiver "12345" and sender 678, the signed text starts "50|12345|" then the timestamp.
     * Changing the field order or separator changes the signature. A JSONException returns
     * whatever fields were already added.
     */
    private JSONObject getPostParams() {
        long timestamp = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", userid);
            jsonObject.put("ReceiveUserId", friendUserId);
            jsonObject.put("Amount", giveNum);
            jsonObject.put("Timestamp", timestamp);
            String md5Str = giveNum + "|" + friendUserId + "|" + timestamp + "|" + userid + "|SIGN_SALT_PLACEHOLDER";
            LogUtil.d("md5Str GiveNum = " + giveNum);
            jsonObject.put("Sign", Utils.md5(md5Str));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void showReasonDialog() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_reason, null);
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.GIVE_HAPPYCOIN, 5, mContext, false) {
            @Override
            public Dialog createDialog() {
                Dialog reasonDialog = new HallAlertDialog.Builder(mContext)
                        .setDescription(REASON_CAN_NOT_GIVE).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                return reasonDialog;
            }
        };
        // DialogUtil decides whether this dialog may show now; if not, nothing is shown.
        if (!DialogUtil.needShowDialog(dialogBean)) {
            return;
        }
        dialogBean.showDialog();
    }

    /**
     * Acts only for the back button id.
     */
    public void onBackClick(View view) {
        if (view.getId() == R.id.ibtn_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key closes only this screen, returning to whatever is below it.
        finish();
    }

}
