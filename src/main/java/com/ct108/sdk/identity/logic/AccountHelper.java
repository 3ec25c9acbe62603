/*
 * Decides which account screen opens next. modifyPwd and bindPhone read the shared signed-in
 * identity and profile, while forgetPwd asks the server about a named account. Each public method
 * returns its decision through one of the nested listener interfaces, so the caller owns all
 * navigation. modifyPwd and bindPhone answer at once and need the identity to be loaded already.
 * forgetPwd waits for the server and wraps the request between showLoading and hideLoading.
 */
package com.ct108.sdk.identity.logic;

import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.UserIdentity;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

/**
 * Picks the way to change a password, to bind a phone, or to recover a forgotten password,
 * from the state of the account.
 */
public class AccountHelper {

    /**
     * Targets for modifyPwd; each call of modifyPwd invokes exactly one of these.
     */
    public interface ModifyPwdListener {
        /** No password of the user's own yet (one-key or third-party account): set it directly. */
        void showModifyPwdDirectPage();

        /** No phone bound, a secure password exists: verify it first. */
        void showModifyPwdByBindPhoneBySecurePwd();

        /** No phone bound and no secure password: bind a phone first. */
        void showModifyPwdByBindPhonePage();

        /** A phone is bound: change by SMS code. */
        void showModifyPwdByPhonePage();
    }

    /**
     * Targets for bindPhone: the phone is already bound, it is unbound and the account has a
     * secure password, or it is unbound and the account has none.
     */
    public interface BindPhoneListener {
        void showBindPhoneisBoundMobilePage();

        void showBindPhoneUnbindHasSecuredPwdPage();

        void showBindPhoneUnbindNotSecuredPwdPage();
    }

    /**
     * Targets for forgetPwd; the page methods receive the values the server returned for the
     * account, not what the user typed.
     */
    public interface ForgetPwdListener {
        void showErrorMsg(int errorType, String msg);

        void showChoosePhoneRegisterDialog(String mobile);

        void showLoading();

        void hideLoading();

        void showModifyPwdByPhonePage(String userId, String username, String mobile);

        void showModifyPwdDirectPage(String userId, String username);

        void showModifyPwdByThirdPage(String username);
    }

    /**
     * Checks run in order and the first true one wins. A one-key registration or a missing old
     * password goes to the direct page even when a phone is bound, so reordering these branches
     * changes which accounts may skip verification.
     */
    public void modifyPwd(ModifyPwdListener listener) {
        UserIdentity identity = IdentityManager.getInstance().getUserIdentity();
        if (identity.isRegisteredByOneKey() || ProfileManager.getInstance().getUserProfile().isOldPasswordNull()) {
            listener.showModifyPwdDirectPage();
        } else if (identity.isMobilePhoneBound()) {
            listener.showModifyPwdByPhonePage();
        } else if (identity.isHasSecuredPassword()) {
            listener.showModifyPwdByBindPhoneBySecurePwd();
        } else {
            listener.showModifyPwdByBindPhonePage();
        }
    }

    /**
     * Uses the same order as modifyPwd, bound phone first and then secure password, but has no
     * direct-set branch.
     */
    public void bindPhone(BindPhoneListener listener) {
        UserIdentity identity = IdentityManager.getInstance().getUserIdentity();
        if (identity.isMobilePhoneBound()) {
            listener.showBindPhoneisBoundMobilePage();
        } else if (identity.isHasSecuredPassword()) {
            listener.showBindPhoneUnbindHasSecuredPwdPage();
        } else {
            listener.showBindPhoneUnbindNotSecuredPwdPage();
        }
    }

    /**
     * Looks the account up: a bound phone leads to the SMS reset, an account registered on this
     * device to the direct reset; a third-party account, or one that can do neither, to the
     * service page. A name the server does not know gets its message (an unregistered phone
     * number, the offer to register it).
     */
    public void forgetPwd(final String username, final ForgetPwdListener listener) {
        // Both callbacks call hideLoading before anything else, so every path pairs this
        // showLoading with exactly one hideLoading.
        listener.showLoading();
        IdentityManager.getInstance().checkUserinfoByUsername(username, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                listener.hideLoading();
                JSONObject data = response.optJSONObject("Data");
                // A response without a Data object is reported as error type -3 instead of opening
                // a page.
                if (data == null) {
                    listener.showErrorMsg(-3, "数据解析失败");
                    return;
                }
                String userId = data.optString("UserID");
                // Falls back to the typed name when the server sends no UserName; a missing UserID
                // or Mobile becomes an empty string through optString.
                String name = data.optString("UserName", username);
                String mobile = data.optString("Mobile");
                // UserType 64 is checked before the phone, so such an account goes to the service
                // page even when a phone is bound.
                if (data.optInt("UserType") == 64) {
                    listener.showModifyPwdByThirdPage(name);
                } else if (data.optBoolean("IsBindMobile") && mobile.length() > 0) {
                    listener.showModifyPwdByPhonePage(userId, name, mobile);
                } else if (data.optBoolean("IsSameHardInfo")) {
                    listener.showModifyPwdDirectPage(userId, name);
                } else {
                    listener.showModifyPwdByThirdPage(name);
                }
            }

            @Override
            public void onFailed(int statusCode, String msg, JSONObject response, Exception e, BaseResponse baseResponse) {
                listener.hideLoading();
                // The register offer needs both a name shaped like a phone number and status
                // 20109. Status 20109 for a plain name, or any other failure, shows the error
                // instead.
                if (com.uc108.gamecenter.commonutils.utils.StringUtils.isPhoneNumber(username) && statusCode == 20109) {
                    listener.showChoosePhoneRegisterDialog(username);
                } else {
                    listener.showErrorMsg(statusCode, msg);
                }
            }
        });
    }
}
