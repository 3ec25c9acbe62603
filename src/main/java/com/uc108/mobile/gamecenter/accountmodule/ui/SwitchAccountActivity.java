/*
 * Shows the saved accounts as a list. Tapping another account logs in with its stored name and
 * password, and an edit mode lets accounts be deleted. onCreate builds the presenter, looks up the
 * views, fills the list and adapter, then attaches the click handlers, so the adapter exists
 * before the handlers use it. A background task then fills in avatar URLs and refreshes the list
 * on the main thread. The list ends with placeholder entries: edit mode drops the last one, and
 * leaving edit mode adds one back. Login results come back through the LoginView callbacks, and a
 * wrong password opens a retry dialog that reuses the remembered account name.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.usils.Ct108sdkSharedPreferencesHelper;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListener;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.model.UserInfoBean;
import com.uc108.mobile.gamecenter.accountmodule.presenter.LoginPresenter;
import com.uc108.mobile.gamecenter.accountmodule.ui.adapter.SwitchAccountAdapter;
import com.uc108.mobile.gamecenter.accountmodule.ui.baseview.LoginView;
import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwitchAccountActivity extends BaseActivity implements LoginView {

    public static final String BACK_TAG = "backTag";
    private CustomRecyclerView customRecyclerView;
    private SwitchAccountAdapter switchAccountAdapter;
    /**
     * Backing list shared with the adapter. Index 0 is the last logged-in user, then the other
     * saved accounts, then placeholder entries; every edit and delete changes it in place and then
     * notifies the adapter.
     */
    private List<UserInfoBean> userInfoBeanList;
    /**
     * True while the list shows delete controls. While it is set, item taps are ignored and back
     * leaves edit mode instead of closing the screen.
     */
    private boolean isEditing = false;
    private TextView editTextView;
    private LoginPresenter loginPresenter;
    /**
     * Name of the account whose login was last started from this list, so the password-error
     * dialog can reopen the login screen with it filled in; cancelling that dialog clears it.
     */
    private String switchUserName;



    /**
     * Called after a successful switch, so that of the tracked activities only instances of this
     * screen stay open.
     */
    private void finishOtherActivities() {
        for (Activity activity : mActivities) {
            if (!(activity instanceof SwitchAccountActivity)) {
                activity.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_account);
        loginPresenter = new LoginPresenter(mContext, this);
        initView();
        initData();
        initOnClickedListener();
        // Registered here and removed in onDestroy, so portrait changes refresh the list only
        // while the activity is alive.
        UserDataChangeListenerWrapper.addUserDataChangeListener(userDataChangeListener);
    }


    private void initView() {
        customRecyclerView = (CustomRecyclerView) findViewById(R.id.accountRecyclerView);
        editTextView = (TextView) findViewById(R.id.editTextView);

    }

    private void initOnClickedListener() {
        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode flags every entry and drops the trailing entry unless it is
                // the only one. Leaving edit mode unflags them and appends a new trailing entry,
                // so with more than one entry the count returns to where it was; for example, 5
                // entries become 4 in edit mode and 5 again afterwards.
                if (!isEditing) {
                    isEditing = true;
                    for (UserInfoBean userInfoBean : userInfoBeanList) {
                        userInfoBean.isEdit = true;
                    }
                    if (userInfoBeanList.size() > 1) {
                        userInfoBeanList.remove(userInfoBeanList.size() - 1);
                    }
                    editTextView.setText("完成");
                } else {
                    isEditing = false;
                    for (UserInfoBean userInfoBean : userInfoBeanList) {
                        userInfoBean.isEdit = false;
                    }
                    editTextView.setText("编辑");
                    userInfoBeanList.add(new UserInfoBean());
                }
                switchAccountAdapter.notifyDataSetChanged();
            }
        });
        switchAccountAdapter.setOnItemClickListener(new Section.OnItemClickListener<UserInfoBean>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, UserInfoBean userInfoBean, int postion) {
                // Taps on the last position, on the current user's entry or during edit mode are
                // ignored. For example, with saved accounts A (current and last used), B and C,
                // the list is A, B, C plus two placeholders: index 0 and index 4 do nothing. An
                // entry with user id 0 opens the login screen instead of logging in.
                if (postion != userInfoBeanList.size() - 1 && userInfoBean.getUserId() != UserDataCenter.getInstance().getUserID() && !isEditing) {
                    if (userInfoBean.getUserId() == 0) {
                        ApiManager.getAccountApi().openLoginActivity(SwitchAccountActivity.this, false, false);
                    } else {
                        switchUserName = userInfoBean.getName();
                        loginPresenter.login(SwitchAccountActivity.this, userInfoBean.getName(), userInfoBean.getPassword());
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, UserInfoBean baseSection, int position) {
                return false;
            }
        });
    }

    /**
     * Copies the stored account fields and reads nickname and gender from shared preferences under
     * keys built from the user id; for user id 42 the keys are "nickname42" and "gender_42".
     */
    private UserInfoBean toUserInfoBean(UserInfo userInfo) {
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setName(userInfo.getName());
        userInfoBean.setPassword(userInfo.getPassword());
        userInfoBean.setPhoneNum(userInfo.getPhoneNum());
        userInfoBean.setUserId(userInfo.getUserId());
        userInfoBean.nickName = Ct108sdkSharedPreferencesHelper.getInstance().getStringValue("nickname" + userInfo.getUserId());
        userInfoBean.sex = Ct108sdkSharedPreferencesHelper.getInstance().getIntValue("gender_" + userInfo.getUserId());
        return userInfoBean;
    }

    private void initData() {
        userInfoBeanList = new ArrayList<>();
        List<UserInfo> userInfoList = UserApi.getUserInfos();
        // The last logged-in user always comes first. The loop then skips the saved account
        // matching the current user id, so the current user is not listed twice when it is also
        // the last user.
        userInfoBeanList.add(toUserInfoBean(Ct108UserUtils.getLastUserInfo()));
        for (UserInfo userInfo : userInfoList) {
            if (userInfo.getUserId() != UserDataCenter.getInstance().getUserID()) {
                userInfoBeanList.add(toUserInfoBean(userInfo));
            }
        }
        // One placeholder is added only while there are fewer than 15 entries, and a second is
        // always added. Three accounts give 3 + 2 = 5 entries, and fifteen give 16.
        if (userInfoBeanList.size() < 15) {
            userInfoBeanList.add(new UserInfoBean());
        }
        userInfoBeanList.add(new UserInfoBean());
        switchAccountAdapter = new SwitchAccountAdapter(this, userInfoBeanList, new OnDeleteAccountListener() {
            @Override
            public void onDeleteButtonClicked(UserInfoBean userInfoBean) {
                // position counts the entries before the match, so it ends as the removed index.
                // If no id matches, nothing is removed and position ends at the list size.
                int position = 0;
                for (UserInfoBean userInfoBean1 : userInfoBeanList) {
                    if (userInfoBean1.getUserId() == userInfoBean.getUserId()) {
                        userInfoBeanList.remove(userInfoBean1);
                        break;
                    }
                    position++;
                }
                // Deletes the account from storage by name, whether or not the list search found
                // it.
                Ct108UserUtils.deleteUserClearLast(userInfoBean.getName());
                // Deleting the signed-in account logs out of the friend service, sets the logout
                // flag and opens the login screen with an opening animation.
                if (userInfoBean.getUserId() == UserDataCenter.getInstance().getUserID()) {
                    EventUtil.onEvent("switchaccount");
                    ApiManager.getFriendApi().friendLogout(true);
                    ApiManager.getAccountApi().setLoginOutFlag(true);
                    ApiManager.getAccountApi().openLoginActivity(SwitchAccountActivity.this, true);
                    overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                    DialogUtil.dialogDismissDelay(DialogBean.DialogType.LOGIN_OUT);
                }
                // With one entry left after removal, the login screen opens. Otherwise only
                // removing another account's entry is animated at the found index; deleting the
                // current user gets no item-removal notification here.
                if (userInfoBeanList.size() == 1 ) {
                    ApiManager.getAccountApi().openLoginActivity(SwitchAccountActivity.this, false, true);
                } else if (userInfoBean.getUserId() != UserDataCenter.getInstance().getUserID()) {
                    switchAccountAdapter.ctNotifyItemRemoved(position);
                }
            }
        });
        customRecyclerView.setAdapter(switchAccountAdapter);
        switchAccountAdapter.notifyDataSetChanged();
        // The task walks a copy of the references, so later adds and removes on the list don't
        // affect its loop. The beans themselves are shared, so the portrait URLs it sets appear in
        // the displayed entries.
        final List<UserInfoBean> avatarBeanList = new ArrayList<>(userInfoBeanList);
        ThreadManager.getInstance().addTask(new TaskBase() {
            @Override
            public void run() {
                for (UserInfoBean userInfoBean : avatarBeanList) {
                    // Looks up each avatar by the user id as a string; entries with no stored
                    // image keep their current portrait.
                    ImageData imageData = PortraitImageDataOperator.getUserAvatar("" + userInfoBean.getUserId());
                    if (imageData != null) {
                        userInfoBean.userPortrait = imageData.url;
                    }
                }
                // The adapter refresh is posted to the main-thread handler after all lookups
                // finish, because the adapter must be updated on the main thread.
                ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        switchAccountAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void loginSuccess() {
        // After a switch, every other tracked screen is closed and the list is redrawn.
        finishOtherActivities();
        if(switchAccountAdapter != null){
            switchAccountAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void loginError(int resultCode, String desc) {
        // A result code of -1 shows the given description as a toast. Any other code is treated as
        // a wrong password and opens the retry dialog.
        if (resultCode != -1) {
            showLoginError();
        } else {
            ToastUtils.showToast(desc, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is sent to onBackPressed instead of the base class, so edit mode is left
        // before any screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClicked(null);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back in edit mode restores normal mode the same way the edit button does, appending the
        // trailing entry again. Otherwise the screen closes; if it is the only tracked activity,
        // the hall home screen is opened first.
        if (isEditing) {
            isEditing = false;
            for (UserInfoBean userInfoBean : userInfoBeanList) {
                userInfoBean.isEdit = false;
            }
            editTextView.setText("编辑");
            userInfoBeanList.add(new UserInfoBean());
            switchAccountAdapter.notifyDataSetChanged();
        } else if(mActivities.size() > 1){
            this.finish();
        }else{
            UIHelper.showHallHomeActivity(SwitchAccountActivity.this);
            this.finish();
        }
    }

    private void showLoginError() {
        // The password-error dialog goes through DialogUtil and is shown only when needShowDialog
        // allows it. It is built as not cancelable, and its back-key listener returns false.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.PASSWORD_ERROR,
                5, this) {
            @Override
            public Dialog createDialog() {
                return new HallAlertDialog.Builder(SwitchAccountActivity.this).setTitle("错误提示").setCancelable(false).setDialogAutoDismiss(true).
                        setDescription("密码错误，请重新输入密码").
                        setPositiveButton(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirm opens the login screen with the remembered
                                        // account name and an empty password, then closes this
                                        // screen. Cancel keeps the screen open and clears the
                                        // name.
                                        ApiManager.getAccountApi().openLoginActivity(SwitchAccountActivity.this, switchUserName,"");
                                        DialogUtil.dialogDismiss(DialogType.PASSWORD_ERROR);
                                        SwitchAccountActivity.this.finish();
                                    }
                                }).
                        setNegativeButton(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DialogUtil.dialogDismiss(DialogType.PASSWORD_ERROR);
                                        switchUserName = "";
                                    }
                                }).create().setOnBackPressed(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return false;
                    }
                });
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    /**
     * Implemented in initData and passed to the adapter; that implementation removes the given
     * entry by matching its user id.
     */
    public interface OnDeleteAccountListener {
        void onDeleteButtonClicked(UserInfoBean userInfoBean);
    }

    private UserDataChangeListener userDataChangeListener = new UserDataChangeListener() {
        @Override
        public void onUserDataChangeListener(int actionType, String sourceTag, HashMap<String, Object> changeList) {
               // Only portrait changes trigger a refresh, and only once the adapter exists.
               boolean portraitChanged = actionType == UserDataCenter.ACTION_PORTRAIT_CHANGED;
            if(portraitChanged & (switchAccountAdapter == null?false:true)){
                switchAccountAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserDataChangeListenerWrapper.removeUserDataChangeListener(userDataChangeListener);
    }
}
