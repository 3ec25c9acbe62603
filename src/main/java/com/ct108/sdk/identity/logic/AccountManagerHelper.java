/*
 * Drives the account-safety screen. The init methods read the shared profile and identity, or for
 * WeChat and QQ ask the third-party bind helpers, and tell the listener how to draw each row; the
 * click handlers pick the next page. Only the WeChat and QQ bound states are remembered, in
 * wxBound and qqBound, which initThirdTab's callbacks set and the matching click handlers read.
 * initWeixinAndQQTab should therefore have reported before those clicks. Phone and password clicks
 * hand off to AccountHelper and turn its choices into this listener's page methods.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;

import com.ct108.sdk.bean.ThirdUserInfo;
import com.ct108.sdk.callback.BindThirdAccountCallBack;
import com.ct108.sdk.callback.IsBindThirdAccountCallBack;
import com.ct108.sdk.callback.ObtainThirdUserInfoCallBack;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.ThirdLogin.ThirdBindHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdUserInfoHelper;
import com.ct108.sdk.identity.UserIdentity;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.profile.UserProfile;

/**
 * The account-safety screen's logic: fills its rows (user name, phone, WeChat and QQ, password,
 * real name) from the account and picks where each row's button leads.
 */
public class AccountManagerHelper {
    /**
     * Login-way codes passed to the third-party helpers; setBound and showThird treat any value
     * other than WECHAT as QQ.
     */
    private static final int WECHAT = 11;
    private static final int QQ = 1;

    /**
     * The screen performs every change through this listener; this class holds no views.
     */
    public interface AccountManagerListener {
        void showProgressDialog();

        void hideProgressDialog();

        void showUserName(String userName);

        void hideUserName();

        void showMobileBound(String mobile);

        void showMobileBoundUnopen(String mobile);

        void showMobileUnbound();

        void showWxBound(String wxNickName);

        void hideWxBound();

        void showQqBound(String qqNickName);

        void hideQQBound();

        void showModifyPasswordAvailable();

        void showModifyPasswordNotAvailable();

        void showRealNameRegister(String cardId);

        void showNotRealName();

        void showToastMsg(String msg);

        void showRealNameDialog();

        void switchToModifyPwdByPhone();

        void switchToModifyPwdByLoginState();

        void showWxIsBound();

        void showQqIsBound();

        void showBindPhoneisBoundMobilePage();

        void showCheckSecuredPwdPageForBindPhone();

        void showCheckSecuredPwdPageForModifyPwd();

        void showBindPhonePageForBindPhone();

        void showBindPhonePageForModifyPwd();
    }

    private final Context context;
    private final AccountManagerListener listener;
    /**
     * Set only by initThirdTab's callbacks and false until one arrives, so a click before that
     * starts a bind.
     */
    private boolean wxBound;
    private boolean qqBound;

    public AccountManagerHelper(Context context, AccountManagerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Fetched again on each use, so every init reflects the profile at call time, not at
     * construction.
     */
    private static UserProfile profile() {
        return ProfileManager.getInstance().getUserProfile();
    }

    private static UserIdentity identity() {
        return IdentityManager.getInstance().getUserIdentity();
    }

    public void initUserNameTab() {
        String name = profile().getUsername();
        // UserType 64, or a missing or empty name, hides the user-name row.
        if (profile().getUserType() == 64 || name == null || name.length() == 0) {
            listener.hideUserName();
        } else {
            listener.showUserName(name);
        }
    }

    public void initPhoneTab() {
        String mobile = profile().getMobile();
        // An unbound phone is checked first; a bound phone then shows as enabled or not enabled
        // for sign-in, and both cases show the number.
        if (!identity().isMobilePhoneBound()) {
            listener.showMobileUnbound();
        } else if (identity().isMobilePhoneSignInEnabled()) {
            listener.showMobileBound(mobile);
        } else {
            listener.showMobileBoundUnopen(mobile);
        }
    }

    /**
     * The two lookups are independent, and each row is updated only by its own callback, in
     * whatever order they return.
     */
    public void initWeixinAndQQTab() {
        initThirdTab(WECHAT);
        initThirdTab(QQ);
    }

    /**
     * Two steps: first whether this way is bound, then, only if it is, the third-party nickname to
     * display.
     */
    private void initThirdTab(final int loginWay) {
        new ThirdBindHelper(context).isBindThirdAccount(loginWay, new IsBindThirdAccountCallBack() {
            @Override
            public void onSuccess(boolean isBind) {
                setBound(loginWay, isBind);
                if (!isBind) {
                    // Null hides the bound state, which differs from the empty nickname used
                    // below.
                    showThird(loginWay, null);
                    return;
                }
                ThirdUserInfoHelper.getInstance().obtainThirdUserInfo(loginWay, new ObtainThirdUserInfoCallBack() {
                    @Override
                    public void onSuccess(ThirdUserInfo thirdUserInfo) {
                        showThird(loginWay, thirdUserInfo.getNickName());
                    }

                    @Override
                    public void onFaile(int code, String msg) {
                        // An empty string rather than null keeps the row shown as bound when only
                        // the nickname lookup fails.
                        showThird(loginWay, "");
                    }
                });
            }

            @Override
            public void onFaile(int code, String message) {
                // A failed bind check counts as unbound, so a later click offers binding.
                setBound(loginWay, false);
                showThird(loginWay, null);
            }
        });
    }

    private void setBound(int loginWay, boolean bound) {
        if (loginWay == WECHAT) {
            wxBound = bound;
        } else {
            qqBound = bound;
        }
    }

    /** A null nickname hides the row's bound state. */
    private void showThird(int loginWay, String nickName) {
        if (loginWay == WECHAT) {
            if (nickName == null) {
                listener.hideWxBound();
            } else {
                listener.showWxBound(nickName);
            }
        } else if (nickName == null) {
            listener.hideQQBound();
        } else {
            listener.showQqBound(nickName);
        }
    }

    /**
     * Only a UserType 64 account with no bound phone gets the password row disabled; a bound phone
     * makes it available for any type.
     */
    public void initPasswordTab() {
        if (profile().getUserType() == 64 && !identity().isMobilePhoneBound()) {
            listener.showModifyPasswordNotAvailable();
        } else {
            listener.showModifyPasswordAvailable();
        }
    }

    public void initRealNameTab() {
        if (profile().isRealNameAuthention()) {
            String card = profile().getCardID();
            // Keeps the first and last four characters with ten stars between them, whatever the
            // length. For example, ABCD0123456789WXYZ becomes ABCD**********WXYZ, and an id of
            // eight characters or fewer is shown whole.
            String shown = card.length() > 8 ? card.substring(0, 4) + "**********" + card.substring(card.length() - 4) : card;
            listener.showRealNameRegister(shown);
        } else {
            listener.showNotRealName();
        }
    }

    /**
     * Maps AccountHelper.bindPhone's three outcomes onto this listener, using the bind-phone
     * variants of the secure-password and bind-phone pages.
     */
    public void onBtnPhoneClick() {
        new AccountHelper().bindPhone(new AccountHelper.BindPhoneListener() {
            @Override
            public void showBindPhoneisBoundMobilePage() {
                listener.showBindPhoneisBoundMobilePage();
            }

            @Override
            public void showBindPhoneUnbindHasSecuredPwdPage() {
                listener.showCheckSecuredPwdPageForBindPhone();
            }

            @Override
            public void showBindPhoneUnbindNotSecuredPwdPage() {
                listener.showBindPhonePageForBindPhone();
            }
        });
    }

    /**
     * Maps modifyPwd's outcomes: the direct and by-phone cases switch the page in place, and the
     * other two open the modify-password variants of the secure-password and bind-phone pages.
     */
    public void onModifyPwdClick() {
        new AccountHelper().modifyPwd(new AccountHelper.ModifyPwdListener() {
            @Override
            public void showModifyPwdDirectPage() {
                listener.switchToModifyPwdByLoginState();
            }

            @Override
            public void showModifyPwdByBindPhoneBySecurePwd() {
                listener.showCheckSecuredPwdPageForModifyPwd();
            }

            @Override
            public void showModifyPwdByBindPhonePage() {
                listener.showBindPhonePageForModifyPwd();
            }

            @Override
            public void showModifyPwdByPhonePage() {
                listener.switchToModifyPwdByPhone();
            }
        });
    }

    /**
     * A bound account only gets the already-bound notice; otherwise binding starts.
     */
    public void onBtnWeixinClick() {
        if (wxBound) {
            listener.showWxIsBound();
        } else {
            bind(WECHAT);
        }
    }

    public void onBtnQqClick() {
        if (qqBound) {
            listener.showQqIsBound();
        } else {
            bind(QQ);
        }
    }

    /**
     * Shows progress while binding. On success, initThirdTab runs again, so the row's nickname and
     * bound flag are refreshed from the helpers. On failure, only the message is shown and the
     * flag stays unchanged.
     */
    private void bind(final int loginWay) {
        listener.showProgressDialog();
        new ThirdBindHelper(context).bindThirdAccount(loginWay, new BindThirdAccountCallBack() {
            @Override
            public void onSuccess(ThirdUserInfo thirdUserInfo) {
                listener.hideProgressDialog();
                listener.showToastMsg("绑定成功");
                initThirdTab(loginWay);
            }

            @Override
            public void onFaile(int code, String message) {
                listener.hideProgressDialog();
                listener.showToastMsg(message);
            }
        });
    }

    /**
     * A click does nothing when a real name is already recorded; the dialog opens only when none
     * is.
     */
    public void onRealNameClick() {
        if (!profile().isRealNameAuthention()) {
            listener.showRealNameDialog();
        }
    }
}
