/*
 * Collects a real name and ID card number, checks them locally, sends them through UserInfoHelper,
 * and reacts in onRealNameCompleted by showing the error inline or closing and resuming.
 * setSceneType should run before show, because it sets isForce, isAllowClose and isAllowDefault,
 * and initView, the back key handler, registerRealName and close all read them. With a pay order
 * attached, a forced scene resumes payment after success or a permitted close, and otherwise
 * reports a payment failure to TcyListenerWrapper. A static flag stops a second show while one of
 * these dialogs is up.
 */
package com.ct108.sdk.identity.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.plugin.AppProtocol;
import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.R;
import com.ct108.sdk.common.Utility;
import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.listener.Ct108TextChangedListener;
import com.ct108.tcysdk.listener.OnAndroidBackKeyClickedListener;
import com.ct108.sdk.identity.listener.OnRealNameListener;
import com.ct108.sdk.identity.logic.UserInfoHelper;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class RealNameAuthenticationDialog extends BaseDialog implements View.OnClickListener, OnRealNameListener {

    /**
     * Static, so every instance shares it; show creates no dialog while it is true, and the
     * dismiss listener resets it.
     */
    private static boolean isShowing = false;
    private EditText mRealNameEditText;
    private EditText mCardIDEditText;
    private View mLayout;
    private TextView mHintTextView;
    private Button mSaveButton;
    private ImageButton mBackButton;
    private ImageButton mRealNameClearButton;
    private ImageButton mCardIDClearButton;
    private TextView errorName;
    private String mRealName;
    private String mCardID;
    /**
     * Reset at the start of each save attempt and set to true only once all local checks pass.
     */
    private boolean isPassVerify = false;
    /**
     * True only for scene type 2; it sends close down the payment path.
     */
    private boolean isForce;
    private boolean isAllowClose;
    private boolean isAllowDefault;
    private Dialog dialog;
    private String content = "根据文化部《网络游戏管理暂行办法》，游戏用户需进行实名认证以确保账号安全。";
    /**
     * Order handed to AppProtocol.startPay after success or a permitted forced close; null means
     * no payment follows.
     */
    private Map<String, Object> payOrderInfo;
    private int sceneType;
    private ImageButton mShutDownButton;

    public RealNameAuthenticationDialog(Context context, String dialogString) {
        super(context, dialogString);
    }

    /**
     * 初始控件
     */
    private void initView() {
        mLayout = LayoutInflater.from(context).inflate(
                R.layout.ct108_real_name_authentication, null);
        mHintTextView = (TextView) mLayout.findViewById(R.id.hintTv);
        mSaveButton = (Button) mLayout.findViewById(R.id.save);
        mBackButton = (ImageButton) mLayout.findViewById(R.id.back);
        mRealNameClearButton = (ImageButton) mLayout
                .findViewById(R.id.username_clear);
        mCardIDClearButton = (ImageButton) mLayout
                .findViewById(R.id.cardId_clear);
        mRealNameEditText = (EditText) mLayout.findViewById(R.id.user);
        mCardIDEditText = (EditText) mLayout.findViewById(R.id.cardId);
        errorName = (TextView) mLayout.findViewById(R.id.errorName);
        mShutDownButton = (ImageButton) mLayout.findViewById(R.id.shutdown_button);
        mSaveButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mRealNameClearButton.setOnClickListener(this);
        mCardIDClearButton.setOnClickListener(this);
        mShutDownButton.setOnClickListener(this);

        //不允许关闭且非强制时隐藏关闭按钮
        if (!isAllowClose && !isForce) {
            mShutDownButton.setVisibility(View.GONE);
        }
        
        mHintTextView.setText(content);
        if (!needBackButton()) {
            mBackButton.setVisibility(View.INVISIBLE);
        }

        // Each clear button is visible only while its field holds text, and it is hidden again as
        // soon as the field becomes empty.
        mRealNameEditText.addTextChangedListener(new Ct108TextChangedListener() {
            @Override
            public void afterTextChanged(Editable arg0) {
                super.afterTextChanged(arg0);
                if (mRealNameEditText.getText().toString().equals("")) {
                    mRealNameClearButton.setVisibility(View.GONE);
                } else {
                    mRealNameClearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        mCardIDEditText.addTextChangedListener(new Ct108TextChangedListener() {
            @Override
            public void afterTextChanged(Editable arg0) {
                super.afterTextChanged(arg0);
                if (mCardIDEditText.getText().toString().equals("")) {
                    mCardIDClearButton.setVisibility(View.GONE);
                } else {
                    mCardIDClearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 设置支付订单
     */
    public RealNameAuthenticationDialog setPayOrderInfo(Map<String, Object> payOrderInfo) {
        this.payOrderInfo = payOrderInfo;
        return this;
    }

    /**
     * 1:登录后，2:支付前，0：其他
     */
    public RealNameAuthenticationDialog setSceneType(int sceneType) {
        // Any other value leaves the three flags unchanged, which on a fresh dialog means false,
        // so the dialog cannot be closed.
        this.sceneType = sceneType;
        // Before pay: a forced flow whose closability and default fill come from the certification
        // info.
        if (sceneType == 2) {
            this.isForce = true;
            this.isAllowClose = CT108SDKManager.getInstance()
                    .getCertificationInfo().isAllowCloseBeforePay();
            this.isAllowDefault = CT108SDKManager.getInstance()
                    .getCertificationInfo().isAllowDefaultBeforePay();
        }
        if (sceneType == 1) {
            this.isForce = false;
            this.isAllowClose = CT108SDKManager.getInstance()
                    .getCertificationInfo().isAllowCloseAfterLogin();
            this.isAllowDefault = CT108SDKManager.getInstance()
                    .getCertificationInfo().isAllowDefaultAfterLogin();
        }
        // Scene 0 can always be closed, but its default fill follows the after-login setting.
        if (sceneType == 0) {
            this.isForce = false;
            this.isAllowClose = true;
            this.isAllowDefault = CT108SDKManager.getInstance()
                    .getCertificationInfo().isAllowDefaultAfterLogin();
        }
        return this;
    }

    public void show() {
        // Views are inflated before the flag check, so this also happens when no new dialog is
        // created.
        initView();
        if (!isShowing) {
            isShowing = true;
            dialog = Utility.createAlertDialog(context, mLayout);
            // The dialog is shown only on a non-finishing Activity; isShowing then records whether
            // it actually appeared, so a non-Activity context leaves the flag false.
            if (context != null && context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    dialog.show();
                }
            }
            isShowing = dialog.isShowing();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    isShowing = false;
                }
            });

            // Returning true consumes the back key and keeps the dialog open; when forced or
            // closable, close runs instead and the key is not consumed.
            dialog.setOnKeyListener(new OnAndroidBackKeyClickedListener() {

                @Override
                public boolean onBackKeyClicked() {
                    if (isForce || isAllowClose) {
                        close();
                        return false;
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        // The clear buttons are tested separately from the chain below, which routes shutdown,
        // back and save.
        if (R.id.username_clear == viewId) {
            mRealNameEditText.setText("");
        }
        if (R.id.cardId_clear == viewId) {
            mCardIDEditText.setText("");
        }
        if (viewId == R.id.shutdown_button) {
            close();
        } else if (R.id.back == viewId) {
            // Back returns to the user dialog named by dialogString, which is passed in through
            // the constructor.
            closeDialog();
            DialogHelper.showUserDialog(dialogString);
        } else if (R.id.save == viewId) {
            registerRealName();
        }
    }

    /**
     * 注册实名
     */
    private void registerRealName() {

        isPassVerify = false;
        mRealName = mRealNameEditText.getText().toString();
        mCardID = mCardIDEditText.getText().toString();
        // The fixed default pair is used only when both fields are empty; if only one field is
        // filled, the completeness error below is shown.
        if (isAllowDefault) {
            if ((mRealName == null || mRealName.equals("")) && (mCardID == null || mCardID.equals(""))) {
                mRealName = "张三";
                mCardID = "110100198906020030";
            }
        }
        // The checks run in order (completeness, name format, ID format), and only the first
        // failure is shown in errorName.
        if (mRealName == null || mRealName.equals("") || mCardID == null || mCardID.equals("")) {
            showError(true, "请完整填写实名信息");
        } else if (!StringUtils.isVaildRealName(mRealName)) {
            showError(true, "姓名不符合规范");
        } else if (!StringUtils.isVaildIDCard(mCardID)) {
            showError(true, "身份证号码不符合规范");
        } else {
            isPassVerify = true;
            UserInfoHelper userInfoHelper = new UserInfoHelper();
            // The result comes back through onRealNameCompleted on this dialog; the loading
            // indicator starts after the request is sent.
            userInfoHelper.cardIDTrueName(mRealName, mCardID, this);
            showLoading();
        }
    }

    @Override
    public void close() {
        // Four outcomes: forced and closable dismisses and resumes any order; forced and not
        // closable reports failure and dismisses; not forced dismisses only when closable;
        // otherwise nothing happens.
        if (isForce) {
            if (isAllowClose) {
                closeDialog();
                if (payOrderInfo != null) {
                    // Payment restarts 500 ms after the dismiss is requested.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppProtocol.getInstance().startPay(payOrderInfo);
                        }
                    }, 500);
                }
            } else {
                Ct108Toast.makeText(context, "支付失败，请先进行实名认证", Toast.LENGTH_SHORT).show();
                // Result code 9 with a payment-failure message goes to the global listener with no
                // data.
                TcyListenerWrapper.getInstance().onCallback(9, "支付失败", null);
                closeDialog();
            }
        } else {
            if (isAllowClose) {
                closeDialog();
            }
        }
    }

    /**
     * Nulling the field makes repeated calls harmless; the static flag is reset by the dismiss
     * listener, not here.
     */
    private void closeDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The parameter shadows the static field. When false, the label is hidden but its text is
     * still replaced.
     */
    private void showError(boolean isShowing, String msg) {
        if (isShowing) {
            errorName.setVisibility(View.VISIBLE);
            errorName.setText(msg);
        } else {
            errorName.setVisibility(View.INVISIBLE);
            errorName.setText(msg);
        }
    }

    @Override
    public void onRealNameCompleted(int result, String msg, HashMap<String, Object> hashMap) {
        // Loading is hidden in both branches; a failure keeps the dialog open with the server
        // message as the error.
        hideLoading();
        if (result == 0) {
            Ct108Toast.makeText(context, "实名认证成功", Toast.LENGTH_SHORT).show();
            closeDialog();
            // The user center is reopened only when this dialog was launched from it.
            if ("DIALOG_USER_CENTER".equals(this.dialogString)) {
                DialogHelper.showUserDialog("DIALOG_USER_CENTER");
            }
            // Unlike close, payment resumes here at once, with no delay.
            if (isForce && payOrderInfo != null) {
                AppProtocol.getInstance().startPay(payOrderInfo);
            }
        } else {
            showError(true, msg);
        }
    }

}
