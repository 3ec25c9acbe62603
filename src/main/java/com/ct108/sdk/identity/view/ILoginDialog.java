/*
 * Covers loading and error display, clearing the password, the picture-code area, real-name
 * approval, and moves to the find-password, mobile-register and mobile-login hint dialogs.
 */
package com.ct108.sdk.identity.view;

/**
 * The login screen as LoginPresenter drives it.
 */
public interface ILoginDialog {
    void showLoginLoading();

    void hideLoginLoading();

    void showRealNameApprove();

    void close();

    void toast(String msg);

    void showLoginAlertDialog();

    boolean isShowDialog();

    void clearPassword();

    void showErrorText(String msg);

    void showVerifyCodeLayout();

    void goFindPassWordHintDialog();

    void goMobileRegisterHintDialog();

    void goMobileLoginHintDialog();
}
