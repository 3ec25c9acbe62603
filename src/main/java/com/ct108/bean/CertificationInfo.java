/*
 * Mutable holder of six flags, three per scene: whether to show the real-name dialog, whether it
 * may be closed and whether the default identity may be used. All start false, so an instance that
 * was never filled means no dialog in either scene.
 */
package com.ct108.bean;

/**
 * The real-name rules in force, after login (scene 1) and before paying (scene 2), as the
 * real-name configuration service sent them (RealNameHelper fills it).
 */
public class CertificationInfo {
    private boolean showRealNameDialogAfterLogin;
    private boolean allowCloseAfterLogin;
    private boolean allowDefaultAfterLogin;
    private boolean showRealNameDialogBeforePay;
    private boolean allowCloseBeforePay;
    private boolean allowDefaultBeforePay;

    public boolean isShowRealNameDialogAfterLogin() {
        return showRealNameDialogAfterLogin;
    }

    public void setShowRealNameDialogAfterLogin(boolean value) {
        this.showRealNameDialogAfterLogin = value;
    }

    public boolean isAllowCloseAfterLogin() {
        return allowCloseAfterLogin;
    }

    public void setAllowCloseAfterLogin(boolean value) {
        this.allowCloseAfterLogin = value;
    }

    public boolean isAllowDefaultAfterLogin() {
        return allowDefaultAfterLogin;
    }

    public void setAllowDefaultAfterLogin(boolean value) {
        this.allowDefaultAfterLogin = value;
    }

    public boolean isShowRealNameDialogBeforePay() {
        return showRealNameDialogBeforePay;
    }

    public void setShowRealNameDialogBeforePay(boolean value) {
        this.showRealNameDialogBeforePay = value;
    }

    public boolean isAllowCloseBeforePay() {
        return allowCloseBeforePay;
    }

    public void setAllowCloseBeforePay(boolean value) {
        this.allowCloseBeforePay = value;
    }

    public boolean isAllowDefaultBeforePay() {
        return allowDefaultBeforePay;
    }

    public void setAllowDefaultBeforePay(boolean value) {
        this.allowDefaultBeforePay = value;
    }
}
