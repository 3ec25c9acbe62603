/*
 * Runs a username and password login through the SDK's UserLoginHelper and reports the outcome to
 * a LoginView. A blocking progress dialog stays up until the SDK's completion callback, which maps
 * status code 0 to success and every other code to an error, rewriting network-related messages
 * into a fixed no-network text.
 */
package com.uc108.mobile.gamecenter.accountmodule.presenter;

import android.content.Context;

import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.ui.baseview.LoginView;

import java.util.HashMap;

public class LoginPresenter {

    private LoginView loginView;
    private UserLoginHelper userLoginHelper;

    public LoginPresenter(Context context, LoginView loginView) {
        this.loginView = loginView;
        // One helper serves every login call, so each call to login replaces its completion
        // listener.
        userLoginHelper = new UserLoginHelper(context);
    }

    public void login(final BaseActivity activity, String userName, String password) {
        // The dialog cannot be cancelled by the user; the completion callback dismisses it for
        // every status code.
        activity.showProgressDialog(activity.getString(R.string.dilaog_tips_logining), false);
        userLoginHelper.setLoginCompleted(new OnLoginCompletedListener() {
            @Override
            public void onLoginCompleted(int statusCode, String msg,
                                         HashMap<String, Object> jsonData) {
                activity.dismissProgressDialog();
                if (statusCode == 0) {
                    loginView.loginSuccess();
                } else {
                    // Any message containing the word for "network" is replaced by a fixed
                    // no-network message with code -1, for example a timeout text becomes (-1,
                    // no-network hint); other failures keep the SDK's code and message.
                    if (msg != null && msg.contains("网络")) {
                        loginView.loginError(-1,"当前无网络，请检查网络设置");
                    } else {
                        loginView.loginError(statusCode,msg);
                    }
                }
            }
        });
        //开始登陆
        userLoginHelper.login(10000, userName, password, "", null, CommonUtils.getSdkLoginExtInfo());
    }

}
