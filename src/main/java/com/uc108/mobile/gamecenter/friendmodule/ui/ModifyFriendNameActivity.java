/*
 * Lets the user edit the remark name of one friend, whose id and name arrive as Intent extras
 * under FRIEND_ID and USERNAME. The box starts with the friend's stored remark from
 * GlobalData.friendlist, or else the name cut to fit, and the TextWatcher cuts any text past
 * MAX_LEN GBK bytes as it is typed. Tapping finish checks the text in isOK and sends it with
 * ActionModifyRemark. onActionCompleted then returns it under the "remark" extra and closes, or
 * shows the failure reason; the back button returns RESULT_OK with no data, so callers can tell a
 * saved remark by the extra.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.action.ActionModifyRemark;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.listener.OnActionListener;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.ClearEditText;
import com.uc108.mobile.gamecenter.friendmodule.R;

import java.io.UnsupportedEncodingException;

public class ModifyFriendNameActivity extends BaseActivity implements OnActionListener {
    private static final String MYTAG = ModifyFriendNameActivity.class.getSimpleName();
    public static final String USERNAME = "username";
    /**
     * Limit in GBK-encoded bytes, where ASCII characters take one byte and Chinese characters two,
     * so 16 bytes allow 16 letters or 8 Chinese characters.
     */
    private static final int MAX_LEN = 16;
    public static final String FRIEND_ID = "friendid";
    private String friendid = "";
    /**
     * Set by isOK from the box and read by modifyRemark and putResult, so isOK must run before
     * either.
     */
    private String remark = "";
    private String friendName= "";
    private ImageButton mBtnBack;
    private TextView mTvFinish;
    private TextView mTvNumber;
    private ClearEditText mEtUsername;
	private Handler mHandler = new Handler();

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_finish) {
                if (isOK()) {
                    modifyRemark();
                }
            } else if (id == R.id.ibtn_back) {
                // Backing out also reports RESULT_OK, but without the "remark" extra that
                // putResult adds.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    };
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);

        setContentView(R.layout.activity_modify_friendname);
        Intent intent = getIntent();
        friendid = intent.getStringExtra(FRIEND_ID);
        friendName =intent.getStringExtra(USERNAME);
        LogUtil.d(MYTAG + "modifyFriendName::username = " + friendName);
        initUI();
    }

    private void initUI() {
        mTvFinish = (TextView) findViewById(R.id.tv_finish);
        mTvFinish.setOnClickListener(listener);
        mBtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        mBtnBack.setOnClickListener(listener);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mEtUsername = (ClearEditText) findViewById(R.id.et_username);
        mEtUsername.addTextChangedListener(mTextWatcher);
        // Example: a 20-letter name gives index 16, so 17 letters go into the box and the
        // TextWatcher then cuts them to 16; a name that fits gives its last index, so the whole
        // name is kept.
        int index = getIndex(friendName);
        String showRemark = getRemark();
        if (!TextUtils.isEmpty(showRemark)) {
            mEtUsername.setText(showRemark);
        } else {
            mEtUsername.setText(friendName.substring(0, index + 1));
        }
        // Puts the cursor after the loaded text.
        mEtUsername.setSelection(mEtUsername.getText().length());
        // Shows the keyboard after 299 ms; onDestroy removes the pending runnable.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidInputBoard.showInputMethod(mEtUsername);
            }
        }, 299);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 获取备注信息
     */
    private String getRemark() {
        String remarkValue;
        // Returns the Remark of the first friendlist entry whose FriendId matches friendid, which
        // may itself be empty; returns null when no entry matches.
        for (FriendData d : GlobalData.friendlist) {
            if (TextUtils.equals(d.FriendId, friendid)) {
                remarkValue = d.Remark;
                return remarkValue;
            }
        }
        remarkValue = null;
        return remarkValue;
    }

    private boolean isOK() {
        boolean isOK = false;
        remark = mEtUsername.getText().toString();
        // Whitespace-only text is rejected; otherwise the untrimmed text is measured and sent.
        if (TextUtils.isEmpty(remark.trim())) {
            Toast.makeText(mContext, "备注不能为空", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Repeats the watcher's byte check before sending; an encoding exception leaves
                // isOK false, which blocks the submit.
                if (remark.getBytes("GBK").length > MAX_LEN) {
                    Toast.makeText(mContext, "备注名不能多于" + MAX_LEN + "个英文字符或" + MAX_LEN / 2
                            + "个中文字符~", Toast.LENGTH_SHORT).show();
                } else {
                    isOK = true;
                }

            } catch (UnsupportedEncodingException e) {
                LogUtil.e(e.getMessage());
                e.printStackTrace();
            }
        }

        return isOK;
    }

    private void modifyRemark(){
        AndroidInputBoard.dismissInputMethod(mEtUsername);
        // friendid must be a decimal number string, or parseInt throws NumberFormatException
        // before any request is made.
        int id = Integer.parseInt(friendid);
        showProgressDialog(getString(R.string.userdata_submiting),false);
        // This activity is the listener, so the result arrives in onActionCompleted.
        ActionModifyRemark action = new ActionModifyRemark(this);
        action.modifyRemark(id, remark);
    }

    @Override
    public void onActionCompleted(boolean success, String reason) {
        dismissProgressDialog();
        if (success) {
            EventUtil.onEvent("remark_success");
            LogUtil.d(MYTAG + " modify friend name return message" + reason);
            // The remark is put in the result before finish so the caller receives it.
            putResult();
            finish();
        } else {
            Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
            LogUtil.d(MYTAG + "modifyname onActionCompleted return false");
        }
    }
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence inputString;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

		@Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            inputString = s;
            try {
                // Example: typing a ninth Chinese character makes 18 bytes; getIndex returns 8, so
                // the text is cut to 8 characters (16 bytes). The setText call re-enters this
                // watcher, but the cut text fits, so no further cut happens.
                if (inputString.toString().getBytes("GBK").length > MAX_LEN) {
                    inputString = inputString.subSequence(0, getIndex(inputString));
                    mEtUsername.setText(inputString);
                    // 截断后把光标移到末尾
                    mEtUsername.setSelection(inputString.length());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clears the counter label after every change.
            mTvNumber.setText("");
        }
    };

    /**
     * 按GBK字节数计算截断位置，超过MAX_LEN字节前的下标
     */
	public int getIndex(CharSequence charSequence) {
        int i = 0;
        // Grows the prefix one character at a time and returns one less than the first prefix
        // length whose GBK size passes MAX_LEN; the full text is never measured, so if no shorter
        // prefix passes it returns length - 1. Examples: 17 letters return 16, 20 letters return
        // 16, "abc" returns 2 and an empty string returns -1.
        while (i < charSequence.length()) {
            try {
                if (charSequence.subSequence(0, i).toString().getBytes("GBK").length
                        > MAX_LEN) {
                    return i - 1;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            i++;
        }
        return --i;
    }
    
    private void putResult(){
    	// Called only after a successful save, so the "remark" extra is present exactly when the
    	// new remark was accepted.
    	Intent it = new Intent();
    	it.putExtra("remark", remark);
    	setResult(Activity.RESULT_OK,it);
    }
}
