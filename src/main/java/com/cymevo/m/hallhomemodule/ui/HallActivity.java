/*
 * Hosts the game-aggregation home screen: on a fresh create it installs the home fragment and
 * bottom bar, then hands start-up work to HallHomePresenter, which calls back through the
 * HallHomeContract.View methods here to show dialogs and the portrait. The isRecreate flag from
 * BaseActivity gates both setup in onCreate and teardown in onDestroy, so a recreated instance
 * neither builds nor tears down the presenter logic. Dialogs are wrapped in DialogBean and shown
 * only when DialogUtil.needShowDialog allows it. A first-run overlay is inflated from a ViewStub
 * into rlGuide, and Back closes it before anything else.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.plugin.AppProtocol;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.logic.BottomBarLogic;
import com.cymevo.m.hallhomemodule.presenter.HallHomeContract;
import com.cymevo.m.hallhomemodule.presenter.HallHomePresenter;
import com.cymevo.m.hallhomemodule.presenter.HomeFragmentPresentr;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.cymevo.m.hallhomemodule.ui.aggregation.WealTaskLogic;
import com.cymevo.m.hallhomemodule.ui.widget.GameAggregationBottomBar;
import com.tencent.bugly.crashreport.CrashReport;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hallhome.bean.AggregationType;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.io.File;
import java.util.Map;

public class HallActivity extends BaseActivity implements HallHomeContract.View{
    /**
     * Created with the activity, so it posts to the main thread; it runs the delayed screenshot in
     * showTouristDialog and its queue is cleared in onDestroy.
     */
    private Handler mHandler = new Handler();
    /**
     * Written by setTag and returned by getTag.
     */
    private boolean showTips = false;
    /**
     * User id captured by setTag; it stays -1 until then, so isTheSameUser is false for any
     * profile id other than -1 before the first setTag call.
     */
    private int currentUserid = -1;
    /**
     * Static flag checked in onBackPressed: when true, Back runs exit() instead of going to the
     * launcher or through AppProtocol.
     */
    public static boolean killByTinkerPatch = false;

    private HallHomePresenter hallHomePresenter;
    /**
     * Becomes true after the first showGuide call, so later calls reuse rlGuide instead of looking
     * for the stub again.
     */
    private boolean showGuide = false;
    /**
     * Root of the inflated guide overlay; null until a stub inflation succeeds, which is why
     * onBackPressed checks it before reading its visibility.
     */
    private RelativeLayout rlGuide;
    private boolean showUpdate;
    /**
     * Any popup held here is dismissed and dropped in onPause.
     */
    private PopupWindow window;
    private HomeFragmentPresentr homeFragmentPresentr;
    /**
     * Set in onNewIntent and reset at the end of the following onResume, so exactly that resume
     * skips the weal-task refresh.
     */
    private boolean fromOnNewIntent;

    private GameAggregationHomeFragment fragment;
    private GameAggregationBottomBar bottomBar;

    public static String startFromPackage;
    public static Map<String, String> pushDumpInfo;

    /**
     * Status-bar settings and the first-start time are applied before super.onCreate. Everything
     * after the HOMEPAGE_ENTER and first HOMEPAGE_RENDER points runs only for a non-recreated
     * instance, so hallHomePresenter, fragment and bottomBar stay null otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsTint(false);
        WealTaskLogic.getInstance(this).saveFirstStartTime();
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        BasicEventUtil.onPoint(EventType.HOMEPAGE_ENTER);

        BasicEventUtil.onPoint(EventType.HOMEPAGE_RENDER);
        if (!isRecreate) {
            // The layout and fragment are set up before the presenter is built, so bottomBar and
            // fragment already exist when the presenter calls back into this view.
            setContentView(R.layout.activity_gameaggregationhome);
            initGameAggregationUi();
            hallHomePresenter = new HallHomePresenter(this);
            // Read from the launch intent, defaulting to false; showUpdateDialog does nothing
            // unless it is true.
            showUpdate = getIntent().getBooleanExtra("showUpdate", false);
            hallHomePresenter.doInitLogic();
            hallHomePresenter.clearCookie();
            hallHomePresenter.updateBottomPortrait();
            // First of two showUserinfoGuide calls on a fresh start, since onResume calls it
            // again.
            showUserinfoGuide();
            // Tags crash reports with the hall user id as a string.
            CrashReport.setUserId(String.valueOf(ApiManager.getHallApi().getUserId()));

            // Logs HOMEPAGE_RENDER a second time once the main queue first goes idle; returning
            // false removes the handler after that single run.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    BasicEventUtil.onPoint(EventType.HOMEPAGE_RENDER);
                    return false;
                }
            });
        }
    }

    /**
     * Builds the fragment and its presenter as a pair, then swaps the fragment into
     * fragment_content; commitAllowingStateLoss lets the transaction go through even after state
     * has been saved.
     */
    private void initGameAggregationUi(){
        fragment = new GameAggregationHomeFragment();
        homeFragmentPresentr = new HomeFragmentPresentr(fragment, mContext);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commitAllowingStateLoss();

        // The bottom bar comes from the layout, gets this activity as its context and is handed to
        // the BottomBarLogic singleton.
        bottomBar = (GameAggregationBottomBar) findViewById(R.id.bottomBar);
        bottomBar.activity = mContext;
        BottomBarLogic.getInstance().setBottomBar(bottomBar);
    }

    @Override
    public void setPresenter(HallHomeContract.Presenter presenter) {

    }

    public void resetActivityBg() {

    }

    public void switchToNewFindGameFragment(int categoryId) {

    }

    /**
     * Shows the tourist welcome dialog at most once per user id, and only when the launch intent
     * asked for it and the account came from one-key registration. Both preference writes happen
     * whether or not DialogUtil let the dialog show, so a suppressed dialog is not retried. The
     * once-key puts the user id first and key_first_to_version puts it last: user 123 gives
     * "123key_oneregister_showuser_dialog" and "key_first_to_version123".
     */
    @Override
    public void showUpdateDialog() {
        if(showUpdate) {
            if (ApiManager.getAccountApi().isRegisteredByOneKey()) {
                if(!HomeConfigManager.getInstance().getBooleanValue(UserDataCenter.getInstance().getUserID()+ "key_oneregister_showuser_dialog", false)){
                    DialogBean dialogBean = new DialogBean(DialogBean.DialogType.TOURIST_WELCOME, 6, mContext, true) {
                        @Override
                        public Dialog createDialog() {
                            return showTouristDialog(mContext);
                        }

                    };
                    if (DialogUtil.needShowDialog(dialogBean)) {
                        dialogBean.showDialog();
                    }
                    HomeConfigManager.getInstance().setBooleanValue(UserDataCenter.getInstance().getUserID()+ "key_oneregister_showuser_dialog",true);
                    HomeConfigManager.getInstance().setBooleanValue("key_first_to_version"+UserDataCenter.getInstance().getUserID(),false);
                }
            }
        }
    }

    /**
     * Marks the home as paused in GameLibraryConfigManager; the flag stays true from here until
     * the next onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        GameLibraryConfigManager.getInstance().setBooleanValue("is_home_pause", true);
        if(window != null){
            window.dismiss();
            window = null;
        }
    }

    /**
     * Asks the presenter whether an H5 page should open, once onCreate and any restore have
     * finished.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        hallHomePresenter.checkNeedShowH5();
    }

    /**
     * Clears the game-card operate mode and the paused flag, re-checks the first-run guide, and
     * refreshes weal tasks after a game exit unless this resume follows onNewIntent; Android
     * delivers onNewIntent before onResume, so the flag set there is seen here and then cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        ApiManager.getHallHomeApi().clearGamecardOperateMode();
        GameLibraryConfigManager.getInstance().setBooleanValue("is_home_pause", false);
        showUserinfoGuide();

        if (!fromOnNewIntent) {
            WealTaskLogic.getInstance(this).getWealTaskAfterExitGame();
        }
        fromOnNewIntent = false;
    }

    /**
     * A new launch intent for the running activity reruns the presenter's open-app handling and
     * makes the next onResume skip the weal-task refresh.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        hallHomePresenter.doOpenAppFunction();
        fromOnNewIntent = true;
    }


    /**
     * Public entry that reruns the presenter's open-app handling on demand.
     */
    public void doOpenAppFunction() {
        hallHomePresenter.doOpenAppFunction();
    }

    /**
     * Builds the upgrade-account dialog and keeps it in mUpdateAccountDialog so the DialogBean's
     * createDialog returns that same instance. Back dismisses it through the key listener and a
     * touch outside does nothing; the positive button logs an event and opens the first upgrade
     * step.
     */
    @Override
    public void showUpgradePhoneDialog(boolean isOneKeyReg) {
            mUpdateAccountDialog = new HallAlertDialog.Builder(mContext)
                    .setTitle(getString(R.string.dialog_title_upgrade_account))
                    .setDescription(getString(R.string.dialog_tips_hope_upgrade))
                    .setNegativeButton(getString(R.string.dialog_button_not_upgrade), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(getString(R.string.dialog_button_upgrade), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            EventUtil.onEvent("account_upgrade_account_dialog_onclick");
                            ApiManager.getAccountApi().openUpgradeAccountStep1(mContext);
                        }
                    }).setOutsideListener(new HallAlertDialog.OnTouchOutsideListener() {
                        @Override
                        public void onTouchOutside() {

                        }
                    }).create();
        mUpdateAccountDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    handled = true;
                }
                return handled;
            }
        });
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.ACCOUNT_UPDATE, 6, mContext, true) {
            @Override
            public Dialog createDialog() {
                return mUpdateAccountDialog;
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    /**
     * Teardown mirrors onCreate: only a non-recreated instance drops pending mHandler work, such
     * as the delayed screenshot, and runs the presenter's destroy logic.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isRecreate) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            hallHomePresenter.doOnDestoryLogic();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Back is consumed in order: a visible guide overlay is hidden; an open fragment popup or a
     * showing weal task swallows it; after a Tinker patch kill the app exits; in NORMAL
     * aggregation mode the launcher home screen is started without finishing this activity, with
     * exit() as fallback if that start throws; any other mode exits through AppProtocol.
     */
    @Override
    public void onBackPressed() {
        if (rlGuide != null && rlGuide.getVisibility() == View.VISIBLE) {
            rlGuide.setVisibility(View.GONE);
            return;
        }
        if(fragment.isPopupWindowShow()
                ||WealTaskLogic.getInstance(this).isShowing()){
            return;
        }
        if(killByTinkerPatch){
            exit();
        }else{
            if(ApiManager.getGameAggregationApi().getAggregationType() == AggregationType.NORMAL){
                try {
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                }catch (Exception e){
                    exit();
                }
            }else {
                AppProtocol.getInstance().exit();
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Rect localRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Shutdown order: pause every download, finish all activities, then let the hall API exit.
     */
    public void exit() {
        GameDownloadManager.getInstance().pauseAll();
        exitAllActivity();
        ApiManager.getHallApi().exit();
    }

    public boolean getTag() {
        return showTips;
    }

    /**
     * Records the flag together with the current profile user id, which isTheSameUser later
     * compares against.
     */
    @Override
    public void setTag(boolean mtag) {
        showTips = mtag;
        currentUserid = ProfileManager.getInstance().getUserProfile().getUserId();
    }

    @Override
    public void showPortrait() {
        // bottomBar is set only by initGameAggregationUi, so a recreated instance skips the call.
        if(bottomBar != null){
            bottomBar.showPortrait();
        }
    }

    /**
     * True only while the profile user id equals the one captured by the last setTag call.
     */
    public boolean isTheSameUser(){
        return currentUserid == ProfileManager.getInstance().getUserProfile().getUserId();
    }

    private Dialog mTouristDialog;
    private Dialog mUpdateAccountDialog;

    /**
     * Builds a non-cancelable dialog listing the last account's user id, name, password and
     * nickname, each prefixed with a space; Back still dismisses it through the key listener. 300
     * ms later a screenshot of the dialog is saved as a JPEG and registered in MediaStore. Cancel
     * only dismisses; update opens the first upgrade step and then dismisses.
     */
    private Dialog showTouristDialog(final Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_autoregister, null);
        Button cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);
        Button updateBtn = (Button) contentView.findViewById(R.id.btn_update);
        TextView userId = (TextView) contentView.findViewById(R.id.tv_first_userid);
        TextView username = (TextView) contentView.findViewById(R.id.tv_first_username);
        TextView userpsw = (TextView) contentView.findViewById(R.id.tv_first_usepsw);
        TextView nickname = (TextView) contentView.findViewById(R.id.tv_first_nickname);
        UserInfo userinfo = ApiManager.getAccountApi().getLastUserInfo();

        userId.setText(" "+userinfo.getUserId());
        username.setText(" "+userinfo.getName());
        userpsw.setText(" "+userinfo.getPassword());
        nickname.setText(" "+ProfileManager.getInstance().getUserProfile().getNickName());

        mTouristDialog = new HallAlertDialog.Builder(context)
                .setCancelable(false)
                .setContentView(contentView)
                .create();
        mTouristDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    handled = true;
                }
                return handled;
            }
        });
        // Save a screenshot of the account dialog and register it in the gallery
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The presenter captures mTouristDialog when this runs on mHandler, 300 ms after
                // showTouristDialog returns, so the field must hold the built dialog by then.
                Bitmap bitmap = hallHomePresenter.takeScreenShot(mTouristDialog);
                String storageRoot = "";
                // With external storage mounted the folder is tcyPicture under the external
                // storage root; otherwise it is data/tcyPicture under the data directory.
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tcyPicture";
                } else {
                    storageRoot = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + "tcyPicture";
                }
                try {
                    File dir = new File(storageRoot);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // One file name per user id, so a later capture for the same user targets the
                    // same file; user 123 gives imageforPassword123.jpeg.
                    File file = new File(dir, "imageforPassword" + UserDataCenter.getInstance().getUserID() + ".jpeg");
                    hallHomePresenter.savePic(bitmap, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The MediaStore row is inserted even if saving failed, since the save error is
                // only printed; DATA repeats the path built above, and an insert error is also
                // only printed.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "tcy");
                values.put(MediaStore.Images.Media.DESCRIPTION, "description");
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.DATA, storageRoot + File.separator + "imageforPassword" + UserDataCenter.getInstance().getUserID() + ".jpeg");
                try {
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTouristDialog.dismiss();
            }
        });

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiManager.getAccountApi().openUpgradeAccountStep1(context);
                mTouristDialog.dismiss();
            }
        });
        return mTouristDialog;
    }

    /**
     * Every result is forwarded to the QQ share handler, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApiManager.getHallApi().shareQQOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first call inflates the stub into rlGuide; if the stub is already gone, for example
     * inflated by showUserinfoGuide, while showGuide is still false, it returns without drawing.
     * location[0] and location[1] become the left and top margins of the folder copy.
     */
    public void showGuide(Bitmap bitmap, int position, int[] location) {
        if (!showGuide) {
            ViewStub stubGuide = (ViewStub) this.findViewById(R.id.stub_guide);
            if (stubGuide == null) {
                return;
            }
            rlGuide = (RelativeLayout) stubGuide.inflate();
        }

        ImageView ivFolder = (ImageView) this.findViewById(R.id.iv_folder);
        ivFolder.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivFolder.getLayoutParams();
        lp.topMargin = location[1];
        lp.leftMargin = location[0];
        ivFolder.setLayoutParams(lp);
        ivFolder.setImageBitmap(bitmap);

        setGuideView(bitmap, position, location);
        showGuide = true;

        rlGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlGuide.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Positions with remainder 3 mod 4 (3, 7, 11) use the right-hand drawable aligned to the
     * parent's right edge; all others use the left drawable with a left margin. Either way the
     * guide is offset from the folder's horizontal centre by 59/200 of the guide drawable's own
     * width.
     */
    private void setGuideView(Bitmap bitmap, int position, int[] location) {
        final int GUIDE_WIDTH = 200;
        final int GUIDE_RIGHT = 59;
        ImageView ivGuide = (ImageView) this.findViewById(R.id.iv_guide);
        ivGuide.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivGuide.getLayoutParams();
        boolean isRight = position % 4 == 3;

        Bitmap bmGuide = BitmapFactory.decodeResource(getResources(),
                isRight ? R.drawable.guide_recent_right : R.drawable.guide_recent_left);
        int leftMargin;
        if (!isRight) {
            // Example: location[0]=100, folder width 80, guide width 400 gives 100 + 40 - 118 =
            // 22; bitmap.getWidth() / 2 is integer division.
            leftMargin = (int) (location[0] + bitmap.getWidth() / 2 - GUIDE_RIGHT * 1.0f / GUIDE_WIDTH * bmGuide.getWidth());
            lp.leftMargin = leftMargin;
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int rightMargin;
            // Example: screen width 1080, location[0]=700, folder width 80, guide width 400 gives
            // 1080 - 700 - 40 - 118 = 222.
            rightMargin = (int) (Utils.displayMetrics().widthPixels - location[0] - bitmap.getWidth() / 2 - GUIDE_RIGHT * 1.0f / GUIDE_WIDTH * bmGuide.getWidth());
            lp.rightMargin = rightMargin;
        }
        // Puts the guide's bottom on the folder's top: location[1]=500 with a 120 px guide gives
        // 380, and a location[1] smaller than the guide height gives a negative margin.
        lp.topMargin = location[1] - bmGuide.getHeight();

        ivGuide.setLayoutParams(lp);
        ivGuide.setImageBitmap(bmGuide);
    }

    /**
     * Forwards to the fragment, which is null on a recreated instance.
     */
    public void updateNoticeRedPoint() {
        if(fragment!=null){
            fragment.updateNoticeRedPoint();
        }
    }

    /**
     * Shows the user-info guide while the isFirst_enter_home preference is true. Because onCreate
     * and onResume both call this, a first launch can queue two runnables 1000 ms out: the first
     * inflates the stub and clears the preference, the second finds no stub and does nothing. The
     * preference is cleared only when an inflation actually happens.
     */
    private void showUserinfoGuide() {
        boolean isFirst = HomeConfigManager.getInstance().getBooleanValue("isFirst_enter_home", true);
        if (isFirst) {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewStub stubGuide = (ViewStub) findViewById(R.id.stub_guide);
                    if (stubGuide != null) {
                        rlGuide = (RelativeLayout) stubGuide.inflate();
                        HomeConfigManager.getInstance().setBooleanValue("isFirst_enter_home", false);
                        CtSimpleDraweView userPortrait = (CtSimpleDraweView) rlGuide.findViewById(R.id.guide_userPortrait);
                        ImageView imgGuide = (ImageView) rlGuide.findViewById(R.id.img_userinfo_guide);
                        imgGuide.setVisibility(View.VISIBLE);
                        userPortrait.setVisibility(View.VISIBLE);
                        // With no PortraitData or with a non-empty portraiturl, the URL from the
                        // profile API is loaded; only an empty portraiturl loads from the
                        // PortraitData object itself.
                        PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
                        if(portraitData==null){
                            String url = ApiManager.getProfileApi().getUserPortrait();
                            DefaultPortraitUtils.loadPortrait(userPortrait, url, -1);
                        }else if(!TextUtils.isEmpty(portraitData.portraiturl)){
                            String url = ApiManager.getProfileApi().getUserPortrait();
                            DefaultPortraitUtils.loadPortrait(userPortrait, url, -1);
                        }else{
                            DefaultPortraitUtils.loadPortrait(userPortrait, portraitData);
                        }
                        rlGuide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rlGuide.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000);
        }
    }

    /**
     * Forwards to the fragment when it exists.
     */
    public void getWealTaskList() {
        if (fragment != null) {
            fragment.getWealTaskList();
        }
    }
    /**
     * Forwards to the fragment when it exists; nothing starts on a recreated instance.
     */
    public void startWealTask() {
        if(fragment!=null){
            fragment.startWealTask();
        }
    }
}
