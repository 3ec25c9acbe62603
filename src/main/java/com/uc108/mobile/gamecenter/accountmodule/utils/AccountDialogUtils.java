/*
 * Builds a real-name verification dialog in which the user enters a name and an 18-character ID
 * number, which are sent to the account API for checking. The isForce and isFramPay flags decide
 * which exits the user has: a close icon, a switch-account link, or the back key. Local checks
 * (already verified, empty fields, length) run before any network call. The server's result either
 * closes the dialog or shows its message inline. The method does not call show(); the caller must
 * display the returned dialog.
 */
package com.uc108.mobile.gamecenter.accountmodule.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.utils.ActivityUtils;
import com.uc108.mobile.basecontent.widget.SpecialDialog;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

public class AccountDialogUtils {

    /**
     * 实名 isForce  是否强制实名（true：强制实名） isFramPay:是否从窗口进来的实名
     */
    public static Dialog showIdcardAuthorDialog(final Activity activity, final boolean isFramPay, final boolean isForce) {
        // The dialog attaches to whichever activity is currently showing, not to the activity
        // argument, which is used only to finish the caller on close. If nothing is showing, the
        // method returns null, so callers must check for null.
        final Activity context = ActivityUtils.getShowingActivity();
        if (context == null) {
            return null;
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_idcardauthor, null);
        ImageView shutdownIgv = (ImageView) contentView.findViewById(R.id.igv_shutdown);
        final EditText nameEt = (EditText) contentView.findViewById(R.id.et_name);
        final EditText idcardEt = (EditText) contentView.findViewById(R.id.et_idcard);
        final TextView tipsTv = (TextView) contentView.findViewById(R.id.tv_errortips);
        Button submitBtn = (Button) contentView.findViewById(R.id.btn_submit);
        final ImageView nameClearIgv = (ImageView) contentView.findViewById(R.id.igv_nameclear);
        final ImageView idcardClearIgv = (ImageView) contentView.findViewById(R.id.igv_idcardclear);
        TextView goLoginTextView = (TextView) contentView.findViewById(R.id.goLoginTextView);
        // Forced mode hides the close icon and offers switching accounts instead.
        if (isForce) {
            shutdownIgv.setVisibility(View.INVISIBLE);//强制实名不允许右上角关闭
            goLoginTextView.setVisibility(View.VISIBLE);
        } else {
            shutdownIgv.setVisibility(View.VISIBLE);
            goLoginTextView.setVisibility(View.GONE);
        }
        // Applied after the isForce branch so that the payment entry overrides it. With isFramPay
        // and isForce both true, the close icon is visible and the go-login link is hidden.
        if (isFramPay) {
            shutdownIgv.setVisibility(View.VISIBLE);
            goLoginTextView.setVisibility(View.GONE);
        }
        final SpecialDialog mIdcardAuthorDialog = new SpecialDialog(322, context);
        mIdcardAuthorDialog.setMyContent(contentView);
        mIdcardAuthorDialog.setCanceledOnTouchOutside(false);
        //禁止空格输入
        CommonUtils.setEditTextInhibitInputSpace(nameEt);
        CommonUtils.setEditTextInhibitInputSpace(idcardEt);
        //监听输入框内容,控制输入框关闭按钮
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the field has text, so an empty field has
                // nothing to clear.
                if (nameEt.getText().toString().length() > 0) {
                    nameClearIgv.setVisibility(View.VISIBLE);
                } else {
                    nameClearIgv.setVisibility(View.INVISIBLE);
                }
            }
        });
        idcardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (idcardEt.getText().toString().length() > 0) {
                    idcardClearIgv.setVisibility(View.VISIBLE);
                } else {
                    idcardClearIgv.setVisibility(View.INVISIBLE);
                }
            }
        });
        //限制输入框内容
        idcardEt.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                // Reports a password input type while only the characters from the
                // idcard_only_can_input resource can be typed.
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                return context.getResources().getString(R.string.idcard_only_can_input).toCharArray();
            }
        });
        //限制输入框长度
        nameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        // Names are capped at 15 characters and ID numbers at 18; the submit check below also
        // requires exactly 18.
        idcardEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

        //清空输入框
        idcardClearIgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idcardEt.setText("");
            }
        });
        shutdownIgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIdcardAuthorDialog.dismiss();
                //从结算进入的强制实名，关闭时同时关闭activity
                if (isFramPay && isForce) {
                    // Only in the payment-and-forced case does closing also finish the calling
                    // activity, and only if it is still alive.
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        });
        goLoginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the friend module out and records the logout flag before opening the login
                // screen; the current activity is finished after the dialog is dismissed.
                ApiManager.getFriendApi().friendLogout(true);
                ApiManager.getAccountApi().setLoginOutFlag(true);
                ApiManager.getAccountApi().openLoginActivity(context, true);
                context.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                mIdcardAuthorDialog.dismiss();
                context.finish();
            }
        });
        nameClearIgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEt.setText("");
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否已经实名验证过，直接读取用户信息判断
                if (ProfileManager.getInstance().getUserProfile().isRealNameAuthention()) {
                    // A profile that is already verified is closed with no network call.
                    mIdcardAuthorDialog.dismiss();
                    return;
                }
                //判断实名信息是否为空
                if ("".equals(nameEt.getText().toString()) || "".equals(idcardEt.getText().toString())) {
                    // Blank fields show an inline error and keep the dialog open; spaces cannot be
                    // typed, so "" is the only empty case.
                    tipsTv.setVisibility(View.VISIBLE);
                    tipsTv.setText(context.getString(R.string.text_input_canot_empty));
                    return;
                }
                //判断是否是合法的身份证号
                if (idcardEt.getText().toString().length() == 18) {
                    //身份证格式验证通过，使用用户输入信息调用实名验证接口
                    ApiManager.getAccountApi().cardIDTrueName(nameEt.getText().toString(), idcardEt.getText().toString(), new AccountApi.CardIDTrueNameListener() {
                        // The callback updates this dialog's views directly. A result of 0 means
                        // success; any other result shows the server's msg in the tips line.
                        @Override
                        public void onRealNameCompleted(int result, String msg, HashMap<String, Object> map) {
                            if (result == 0) {
                                //实名认证成功
                                mIdcardAuthorDialog.dismiss();
                                ToastUtils.showToast(context.getString(R.string.toast_idcard_author_success),
                                        Toast.LENGTH_SHORT);
                            } else {
                                tipsTv.setVisibility(View.VISIBLE);
                                tipsTv.setText(msg);
                            }
                        }
                    });
                } else {
                    // A length other than 18 (for example a 15-character entry) is rejected
                    // locally with no API call.
                    tipsTv.setVisibility(View.VISIBLE);
                    tipsTv.setText(context.getString(R.string.text_idcard_number_error));
                }
            }
        });

        mIdcardAuthorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //监听返回键的消息
                if (!isForce && keyCode == KeyEvent.KEYCODE_BACK) {
                    mIdcardAuthorDialog.dismiss();
                    return true;
                } else if (isForce && keyCode == KeyEvent.KEYCODE_BACK) {
                    // In forced mode the back key is consumed and ignored, even when the payment
                    // flag has made the close icon visible; other keys fall through with false.
                    return true;
                }
                return false;
            }
        });
        // Returned without being shown.
        return mIdcardAuthorDialog;
    }
}
