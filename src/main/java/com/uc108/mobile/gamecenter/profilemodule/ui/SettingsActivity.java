/*
 * Shows a two-column grid of settings tiles and runs the action of whichever tile is tapped.
 * onCreate first binds the views and adapter, then fills foundModuleList from a cached tile list
 * or from a locally built default list, and then asks the hall home API for server menus to
 * append. foundModuleList and defaultFoundModuleList are shared by the cache callback, the
 * defaults builder and both menu callbacks. Taps arrive through onclick, which sends businessType
 * 2 tiles to doFunctionLogic and businessType 3 tiles to a web page. Clear-cache, log-out and the
 * debug switch dialogs each run their work from the dialog's confirm button.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.sdk.core.UrlManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtGridLayoutManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.api.hallhome.HallHomeApi;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.listener.SettingsClickListener;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.SettingsAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Receives tile taps from SettingsAdapter through SettingsClickListener.onclick.
 */
public class SettingsActivity extends BaseActivity implements SettingsClickListener {
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * Nothing in this class posts to this handler; onDestroy still clears any callbacks queued on
     * it.
     */
    private Handler mHandler = new Handler();
    private CustomRecyclerView recyclerView;
    SettingsAdapter settingsAdapter;
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    private ImageView mIvDivider;
    private ImageView bgView;
    /**
     * Read once in initUiAndData from the "show_sign_out" meta flag. It decides whether both menu
     * callbacks append a "退出登录" tile.
     */
    private boolean isShowLogout;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        // Called before super.onCreate, so BaseActivity has the flag before its own setup runs.
        setIsTint(false);
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must run first, because it assigns recyclerView, settingsAdapter, mIvDivider and
        // isShowLogout, which every later step here uses.
        initUiAndData();

        // Gives the divider a starting height for four tiles: (4 + 1) / 2 = 2 rows, so 280dp,
        // until a real list size is known.
        int row = 4;
        updateCenterDividerHeight(row);
        // Runs before the defaults are built. If onRead has already filled foundModuleList by
        // then, initFoundModuleListData keeps the cached list and does not show the defaults.
        loadCache();
        initFoundModuleListData();
        getData();
    }

    /**
     * Sets the centre divider to span the grid. size is the tile count and the grid has two
     * columns. It does nothing until initUiAndData has bound mIvDivider.
     */
    public void updateCenterDividerHeight(int size){
        if (mIvDivider != null){
            // Rounds up to full rows: 7 tiles give (7 + 1) / 2 = 4 rows.
            int line = (size + 1) / 2;

            mIvDivider.setVisibility(View.VISIBLE);
            // Up to 4 rows the height is 280dp. Beyond that it is (rows - 2) * 140dp, so 11 tiles
            // give 6 rows and (6 - 2) * 140 = 560dp, converted to pixels.
            mIvDivider.setMinimumHeight(PxUtils.dip2px(line <= 4 ? 280 : (line - 2) * 140));
        }
    }
    public final String SETTING_ITEM_CACHE = "settingitemcache";
    /**
     * Stores and reads the tile list under SETTING_ITEM_CACHE, so the last list shown can appear
     * before the network answers.
     */
    private CacheHelper<List<FoundModule>> foundModuleListCacheHelper = new CacheHelper<>();
    /**
     * Reads the cached tiles. An empty or missing list is ignored and the current list stays in
     * place.
     */
    private void loadCache() {
        foundModuleListCacheHelper.openObject(SETTING_ITEM_CACHE, new CacheHelper.CacheListener<List<FoundModule>>() {
            @Override
            public void onRead(List<FoundModule> modules) {
                if (!CollectionUtils.isEmpty(modules)) {
                    foundModuleList = modules;
                    recyclerView.setAdapter(settingsAdapter);
                    settingsAdapter.setData(foundModuleList);
                    updateCenterDividerHeight(foundModuleList.size());
                }
            }
        });
    }
    /**
     * The list currently shown. When no cache was read, initFoundModuleListData points it at the
     * same object as defaultFoundModuleList, so later changes to either list change both.
     */
    private List<FoundModule> foundModuleList = new ArrayList<>();
    /**
     * The local tiles. onGetMenus appends server menus to it, and may append a log-out tile.
     */
    private List<FoundModule> defaultFoundModuleList = new ArrayList<>();
    /**
     * Builds the local tiles. The "分享" and "检查更新" tiles appear only on the channel that
     * isTcyChannel reports, and "清除缓存" appears on every channel.
     */
    private void initFoundModuleListData() {
        if (ApiManager.getGameAggregationApi().isTcyChannel()) {
            defaultFoundModuleList.add(addFoundModule("分享", R.drawable.icon_setting_share));
            defaultFoundModuleList.add(addFoundModule("检查更新", R.drawable.icon_setting_checkupdate));
            defaultFoundModuleList.add(addFoundModule("清除缓存", R.drawable.icon_setting_cleancache));
        }else {
            defaultFoundModuleList.add(addFoundModule("清除缓存", R.drawable.icon_setting_cleancache));
        }
        // Non-release builds add the link-switch and bundled-game tiles.
        if (!RequestUtils.IS_RELEASE) {
            defaultFoundModuleList.add(addFoundModule("切换链接", R.drawable.icon_setting_abouttcy));
            defaultFoundModuleList.add(addFoundModule("集成游戏", R.drawable.icon_setting_abouttcy));
        }
        // The channel-switch and H5 test tiles show in non-release builds, and in release builds
        // when IS_YUFA is set.
        if (!RequestUtils.IS_RELEASE||RequestUtils.IS_YUFA) {
            defaultFoundModuleList.add(addFoundModule("切换渠道号", R.drawable.icon_setting_abouttcy));
            defaultFoundModuleList.add(addFoundModule("打开h5测试页", R.drawable.icon_setting_abouttcy));
        }
        // Falls back to the defaults only when the cache gave nothing. The defaults are cached
        // right away, so the next launch has a list to read.
        if (CollectionUtils.isEmpty(foundModuleList)) {
            foundModuleList = defaultFoundModuleList;
            recyclerView.setAdapter(settingsAdapter);
            settingsAdapter.setData(foundModuleList);
            foundModuleListCacheHelper.saveObject(SETTING_ITEM_CACHE, foundModuleList);
        }
    }

    /**
     * The label doubles as menuCode and menuName, so doFunctionLogic matches local tiles by their
     * visible text. businessType 2 makes onclick treat the tile as a local function.
     */
    private FoundModule addFoundModule(String functionCode, int iconurl) {
        FoundModule foundModule = new FoundModule();
        foundModule.menuCode = functionCode;
        foundModule.businessType = 2;
        foundModule.menuName = functionCode;
        foundModule.iconUrl = "res:///" + iconurl;
        return foundModule;
    }

    /**
     * Asks for the server menus. When the menus need a refresh, onGetMenus adds them after the
     * local tiles, shows the merged list and caches it. onError keeps whatever list is already
     * shown.
     */
    private void getData() {
        ApiManager.getHallHomeApi().getMenuData(new HallHomeApi.MenuDataListener() {
            @Override
            public void onGetMenus(List<FoundModule> foundModules, JSONArray menuhash,boolean isNeedRefreash) {
                // When no refresh is needed, the list shown from the cache or the defaults is left
                // as it is.
                if (isNeedRefreash) {
                    // Appends the server menus to the local defaults rather than to a cached list,
                    // so the local tiles always come first.
                    defaultFoundModuleList.addAll(foundModules);
                    // Compares only the last tile's menuCode, so a log-out tile already at the end
                    // is not added a second time. The list is never empty here, because the
                    // defaults always contain "清除缓存".
                    if (isShowLogout&&!defaultFoundModuleList.get(defaultFoundModuleList.size() - 1).menuCode.equals("退出登录")) {
                        defaultFoundModuleList.add(addFoundModule("退出登录", R.drawable.icon_setting_logout));
                    }
                    settingsAdapter.setData(defaultFoundModuleList);
                    updateCenterDividerHeight(defaultFoundModuleList.size());
                    // Caches the merged list, so the next onRead shows the server menus before the
                    // network answers.
                    foundModuleListCacheHelper.saveObject(SETTING_ITEM_CACHE, defaultFoundModuleList);
                }
            }

            @Override
            public void onError() {
                // On failure, the log-out tile goes at the end of the cached or default list that
                // is already shown.
                if (isShowLogout&&!foundModuleList.get(foundModuleList.size() - 1).menuCode.equals("退出登录")) {
                    foundModuleList.add(addFoundModule("退出登录", R.drawable.icon_setting_logout));
                }
                settingsAdapter.setData(foundModuleList);
                updateCenterDividerHeight(foundModuleList.size());
            }
        }, 11);
    }

    /**
     * Binds the background, the grid, the back button, the status-bar spacer, the version label
     * and the divider. It also reads the log-out meta flag.
     */
    private void initUiAndData() {
        bgView = (ImageView) findViewById(R.id.igv_bg_blur);
        // Background fallback order: the blurred bitmap, then the API's default bitmap, then the
        // bundled default_bg drawable.
        if (ApiManager.getHallHomeApi().getBlurBgBitmap() != null) {
            bgView.setImageBitmap(ApiManager.getHallHomeApi().getBlurBgBitmap());
        } else if (ApiManager.getHallHomeApi().getDefalutBitmap() != null) {
            bgView.setImageBitmap(ApiManager.getHallHomeApi().getDefalutBitmap());
        } else {
            bgView.setImageResource(R.drawable.default_bg);
        }
        recyclerView = (CustomRecyclerView) findViewById(R.id.recyclerview);
        // Two columns. updateCenterDividerHeight assumes this count when it works out rows.
        final CtGridLayoutManager layoutManager = new CtGridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        settingsAdapter = new SettingsAdapter(mContext,  this,recyclerView);

        findViewById(R.id.ibtn_back).setOnClickListener(backListener);
        View statusView = findViewById(R.id.view_status_bar);

        int statusBarHeight = Utils.getStatusBarHeight();
        // On KitKat and later, the spacer view is sized to the status bar height so the content
        // sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusView.setLayoutParams(params);
        }
        ((TextView) findViewById(R.id.tv_version)).setText("版本号：V" + PackageUtilsInCommon.getGameVersionName());
        mIvDivider = (ImageView) findViewById(R.id.divider_center);
        isShowLogout=Utils.getMetaInfoDataBoolean("show_sign_out");
    }

    /**
     * When this is the only entry in mActivities, it opens the hall home screen before finishing,
     * so leaving settings does not close the app's last screen.
     */
    private void onBack() {
        if (mActivities.size() > 1) {
            finish();
        } else {
            ApiManager.getHallApi().showHallhomeActivity(this, 0, false, false);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBack();
                // The back key is sent to onBack, and the method then returns false rather than
                // calling super.onKeyDown.
                handled = false;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;

    }

    public void onViewClick(View view) {
    }

    private void showSwitchChannelDialog() {
        // Reads and writes the channel override in the "sp_name_switchchannel" preferences under
        // "key_swicth_channel".
        final CtSharedPreferencesHelper mPreferences = new CtSharedPreferencesHelper(
                "sp_name_switchchannel", 4);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_setting_switchchannel, null);
        TextView currentChannelTv = (TextView) view.findViewById(R.id.tv_current_channel);
        final EditText channelET = (EditText) view.findViewById(R.id.et_switch_channel);
        // Shows the stored override, or an empty label when none has been set.
        currentChannelTv.setText(mPreferences.getStringValue("key_swicth_channel", ""));
        new HallAlertDialog.Builder(mContext).setTitle("切换渠道").setContentView(view)
                .setPositiveButton(
                        CtGlobalDataCenter.applicationContext.getString(R.string.dialog_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores the typed text exactly as entered. A blank field stores
                                // an empty string.
                                mPreferences.setStringValue("key_swicth_channel", channelET.getText().toString());
                            }
                        }
                ).show();
    }

    /**
     * Maps the three radio buttons to URL type values 1, 3 and 4, both when the dialog opens and
     * when the choice is saved.
     */
    private void showSwitchUrlDialog() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_setting_switchurl, null);
        final RadioButton rb1505 = (RadioButton) view.findViewById(R.id.rb_1505);
        final RadioButton rb1506 = (RadioButton) view.findViewById(R.id.rb_1506);
        final RadioButton rb1507 = (RadioButton) view.findViewById(R.id.rb_1507);

        // Any other current value leaves every button unchecked.
        if (UrlManager.getUrlTypeValue() == 1) {
            rb1505.setChecked(true);
        } else if (UrlManager.getUrlTypeValue() == 3) {
            rb1506.setChecked(true);
        } else if (UrlManager.getUrlTypeValue() == 4) {
            rb1507.setChecked(true);
        }

        new HallAlertDialog.Builder(mContext).setTitle("切换端口").setContentView(view)
                .setPositiveButton(
                        CtGlobalDataCenter.applicationContext.getString(R.string.dialog_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // With no button checked, confirming leaves the URL type as it
                                // was.
                                if (rb1505.isChecked()) {
                                    UrlManager.setUrlTypeValue(1);
                                } else if (rb1506.isChecked()) {
                                    UrlManager.setUrlTypeValue(3);
                                } else if (rb1507.isChecked()) {
                                    UrlManager.setUrlTypeValue(4);
                                }
                            }
                        }
                ).show();
    }

    /**
     * Opens one of four bundled asset pages in the event web activity. Confirming with nothing
     * checked opens nothing.
     */
    private void showSwitchH5Dialog() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_setting_switchh5, null);
        final RadioButton rbTesth51 = (RadioButton) view.findViewById(R.id.rb_test_h5_1);
        final RadioButton rbTesth52 = (RadioButton) view.findViewById(R.id.rb_test_h5_2);
        final RadioButton rbTesth53 = (RadioButton) view.findViewById(R.id.rb_test_h5_3);
        final RadioButton rbTesth54 = (RadioButton) view.findViewById(R.id.rb_test_h5_4);
        new HallAlertDialog.Builder(mContext).setTitle("请选择要打开的H5测试页面").setContentView(view)
                .setPositiveButton(
                        CtGlobalDataCenter.applicationContext.getString(R.string.dialog_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (rbTesth51.isChecked()) {
                                    ApiManager.getHallApi().showEventWebActivity(SettingsActivity.this, "file:///android_asset/test_h5_1.html", "测试页1");
                                } else if (rbTesth52.isChecked()) {
                                    ApiManager.getHallApi().showEventWebActivity(SettingsActivity.this, "file:///android_asset/test_h5_2.html", "测试页2");
                                } else if (rbTesth53.isChecked()) {
                                    ApiManager.getHallApi().showEventWebActivity(SettingsActivity.this, "file:///android_asset/test_h5_3.html", "测试页3");
                                } else if (rbTesth54.isChecked()) {
                                    ApiManager.getHallApi().showEventWebActivity(SettingsActivity.this, "file:///android_asset/echo1.html", "测试页4");
                                }
                            }
                        }
                ).show();
    }

    /**
     * Shows the clear-cache confirmation through DialogUtil. The clearing itself runs on a
     * background task after the user confirms.
     */
    private void showIsCleanDataDialog() {
        // The dialog is built lazily in createDialog, so DialogUtil can decide whether to show it.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.CLEAN_DATA, 5, mContext, false) {

            @Override
            public Dialog createDialog() {
                Dialog dialog = new HallAlertDialog.Builder(mContext)
                        .setTitle(getString(
                                R.string.hall_settings_iscleandata))
                        .setCancelable(true)
                        .setDialogAutoDismiss(true)
                        .setDescription(getString(
                                R.string.hall_settings_cleandata_detail))
                        .setPositiveButton(
                                getString(R.string.dialog_confirm),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Runs off the UI thread, because it deletes databases and
                                        // cache directories.
                                        ThreadManager.getInstance().addTask(new TaskBase() {
                                            @Override
                                            public void run() {
                                                //清除城市信息
                                                ProfileConfigUtils.getInstance().setLastChoiceLocation("", "", "");
                                                //清除广告数据
                                                ApiManager.getHallHomeApi().clearAdvertise();
                                                //清除好友互动的缓存
                                                ApiManager.getFriendApi().cleanSocialCache();
                                                //清除webview缓存
                                                CtGlobalDataCenter.applicationContext.deleteDatabase("webviewCache.db");
                                                CtGlobalDataCenter.applicationContext.deleteDatabase("webview.db");
                                                //清除游戏更新时间
                                                ApiManager.getHallApi().setGameCenterUpdateTime("");
                                                // Deletes each folder that getWebViewCacheFile
                                                // returns, which can be the whole cache directory.
                                                for (File cacheFileDir : getWebViewCacheFile()) {
                                                    FileUtils.deleteDir(cacheFileDir);
                                                }
                                                // Both the toast and the LOCATION_MODIFY event come
                                                // after every delete, so listeners see the cleared
                                                // location. showCleanToast switches to the UI thread
                                                // itself.
                                                showCleanToast();
                                                EventBusManager.post("LOCATION_MODIFY", new Object());
                                            }
                                        });
                                    }
                                })
                        .setNegativeButton(
                                getString(R.string.dialog_cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).create()
                        .setOnBackPressed(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // KeyEvent.KEYCODE_BACK is 4. Back dismisses the dialog, and
                                // returning false does not consume the event.
                                if (keyCode == 4) {
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        });
                return dialog;
            }
        };
        // The dialog is shown only when DialogUtil allows this bean.
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    /**
     * Posts the same LOCATION_MODIFY event as clearing the cache. The toast is wrapped in
     * runOnUiThread, so this can be called from any thread.
     */
    private void sendLocationModifyBroadcast() {
        EventBusManager.post("LOCATION_MODIFY", new Object());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLongToastNoRepeat("位置切换成功");
            }
        });
    }

    /**
     * Wrapped in runOnUiThread because the clear-cache task calls it from a worker thread.
     */
    private void showCleanToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLongToastNoRepeat("清除缓存成功");
            }
        });
    }

    /**
     * Opens the share screen with the Share settings stored by ProfileConfigUtils.
     */
    private void onShareClick() {
        // Ignores a second tap that arrives too soon after the first.
        if (!CommonUtils.isFastDouleClick()) {
            String shareJson = ProfileConfigUtils.getInstance().getKeyShareJson();
            Share share = new Gson().fromJson(shareJson, new TypeToken<Share>() {
            }.getType());
            // When the stored JSON yields no object, an empty Share is passed, so the share screen
            // always gets a non-null argument.
            if (share == null) {
                share = new Share();
            }
            UIHelper.showShareApp2WXActivity(mContext, share);
            EventUtil.onEvent("share_onclick");
        }
    }

    /**
     * 检测应用更新
     */
    private void checkTcyAppUpdate() {
        // Records the tap, shows a progress dialog, then hands the update check to the hall API
        // with this activity as context.
        EventUtil.onEvent("check_upgrade_tcy_onclick");
        mContext.showProgressDialog("检测更新…", false);
        ApiManager.getHallApi().checkUpdate(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any callbacks still queued on mHandler, so none run after the activity is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns the children of the app cache directory whose lowercased absolute path contains
     * "webview". For example, a cache holding "WebView" and "images" yields only the "WebView"
     * folder.
     */
    private List<File> getWebViewCacheFile() {
        File file = CtGlobalDataCenter.applicationContext.getCacheDir();
        List<File> fileDirList = new ArrayList<File>();
        File[] fileDirArray = file.listFiles();
        // When listFiles returns null, the cache directory itself is returned.
        if (fileDirArray == null) {
            fileDirList.add(file);
        } else {
            for (File childFile : fileDirArray) {
                String absName = childFile.getAbsolutePath().toLowerCase();
                if (absName.contains("webview")) {
                    fileDirList.add(childFile);
                }
            }
            // When no child matches, the whole cache directory is returned, so the clear-cache
            // task deletes it entirely.
            if (fileDirList.isEmpty()) {
                fileDirList.add(file);
            }
        }
        return fileDirList;
    }

    @Override
    public void onclick(FoundModule foundModule) {
        // businessType 2 is set by addFoundModule for local tiles. Tiles with businessType 3 open
        // a web page at h5Url, and any other type does nothing.
        int businessType = foundModule.businessType;

        if (businessType == 2) {
            doFunctionLogic(foundModule);
        } else if (businessType == 3) {
            // Only "Hwdlb" opens the gift web activity, which gets a null final argument. Every
            // other type-3 tile opens the event web activity with its menuCode.
            if (foundModule.menuCode.equals("Hwdlb")) {
                ApiManager.getHallApi().showGiftWebActivity(mContext, foundModule.h5Url, foundModule.menuName, null);
            } else {
                ApiManager.getHallApi().showEventWebActivity(mContext, foundModule.h5Url,
                        foundModule.menuName, foundModule.menuCode);
            }
        }
    }

    /**
     * Dispatches on menuCode. Local tiles match by their label, "Fgytcy" and "Fqhcs" match as the
     * codes they are, and every unmatched code goes to dealWithFunctionCode.
     */
    private void doFunctionLogic(FoundModule foundModule) {
        if (foundModule.menuCode.equals("Fgytcy")) {
            UIHelper.showAboutTcyActivity(mContext);
        }  else if (foundModule.menuCode.equals("检查更新")) {
            // The update check runs when game aggregation is off, or when the "isNeedShowUpdate"
            // meta flag is set. Otherwise the tap does nothing.
            if(!ApiManager.getGameAggregationApi().isOpenGameAggregation()||Utils.getMetaInfoDataBoolean("isNeedShowUpdate")){
                checkTcyAppUpdate();
            }
        } else if (foundModule.menuCode.equals("清除缓存")) {
            showIsCleanDataDialog();
        } else if (foundModule.menuCode.equals("Fqhcs")) {
            UIHelper.showChooseLocationActivity(mContext);
            EventUtil.onEvent("modify_city");
        } else if (foundModule.menuCode.equals("分享")) {
            onShareClick();
        }  else if (foundModule.menuCode.equals("切换链接")) {
            showSwitchUrlDialog();
        }  else if (foundModule.menuCode.equals("集成游戏")) {
            Intent intent = new Intent(mContext, LoadBuildinZipActivity.class);
            startActivity(intent);
        } else if (foundModule.menuCode.equals("切换渠道号")) {
            showSwitchChannelDialog();
        }else if (foundModule.menuCode.equals("打开h5测试页")) {
            showSwitchH5Dialog();
        }else if (foundModule.menuCode.equals("退出登录")) {
            showConfirmDialog();
        } else {
            // Codes not handled here are passed to the hall API with this activity as context.
            ApiManager.getHallApi().dealWithFunctionCode(mContext, foundModule.menuCode);
        }
    }

    /**
     * Shows the log-out confirmation. Unlike the clear-cache dialog, it is built with
     * setCancelable(false), so only its buttons or the back key close it.
     */
    private void showConfirmDialog() {
        // Uses the LOGIN_OUT dialog type, which the cancel, back and confirm handlers also pass to
        // DialogUtil to dismiss it.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.LOGIN_OUT, 5, this) {

            @Override
            public Dialog createDialog() {
                return new HallAlertDialog.Builder(SettingsActivity.this)
                        .setTitle(
                                CtGlobalDataCenter.applicationContext
                                        .getString(R.string.dialog_title_tips_logout))
                        .setCancelable(false)
                        .setDialogAutoDismiss(true)
                        .setDescription(
                                CtGlobalDataCenter.applicationContext
                                        .getString(R.string.dialog_logout_text))
                        .setPositiveButton(
                                CtGlobalDataCenter.applicationContext
                                        .getString(R.string.dialog_confirm),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Logs out of the friend service and sets the logged-out
                                        // flag before anything closes, then dismisses the dialog
                                        // after a delay.
                                        ApiManager.getFriendApi().friendLogout(true);
                                        ApiManager.getAccountApi().setLoginOutFlag(true);
                                        EventUtil.onEvent("switchaccount");
                                        overridePendingTransition(R.anim.activity_open,
                                                R.anim.activity_stay);
                                        DialogUtil.dialogDismissDelay(DialogBean.DialogType.LOGIN_OUT);
                                        // Closes the other activities before a login screen opens,
                                        // so the new login screen is not left behind them.
                                        exitAllActivityWithoutHome();
                                        // The game aggregation login screen is used only when
                                        // aggregation is on and isTcyChannel is false. Every other
                                        // case opens the account login activity.
                                        if (ApiManager.getGameAggregationApi().isOpenGameAggregation() && !ApiManager.getGameAggregationApi().isTcyChannel()) {
                                            ApiManager.getGameAggregationApi().showGameAggregationLoginActivity(SettingsActivity.this);
                                        } else {
                                            ApiManager.getAccountApi().openLoginActivity(SettingsActivity.this, true);
                                        }
                                    }
                                })
                        .setNegativeButton(
                                CtGlobalDataCenter.applicationContext
                                        .getString(R.string.dialog_cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DialogUtil.dialogDismiss(DialogBean.DialogType.LOGIN_OUT);
                                    }
                                }).create()
                        .setOnBackPressed(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                // The back key goes through DialogUtil for this type and also
                                // dismisses this dialog directly, like the cancel button.
                                if (keyCode == 4) {
                                    DialogUtil.dialogDismiss(DialogBean.DialogType.LOGIN_OUT);
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        });
            }
        };

        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }
}
