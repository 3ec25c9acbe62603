/*
 * A plain holder of one login way's bind state: userType carries the login way id, and the two
 * flags separate a binding anywhere from one inside this app's group. Unset values read 0 and
 * false.
 */
package com.ct108.sdk.bean;

/**
 * Whether the signed-in user has bound a third-party login way (1 QQ, 11 WeChat), at all and
 * within this app's group.
 */
public class ThirdBindInfoBean {
    private int userType;
    private boolean bindThirdAccount;
    private boolean bindThisAppGroupThirdAccount;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isBindThirdAccount() {
        return bindThirdAccount;
    }

    public void setBindThirdAccount(boolean bindThirdAccount) {
        this.bindThirdAccount = bindThirdAccount;
    }

    public boolean isBindThisAppGroupThirdAccount() {
        return bindThisAppGroupThirdAccount;
    }

    public void setBindThisAppGroupThirdAccount(boolean bindThisAppGroupThirdAccount) {
        this.bindThisAppGroupThirdAccount = bindThisAppGroupThirdAccount;
    }
}
