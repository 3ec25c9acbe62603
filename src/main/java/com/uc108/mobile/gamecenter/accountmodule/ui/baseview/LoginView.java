/*
 * Callbacks through which the presenter reports a login result. A failure comes with a result code
 * and a description.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui.baseview;

/**
 * The screen side of LoginPresenter: told whether a login went through.
 */
public interface LoginView {

    void loginSuccess();

    void loginError(int resultCode, String desc);
}
