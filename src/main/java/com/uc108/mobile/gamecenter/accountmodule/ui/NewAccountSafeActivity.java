/*
 * An account-security screen that shows the state of the mobile, WeChat, QQ, password and
 * real-name rows and passes taps to an AccountManagerHelper. The helper is built with this
 * activity as its listener: it decides each row's state and calls back either into the show/hide
 * methods here, which only restyle views, or into the switch and page methods, which open other
 * activities. onCreate binds the views before asking the helper to fill every row. onResume
 * refreshes only the phone and password rows, so changes made on screens opened from here appear
 * on return. Dialogs are wrapped in a DialogBean and shown only when DialogUtil.needShowDialog
 * allows.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.sdk.identity.logic.AccountManagerHelper;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.utils.AccountConfigUtils;
import com.uc108.mobile.gamecenter.accountmodule.utils.AccountDialogUtils;

public class NewAccountSafeActivity extends BaseActivity implements AccountManagerHelper.AccountManagerListener, View.OnClickListener {

    private TextView mobileTv;
    private ImageView mobileIv;
    private ImageView mobileArrowIv;
    private TextView wxTv;
    private ImageView wxIv;
    private ImageView wxArrowIv;
    private TextView qqTv;
    private ImageView qqIv;
    private ImageView qqArrowIv;
    private TextView passwordTv;
    private ImageView passwordIv;
    /**
     * Created in onCreate with this activity as both context and listener. Every click and refresh
     * goes through it, so it must exist before initData or onResume run.
     */
    private AccountManagerHelper accountManagerHelper;
    private TextView realNameTv;
    private ImageView realNameIv;
    private ImageView realNameArrowIv;
    /**
     * Shown or hidden by the helper through showUserName and hideUserName; it is not set up in
     * initView.
     */
    private RelativeLayout userNameRl;
    private TextView userNameTv;
    private RelativeLayout realNameRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe_all);
        accountManagerHelper = new AccountManagerHelper(this, this);
        // Views must be bound before initData, because the helper's callbacks write straight into
        // these fields and would hit null views otherwise.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start this runs right after initData, so the phone and password rows are filled
        // twice. Later it picks up a bound phone or a changed password after returning from the
        // pages opened below.
        accountManagerHelper.initPhoneTab();
        accountManagerHelper.initPasswordTab();
    }

    /**
     * Reacts only to the back button id and ignores every other view; onClick handles the same id
     * as well.
     */
    public void onViewClick(View view) {
        if (view.getId() == R.id.ibtn_back) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early on a rapid second tap, so one double tap cannot open two pages or dialogs.
        if (CommonUtils.isFastDouleClick()) {
            return;
        }
        int viewId = v.getId();
        if (R.id.bind_mobile == viewId) {
            accountManagerHelper.onBtnPhoneClick();
        } else if (R.id.bind_wechat == viewId) {
            accountManagerHelper.onBtnWeixinClick();
        } else if (R.id.bind_QQ == viewId) {
            accountManagerHelper.onBtnQqClick();
        } else if (R.id.modify_password == viewId) {
            accountManagerHelper.onModifyPwdClick();
        } else if (R.id.real_name_register_rl == viewId) {
            accountManagerHelper.onRealNameClick();
        }
        // This check is separate from the chain above. The back ids never match a row id, so a
        // click triggers at most one action.
        if(viewId == R.id.ibtn_back || viewId == R.id.ll_back) {
            onBackPressed();
        }
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(getString(R.string.loading), false);
    }

    @Override
    public void hideProgressDialog() {
        dismissProgressDialog();
    }

    @Override
    public void showUserName(String userName) {
        userNameRl.setVisibility(View.VISIBLE);
        userNameTv.setText(userName);
    }

    @Override
    public void hideUserName() {
        userNameRl.setVisibility(View.GONE);
    }

    /**
     * The bound and the bound-but-unopened mobile cases look identical on this screen; both use
     * showMobileBoundUi.
     */
    @Override
    public void showMobileBound(String mobile) {
        showMobileBoundUi(mobile);
    }

    @Override
    public void showMobileBoundUnopen(String mobile) {
        showMobileBoundUi(mobile);
    }

    /**
     * Unlike the WeChat and QQ rows, which hide their arrow when bound, the mobile row only
     * toggles the selected state of its icon and arrow.
     */
    @Override
    public void showMobileUnbound() {
        mobileIv.setSelected(false);
        mobileArrowIv.setSelected(false);
        mobileTv.setText(getString(R.string.click_to_bind));
        mobileTv.setTextColor(getResources().getColor(R.color.account_safe_text_green_00aa61));
    }

    /**
     * A bound WeChat row hides its arrow and shows the nickname in gray. hideWxBound reverses each
     * of these steps.
     */
    @Override
    public void showWxBound(String wxNickName) {
        wxIv.setSelected(true);
        wxArrowIv.setVisibility(View.GONE);
        wxTv.setText(wxNickName);
        wxTv.setTextColor(getResources().getColor(R.color.account_safe_text_gray));
    }

    @Override
    public void hideWxBound() {
        wxIv.setSelected(false);
        wxArrowIv.setVisibility(View.VISIBLE);
        wxTv.setText(getString(R.string.click_to_bind));
        wxTv.setTextColor(getResources().getColor(R.color.account_safe_text_green_00aa61));
    }

    @Override
    public void showQqBound(String qqNickName) {
        qqIv.setSelected(true);
        qqArrowIv.setVisibility(View.GONE);
        qqTv.setText(qqNickName);
        qqTv.setTextColor(getResources().getColor(R.color.account_safe_text_gray));
    }

    @Override
    public void hideQQBound() {
        qqIv.setSelected(false);
        qqArrowIv.setVisibility(View.VISIBLE);
        qqTv.setText(getString(R.string.click_to_bind));
        qqTv.setTextColor(getResources().getColor(R.color.account_safe_text_green_00aa61));
    }

    /**
     * An empty text removes the hint to modify the password by mobile, which
     * showModifyPasswordNotAvailable sets.
     */
    @Override
    public void showModifyPasswordAvailable() {
        passwordIv.setSelected(true);
        passwordTv.setText("");
    }

    @Override
    public void showModifyPasswordNotAvailable() {
        passwordIv.setSelected(false);
        passwordTv.setText(getString(R.string.account_safe_modify_pwd_by_mobile));
    }

    @Override
    public void showRealNameRegister(String cardId) {
        // Once verified, the row stops taking clicks, so onRealNameClick cannot fire again.
        // showNotRealName makes it clickable again.
        realNameRl.setClickable(false);
        realNameIv.setSelected(true);
        realNameArrowIv.setVisibility(View.GONE);
        realNameTv.setText(cardId);
        realNameTv.setTextColor(getResources().getColor(R.color.account_safe_text_gray));
    }

    @Override
    public void showNotRealName() {
        realNameRl.setClickable(true);
        realNameIv.setSelected(false);
        realNameArrowIv.setVisibility(View.VISIBLE);
        realNameTv.setText(getString(R.string.unauthorized));
        realNameTv.setTextColor(getResources().getColor(R.color.account_safe_text_green_00aa61));
    }

    @Override
    public void showToastMsg(String msg) {
        ToastUtils.showToast(msg, 0);
    }

    @Override
    public void showRealNameDialog() {
        // The dialog is built lazily in createDialog. When the dialog closes, the dismiss listener
        // reloads the real-name row, so a completed verification shows at once.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.INITIATIVE_CERTIFICATION_WEEK, 5, mContext, false, new DialogBean.DialogDismissListener() {
            @Override
            public void onDismiss(boolean needDelay) {
                accountManagerHelper.initRealNameTab();
            }
        }) {
            @Override
            public Dialog createDialog() {
                return AccountDialogUtils.showIdcardAuthorDialog(NewAccountSafeActivity.this, false, false);
            }
        };

        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    @Override
    public void switchToModifyPwdByPhone() {
        Intent intent = new Intent(mContext, ModifyPwdByMobileActivity.class);
        startActivity(intent);
        mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    @Override
    public void switchToModifyPwdByLoginState() {
        Intent intent = new Intent(mContext, ModifyPasswordActivity.class);
        startActivity(intent);
        mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    /**
     * Both the WeChat and the QQ already-bound cases open the same unbind tips dialog.
     */
    @Override
    public void showWxIsBound() {
        showUnbindTipsDialog();
    }


    @Override
    public void showQqIsBound() {
        showUnbindTipsDialog();
    }

    @Override
    public void showBindPhoneisBoundMobilePage() {
        Intent intent = new Intent(mContext, MyBindPhoneActivity.class);
        startActivity(intent);
        mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    @Override
    public void showCheckSecuredPwdPageForBindPhone() {
        // The analytics event is logged for both bind-phone routes, this one and
        // showBindPhonePageForBindPhone.
        EventUtil.onEvent("account_upgrade_account_onclick");
        Intent checkIntent = new Intent(mContext, VerifySecurePwdActivity.class);
        // 0为升级账号跳转过来的，1为修改密码跳转过来的
        checkIntent.putExtra("UpdateAccountType", 0);
        startActivity(checkIntent);
        mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    @Override
    public void showCheckSecuredPwdPageForModifyPwd() {
        // The toast tells the user to bind a phone first before opening the verification page. The
        // modify-password route of showBindPhonePageForModifyPwd shows the same toast.
        ToastUtils.showLongToastNoRepeat(getString(R.string.for_your_safety_please_bind_phone_first));
        Intent checkIntent = new Intent(mContext, VerifySecurePwdActivity.class);
        // 0为升级账号跳转过来的，1为修改密码跳转过来的
        checkIntent.putExtra("UpdateAccountType", 1);
        startActivity(checkIntent);
        mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);

    }

    @Override
    public void showBindPhonePageForBindPhone() {
        EventUtil.onEvent("account_upgrade_account_onclick");
        Intent intent = new Intent(mContext, UpgradeAccountStep1Activity.class);
        // The UpdateAccountType extra uses the same values as the VerifySecurePwdActivity routes:
        // 0 here for the bind-phone route, and 1 in showBindPhonePageForModifyPwd.
        intent.putExtra("UpdateAccountType", 0);
        startActivity(intent);
        mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    @Override
    public void showBindPhonePageForModifyPwd() {
        ToastUtils.showLongToastNoRepeat(getString(R.string.for_your_safety_please_bind_phone_first));
        Intent intent = new Intent(mContext, UpgradeAccountStep1Activity.class);
        intent.putExtra("UpdateAccountType", 1);
        startActivity(intent);
        mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);

    }

    /**
     * Holds only the WeChat and QQ row containers as locals, because they are needed only for
     * visibility and listeners. The other containers are looked up again when their listeners are
     * attached.
     */
    private void initView() {
        userNameRl = findViewById(R.id.username_rl);
        userNameTv = findViewById(R.id.username_tv);
        mobileTv = findViewById(R.id.bind_mobile_content);
        mobileIv = findViewById(R.id.bind_mobile_head);
        mobileArrowIv = findViewById(R.id.bind_mobile_end);
        final RelativeLayout wxRl = findViewById(R.id.bind_wechat);
        wxTv = findViewById(R.id.wechat_content);
        wxIv = findViewById(R.id.bind_wechat_head);
        wxArrowIv = findViewById(R.id.wechat_end);
        final RelativeLayout qqRl = findViewById(R.id.bind_QQ);
        qqTv = findViewById(R.id.qq_content);
        qqIv = findViewById(R.id.bind_QQ_head);
        qqArrowIv = findViewById(R.id.qq_end);
        passwordTv = findViewById(R.id.modify_password_content);
        passwordIv = findViewById(R.id.modify_password_head);
        realNameRl = findViewById(R.id.real_name_register_rl);
        realNameTv = findViewById(R.id.real_name_content);
        realNameIv = findViewById(R.id.real_name_register_iv);
        realNameArrowIv = findViewById(R.id.real_name_end);

        // When the config disables QQ or WeChat login, that row is hidden, yet it still gets a
        // click listener below.
        if (!AccountConfigUtils.getInstance().getQQLoginEnable()) {
            qqRl.setVisibility(View.GONE);
        }
        if (!AccountConfigUtils.getInstance().getWechatLoginEnable()) {
            wxRl.setVisibility(View.GONE);
        }

        // Every row and both back controls share onClick, which tells them apart by view id.
        findViewById(R.id.bind_mobile).setOnClickListener(this);
        wxRl.setOnClickListener(this);
        qqRl.setOnClickListener(this);
        findViewById(R.id.modify_password).setOnClickListener(this);
        realNameRl.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ibtn_back).setOnClickListener(this);

    }

    /**
     * Asks the helper to fill each row. Each helper call answers through the show/hide callbacks
     * above, which set the row's final look.
     */
    private void initData() {
        accountManagerHelper.initPasswordTab();
        accountManagerHelper.initRealNameTab();
        accountManagerHelper.initPhoneTab();
        accountManagerHelper.initUserNameTab();
        accountManagerHelper.initWeixinAndQQTab();
    }

    /**
     * Selects both the icon and the arrow and shows the number in gray. showMobileUnbound clears
     * both selections.
     */
    private void showMobileBoundUi(String mobile) {
        mobileIv.setSelected(true);
        mobileArrowIv.setSelected(true);
        mobileTv.setText(mobile);
        mobileTv.setTextColor(getResources().getColor(R.color.account_safe_text_gray));
    }

    private void showUnbindTipsDialog() {
        // The dialog type is UNBIND_TIP with priority 5. As with the real-name dialog, the content
        // is built only when DialogUtil asks for it.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.UNBIND_TIP, 5, mContext, false) {
            @Override
            public Dialog createDialog() {
                Dialog dialog = new HallAlertDialog.Builder(mContext)
                        .setTitle(getString(R.string.dialog_title_tips)).setCancelable(true)
                        .setDialogAutoDismiss(true)
                        .setDescription(getString(R.string.unbind_tip))
                        .setPositiveButton(getString(R.string.customer_service),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The customer-service button opens the feedback page
                                        // through the friend API, passing 15 as given.
                                        ApiManager.getFriendApi().openFeedBackActivity(mContext, 15);
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialog_cancel), null).create().setOnBackPressed(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // The back key closes the dialog. Returning false leaves the key
                                // event unconsumed.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        });
                return dialog;
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }
}
