/*
 * Process-wide singleton that holds the home page's resolved game list, its folder entries and the
 * "my games" list, plus flags kept in GameAggregationConfigManager. Card apps are resolved through
 * GameCacheManager by getAppBeans and setupFolder. addFindGameItem inserts a "more games" entry
 * into the folder list. addFolders then rewrites mTotalAppBeans in place into pages of 8 app slots
 * followed by 4 folder slots, padded with empty beans. addItem and onDownloadSuccess track
 * user-started downloads to drive the tips and guide flags. clear drops everything and reloads my
 * games. A separately registered overlay view drives the fly-to-container add animation.
 */
package com.cymevo.m.hallhomemodule.ui.aggregation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.ct108.download.DownloadTask;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.sp.GameAggregationConfigManager;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.R;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class HomeShowLogic {

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, during class
     * initialisation of the holder.
     */
    private static class InnerHolder {
        static HomeShowLogic sInstance = new HomeShowLogic();
    }

    /**
     * Apps whose appCode equals this value are dropped in getAppBeansFromGameLibrary.
     */
    private static final String GAME_JJDW = "jjdw";

    private static final int INDEX_FOLDER_LOCALGAME = 9;

    private static final int INDEX_FOLDER_MYGAME = 8;

    private static final int INDEX_FINDGAME = 11;

    /**
     * Matches the page layout built by addFolders: 8 app slots plus 4 folder slots gives 12
     * entries per page.
     */
    public static final int PAGE_SIZE = 12;

    /**
     * This list object is also the folder list of the "my game" folder bean, so addItem and
     * unInstallGame changes appear in that folder too.
     */
    private List<AppBean> myGames;

    /**
     * Set by getAppBeans(list), then reorganised in place by addFolders. Callers holding the
     * returned reference therefore see the paged layout.
     */
    private List<AppBean> mTotalAppBeans;

    /**
     * Folder entries in insertion order. After construction or clear, the "my game" folder is the
     * first one.
     */
    private List<AppBean> mFolders = new ArrayList<>();

    /**
     * The most recent folder set up with localFolder true. It is reset by clear.
     */
    private AppBean localAppBean;

    /**
     * Persisted under KEY_SHOWTIPS. It becomes true when a download that addItem recorded
     * finishes.
     */
    private boolean showTips = false;
    public static HomeShowLogic getInstance() {
        return InnerHolder.sInstance;
    }

    private final String KEY_USERDOWNLOAD = "key_userdownload";
    private final String KEY_SHOWTIPS = "key_showtips";

    private final String KEY_GUIDE_SHOWED = "key_guide_showed";
    private final String KEY_SHOW_GUIDE = "key_show_guide";

    /**
     * Kept only in memory. setNeedShowGuide also writes false to KEY_SHOW_GUIDE on disk.
     */
    private boolean needShowGuide = false;
    /**
     * Caches KEY_GUIDE_SHOWED once it reads true, so setShowGuide stops querying the config after
     * that.
     */
    private boolean guideShowed;

    private RelativeLayout mAnimView;
    private CtSimpleDraweView mIconIgv;
    private CtSimpleDraweView mBgIgv;
    /**
     * Package names passed through addItem whose download has not yet been reported by
     * onDownloadSuccess.
     */
    private Set<String> userDownloads;

    /**
     * Reads the persisted download set and showTips first. It then loads my games, which needs the
     * application context to resolve the folder name.
     */
    private HomeShowLogic() {
        userDownloads = getUserDownloadFromDisk();
        loadMyAppBeans();
    }

    public void setAnimView(RelativeLayout animView, CtSimpleDraweView icon, CtSimpleDraweView bg) {
        mAnimView = animView;
        mIconIgv = icon;
        mBgIgv = bg;
    }


    private void loadMyAppBeans() {
        myGames = GameCacheManager.getInstance().getMyGame(GameMode.MODE_CLASSIC);
        setupMyGameFolder();
    }

    public List<AppBean> getMyGames() {
        return myGames;
    }

    /**
     * Matches by the localized "my game" string and returns null if no folder has that name.
     */
    public AppBean getMyGamesFolder() {
        return getFolderByName(CtGlobalDataCenter.applicationContext.getResources().getString(R.string.my_game));
    }

    /**
     * Replaces mTotalAppBeans with a freshly resolved list each call.
     */
    public List<AppBean> getAppBeans(List<HomePageCardItem.App> appBeans) {
        mTotalAppBeans = getAppBeansFromGameLibrary(appBeans);
        return mTotalAppBeans;
    }

    /**
     * Before any load it returns a new empty list that is not stored, so adding to it has no
     * effect here.
     */
    public List<AppBean> getAppBeans() {
        if (mTotalAppBeans == null) {
            return new ArrayList<>();
        }
        return mTotalAppBeans;
    }

    /**
     * Each card app is looked up by id first. If that misses, installed apps are looked up by
     * package name and others by appCode. Null items, jjdw items and apps the cache cannot resolve
     * are skipped. The card's iconUrl is written onto each bean that is found.
     */
    private List<AppBean> getAppBeansFromGameLibrary(List<HomePageCardItem.App> appBeans) {
        if (CollectionUtils.isEmpty(appBeans)) {
            return new ArrayList<>();
        }
        List<AppBean> res = new LinkedList<>();
        for (HomePageCardItem.App app : appBeans) {
            if (app == null
                || TextUtils.equals(GAME_JJDW, app.appCode)) {
                continue;
            }
            AppBean appBean = GameCacheManager.getInstance().getAppCacheById(app.id, false, false, false);
            if (appBean == null) {
                if (app.isInstalled) {
                    appBean = GameCacheManager.getInstance().getAppCache(app.packageName);
                } else {
                    appBean = GameCacheManager.getInstance().getAppCacheByAbbr(app.appCode, false, false, false);
                }
            }
            if (appBean != null) {
                appBean.iconUrl = app.iconUrl;
                res.add(appBean);
            }
        }
        return res;
    }

    private void addFolder(AppBean folder) {
        mFolders.add(folder);
    }

    /**
     * The folder bean is added before its name is defaulted. Because it is the same object,
     * getFolderByName still sees the localized "local game" name. Repeated calls add more folders,
     * and the last local one becomes localAppBean.
     */
    public void setupFolder(String folder, List<HomePageCardItem.App> datas, boolean localFolder) {
        List<AppBean> appBeans = getAppBeansFromGameLibrary(datas);
        AppBean folderBean = new AppBean();
        folderBean.folder = appBeans;
        folderBean.gameName = folder;
        folderBean.appType = AppBean.APP_TYPE_FOLDER;
        folderBean.isLocal = localFolder;
        addFolder(folderBean);
        if (localFolder) {
            localAppBean = folderBean;
            if (TextUtils.isEmpty(folder)) {
                folderBean.gameName = CtGlobalDataCenter.applicationContext.getResources()
                        .getString(com.cymevo.m.hallhomemodule.R.string.local_game);
            }
        }
    }

    /**
     * The bean's folder shares the current myGames reference rather than holding a copy.
     */
    public void setupMyGameFolder() {
        AppBean folderBean = new AppBean();
        folderBean.folder = myGames;
        folderBean.gameName = CtGlobalDataCenter.applicationContext.getResources().getString(R.string.my_game);
        folderBean.appType = AppBean.APP_TYPE_FOLDER;
        addFolder(folderBean);
    }

    /**
     * Returns the first folder whose gameName equals name, or null when there is none.
     */
    public AppBean getFolderByName(String name) {
        if (!CollectionUtils.isEmpty(mFolders)) {
            for (AppBean appBean:mFolders) {
                if (TextUtils.equals(name, appBean.gameName)) {
                    return appBean;
                }
            }
        }
        return null;
    }

    /**
     * myGames is emptied and then replaced by loadMyAppBeans, which also re-adds a fresh "my game"
     * folder. Any local folder must be set up again afterwards.
     */
    public void clear() {
        localAppBean = null;
        if (CollectionUtils.isNotEmpty(myGames)) {
            myGames.clear();
        }
        if (CollectionUtils.isNotEmpty(mTotalAppBeans)) {
            mTotalAppBeans.clear();
        }
        if (CollectionUtils.isNotEmpty(mFolders)) {
            mFolders.clear();
        }
        loadMyAppBeans();
    }

    /**
     * mTotalAppBeans must already be set by getAppBeans(list), because it is dereferenced
     * directly. The method reads mFolders as it is at this moment. Example: 10 apps and 6 folders.
     * pageNum is 10/8 plus 1 for the remainder, giving 2. Page 0 holds apps 0–7 and folders 0–3.
     * Page 1 holds apps 8–9, 6 empties, folders 4–5 and 2 empties. The result is 24 entries.
     */
    public void addFolders() {
        int pageAppSize = 8;
        int folderAppSize = 4;
        int pageNum = mTotalAppBeans.size() / pageAppSize;
        int sourceNum = mTotalAppBeans.size();
        int leftSize = mTotalAppBeans.size() % pageAppSize;
        if (leftSize != 0) {
            pageNum++;
        }

        int index = 0;

        List<List<AppBean>> complexList = new LinkedList<>();
        List<AppBean> sourceList = new ArrayList<>(mTotalAppBeans);
        // The list is padded to 8 after being put into complexList. That still works because both
        // references point to the same list.
        if (sourceList.size() <= pageAppSize) {
            complexList.add(sourceList);
            for (int j = sourceList.size(); j < pageAppSize; j++) {
                AppBean appBean = new AppBean();
                appBean.appType = AppBean.APP_TYPE_EMPTY;
                sourceList.add(appBean);
            }
        } else {
            for (int j = 0; j < pageNum; j++) {
                List<AppBean> normalList = new LinkedList<>();
                for (int i = 0; i < pageAppSize; i++) {
                    if ((j * pageAppSize + i) < sourceNum) {
                        normalList.add(sourceList.get(j * pageAppSize + i));
                    } else {
                        AppBean appBean = new AppBean();
                        appBean.appType = AppBean.APP_TYPE_EMPTY;
                        normalList.add(appBean);
                    }
                }
                complexList.add(normalList);
            }
        }

        // Each app page gets exactly 4 folder slots. index walks through mFolders across pages,
        // and empty beans fill the slots once folders run out.
        for (int i = 0; i < complexList.size(); i++) {
            List<AppBean> normalList = complexList.get(i);
            AppBean folder;
            for (int j = 0; j < folderAppSize; j++) {
                if (index < mFolders.size()) {
                    folder = mFolders.get(index);
                } else {
                    folder = new AppBean();
                    folder.appType = AppBean.APP_TYPE_EMPTY;
                }
                normalList.add(folder);
                index ++;
            }
        }

        // Folders left over after the app pages get extra pages of 8 empty app slots, 4 folders
        // per page. Example: 3 apps and 9 folders gives pages with folders 0–3, 4–7, then 8 plus 3
        // empties, 36 entries in total.
        if (index <= mFolders.size() - 1) {
            for (int j = index; j < mFolders.size(); j += folderAppSize) {
                List<AppBean> normalList = new ArrayList<>();
                for (int i = 0; i < pageAppSize; i++) {
                    AppBean appBean = new AppBean();
                    appBean.appType = AppBean.APP_TYPE_EMPTY;
                    normalList.add(appBean);
                }

                AppBean folder;
                for (int k = 0; k < folderAppSize; k++) {
                    if (index < mFolders.size()) {
                        folder = mFolders.get(index);
                    } else {
                        folder = new AppBean();
                        folder.appType = AppBean.APP_TYPE_EMPTY;
                    }
                    normalList.add(folder);
                    index ++;
                }
                complexList.add(normalList);
            }
        }

        // The list is refilled in place rather than replaced, so existing holders of
        // mTotalAppBeans see the new layout.
        mTotalAppBeans.clear();
        for (List<AppBean> list : complexList) {
            mTotalAppBeans.addAll(list);
        }
    }

    /**
     * Throws when no folders exist yet. With more than 3 folders, the "more games" entry goes into
     * position 3 (the fourth slot); otherwise it is appended. Example: with 3 folders it becomes
     * the fourth entry.
     */
    public void addFindGameItem() {

        if (CollectionUtils.isEmpty(mFolders)) {
            throw new IllegalStateException("调用的时机不对，请在文件夹数据处理完成之后调用");
        }

        AppBean findGameBean = new AppBean();
        findGameBean.gameName = CtGlobalDataCenter.applicationContext.getResources().getString(R.string.more_game);
        findGameBean.appType = AppBean.APP_TYPE_FIND_GAMES;
        if (mFolders.size() > 3) {
            mFolders.add(3, findGameBean);
        } else {
            mFolders.add(findGameBean);
        }
    }

    /**
     * New games go to the front of myGames and are skipped when contains already reports them. The
     * package is recorded and persisted, and the guide flag may be raised. The method always
     * returns true.
     */
    public boolean addItem(AppBean appBean) {
        if (myGames == null) {
            loadMyAppBeans();
        }
        if (!myGames.contains(appBean)) {
            myGames.add(0, appBean);
        }
        if (userDownloads == null) {
            userDownloads = new HashSet<>();
        }
        userDownloads.add(appBean.gamePackageName);
        saveUserDownloadToDisk();

        setShowGuide();
        return true;
    }

    /**
     * The task id is used as the package name. If the cache has no classic-mode bean for it,
     * nothing happens.
     */
    public void addItem(DownloadTask task) {
        String packageName = task.getId();
        AppBean appBean = GameCacheManager.getInstance().getAppCache(packageName, GameMode.MODE_CLASSIC);
        if (appBean == null) {
            return;
        }
        addItem(appBean);
    }

    /**
     * Saves a copy of the set, and also writes the current showTips value alongside it.
     */
    private void saveUserDownloadToDisk() {
        Set<String> cache = new HashSet<>(userDownloads);
        GameAggregationConfigManager.getInstance().setStringSetValue(KEY_USERDOWNLOAD, cache);
        GameAggregationConfigManager.getInstance().setBooleanValue(KEY_SHOWTIPS, showTips);
    }

    /**
     * Loads showTips as a side effect of reading the download set. addItem creates the set if this
     * left it null.
     */
    private Set<String> getUserDownloadFromDisk() {
        showTips = GameAggregationConfigManager.getInstance().getBooleanValue(KEY_SHOWTIPS);
        return GameAggregationConfigManager.getInstance().getSetStringValue(KEY_USERDOWNLOAD);
    }

    public boolean isShowTips() {
        return showTips;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
        GameAggregationConfigManager.getInstance().setBooleanValue(KEY_SHOWTIPS, showTips);
    }

    /**
     * Returns true only once per package recorded by addItem. That call removes it, turns showTips
     * on and persists both, so a repeated success for the same package returns false.
     */
    public boolean onDownloadSuccess(String packageName) {
        if (userDownloads != null && userDownloads.contains(packageName))  {
            userDownloads.remove(packageName);
            showTips = true;
            saveUserDownloadToDisk();
            return true;
        }
        return false;
    }

    public boolean isNeedShowGuide () {
        return needShowGuide;
    }

    /**
     * Whatever value is passed, the persisted KEY_SHOW_GUIDE is set to false.
     */
    public void setNeedShowGuide(boolean needShowGuide) {
        this.needShowGuide = needShowGuide;
        GameAggregationConfigManager.getInstance().setBooleanValue(KEY_SHOW_GUIDE, false);
    }

    /**
     * While the guide is not marked as shown in config, each call sets KEY_SHOW_GUIDE to true.
     */
    private void setShowGuide () {
        if (!guideShowed) {
            guideShowed = GameAggregationConfigManager.getInstance().getBooleanValue(KEY_GUIDE_SHOWED);
            if (!guideShowed) {
                GameAggregationConfigManager.getInstance().setBooleanValue(KEY_SHOW_GUIDE, true);
            }
        }
    }

    /**
     * Removes only the first game with a matching package name. myGames must be non-null here.
     */
    public void unInstallGame(String appBeanPackageName) {
        Iterator<AppBean> it = myGames.iterator();
        while(it.hasNext()) {
            AppBean appBean = it.next();
            if (TextUtils.equals(appBean.gamePackageName, appBeanPackageName)) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Ignored until setAnimView has supplied the overlay and icon views. loadBgUrl follows the
     * same rule.
     */
    public void loadIconUrl(String url) {
        if (null == url || mAnimView == null || mIconIgv == null) {
            return;
        }
        HallFrescoImageLoader.loadImage(mIconIgv, url);
    }

    public void loadBgUrl(String url) {
        if (null == url || mAnimView == null || mBgIgv == null) {
            return;
        }
        HallFrescoImageLoader.loadImage(mBgIgv, url);
    }

    /**
     * Both views' screen positions are captured immediately. The overlay is hidden, and the 500 ms
     * animation starts 200 ms later on the main thread. getAnimatorSet returns null on exactly
     * HONEYCOMB because it tests with greater-than, which is why the runnable checks for null.
     */
    public void showAddGameAnimation( View startView , View containerView ) {
        LogUtil.d("THM_TEST_ANIM showAddGameAnimation");
        if(startView==null || containerView == null || mAnimView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            mAnimView.setVisibility(View.GONE);
            final int startLocation[] = new int[2];
            final int endLocation[] = new int[2];
            startView.getLocationOnScreen(startLocation);
            containerView.getLocationOnScreen(endLocation);

            final AnimatorSet animatorSet = getAnimatorSet(mAnimView, startLocation, endLocation, 500 );

            ThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void run() {
                    if( animatorSet != null ) {
                        animatorSet.start();
                    }
                }
            }, 200);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private AnimatorSet getAnimatorSet( final View moveView, int[] startLocation, int[] endLocation, int duration ) {
        if( moveView == null ) {
            return null;
        }
        AnimatorSet animatorSet = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            animatorSet = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(moveView, "alpha", 1f, 0.5f);
            ObjectAnimator translateX = ObjectAnimator.ofFloat(moveView, "x", startLocation[0], endLocation[0]);
            // The vertical path is lifted by the overlay's height: one height at the start and 5/4
            // of it at the end. Example: with a height of 80, the view moves from startY−80 to
            // endY−100.
            ObjectAnimator translateY = ObjectAnimator.ofFloat(moveView, "y", startLocation[1] - mAnimView.getHeight(), endLocation[1] - mAnimView.getHeight() * 5 / 4);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(moveView, "scaleX", 1f, 0.5f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(moveView, "scaleY", 1f, 0.5f);
            translateY.setInterpolator(new LinearInterpolator());
            translateX.setInterpolator(new LinearInterpolator());
            animatorSet.play(alpha).with(translateX).with(translateY).with(scaleX).with(scaleY);
            animatorSet.setDuration(duration);
            // The overlay is shown when the animation starts and set INVISIBLE, not GONE, when it
            // ends. Cancel and repeat are ignored.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    moveView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    moveView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
        }
        return animatorSet;
    }

    /**
     * Returns a new empty list when there is no local folder or its list is null. Otherwise it
     * returns the folder's live list.
     */
    public List<AppBean> getLocalAppBeans() {
        if (localAppBean == null) {
            return new ArrayList<>();
        } else if (localAppBean.folder == null) {
            return new ArrayList<>();
        }
        return localAppBean.folder;
    }

    public AppBean getLocalAppBean() {
        return localAppBean;
    }

    /**
     * Returns the live folder list, which addFindGameItem and clear also modify.
     */
    public List<AppBean> getFolders() {
        return mFolders;
    }
}
