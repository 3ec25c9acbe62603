/*
 * Loads data for the find-game fragment from three requests that run side by side: menus, the game
 * list and recommendation rows. Results go back to NewFindGameFragment through its callbacks.
 * refresh clears three finished flags, then starts all three requests. The success and error paths
 * of each request set its own flag through a check method, and onRequestFinished is called from
 * the check that finds all three set. Recommendation rows are also kept in memory and in a
 * CacheHelper entry, so getRecommendData can serve them before any request completes.
 * getRequestTag is called on the fragment without a null check, so the fragment must be set when
 * requests start.
 */
package com.cymevo.m.hallhomemodule.logic;

import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.bean.HomePageRow;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.cymevo.m.hallhomemodule.ui.NewFindGameFragment;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.R;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;

import java.util.List;

import org.json.JSONArray;

/**
 * 游戏分类fragment对应的manager
 * 主要处理请求和缓存数据
 */
public class FindGameFragmentManager {

    /**
     * Cache key under which recommendation rows are saved and read back.
     */
    private static final String CACHE_FINDGAME_ROW = "findgame_row";
    private NewFindGameFragment findGameFragment;
    /**
     * Last known rows, filled from the cache read or a successful request; null until one of those
     * happens, and kept as it was when a request fails.
     */
    private List<HomePageRow> mHomePageRows;
    /**
     * Each flag is true while its request is not in flight; all start true so the first refresh
     * can run.
     */
    private boolean requestGameFinished = true;
    private boolean requestRecommendFinished = true;
    private boolean requestMenusFinshed = true;

    private CacheHelper<List<HomePageRow>> homePageRowCacheHelper = new CacheHelper<>();

    public FindGameFragmentManager(NewFindGameFragment findGameFragment) {
        this.findGameFragment = findGameFragment;
    }

    /**
     * Uses the in-memory rows if present. Otherwise it reads the cache through a listener, and
     * only a non-empty stored list is kept and passed to the fragment. A missing or empty cache
     * entry gives the fragment no callback at all.
     */
    public void getRecommendData() {
        if (mHomePageRows != null) {
            findGameFragment.onGetRecommends(mHomePageRows);
        } else {
            homePageRowCacheHelper.openObject(CACHE_FINDGAME_ROW, new CacheHelper.CacheListener<List<HomePageRow>>() {
                @Override
                public void onRead(List<HomePageRow> homePageRows) {
                    if (!CollectionUtils.isEmpty(homePageRows)) {
                        FindGameFragmentManager.this.mHomePageRows = homePageRows;
                        if (findGameFragment != null) {
                            findGameFragment.onGetRecommends(mHomePageRows);
                        }
                    }
                }
            });
        }
    }

    public void refresh() {
        // A refresh starts only when the game and recommendation requests are both idle.
        if (requestGameFinished && requestRecommendFinished) {
            // Without network nothing is requested and the fragment is told at once that loading
            // has ended.
            if (!NetUtils.hasNetWork()) {
                ToastUtils.showToastNoRepeat(R.string.network_error_simple2);
                if (findGameFragment != null) {
                    findGameFragment.onRequestFinished();
                }
            } else {
                // All three flags are cleared before any request starts. A callback that returns
                // quickly therefore cannot see the other requests as done and report completion
                // early.
                requestGameFinished = false;
                requestRecommendFinished = false;
                requestMenusFinshed = false;
                requestTags();
                requestGames();
                requestRecommend();
            }
        }
    }

    /**
     * 请求tags
     */
    private void requestTags() {
        // Both the success and error paths call checkRequestTagFinished, so the menus flag is
        // always set back to true.
        ApiManager.getHallApi().requestFindGameMenus(new HallApi.RequestFindGameListener() {
            @Override
            public void onGetMenus(List<FoundModule> foundTypeList) {
                if (findGameFragment != null) {
                    findGameFragment.renderData(foundTypeList, false);
                }
                checkRequestTagFinished();
            }

            @Override
            public void onError() {
                checkRequestTagFinished();
            }
        });
    }

    /**
     * All three check methods follow one rule: mark their own request done, then notify only if
     * requestFinished sees all three done. Only the request that finishes last triggers
     * onRequestFinished.
     */
    private void checkRequestTagFinished() {
        requestMenusFinshed = true;
        if (findGameFragment != null && requestFinished()) {
            findGameFragment.onRequestFinished();
        }
    }

    /**
     * 请求游戏相关信息
     */
    private void requestGames() {
        // The status answer decides whether the full game list is fetched; if no update is needed,
        // the game request counts as finished at once.
        GameRequestManager.getInstance().getGameCenterStatus(new GameRequestManager.AbstractGameCenterStatusListener() {
            @Override
            public void onResult(boolean needUpdate) {
                if (!needUpdate) {
                    checkRequestGameFinished();
                } else {
                    // The full-list fetch is scheduled on ThreadManager with a 1000 ms delay. Its
                    // result and error paths both mark the game request done, so the flag cannot
                    // stay false.
                    ThreadManager.getInstance().addScheduledTask(new TaskBase() {
                        @Override
                        public void run() {
                            GameRequestManager.getInstance().getListAllGame(new GameRequestManager.AbstractListGameCenterListener() {
                                @Override
                                public void onResult(List<AppBean> result, String updateTime, List<TcyTag> gameCategoryList, List<TcyTag> openRoomGameCategoryList) {
                                    if (findGameFragment != null) {
                                        // onGetGames carries no data; the fetched list is not
                                        // passed on from here.
                                        findGameFragment.onGetGames();
                                    }
                                    checkRequestGameFinished();
                                }

                                @Override
                                public void onError(int statusCode, String errorMsg) {
                                    checkRequestGameFinished();
                                }
                            }, null, false);
                        }
                    }, 1000);

                }
            }

            @Override
            public void onError(int statusCode, Exception exception, BaseResponse baseResponse) {
                checkRequestGameFinished();
            }
        }, findGameFragment.getRequestTag());

    }

    private void checkRequestGameFinished() {
        requestGameFinished = true;
        if (findGameFragment != null && requestFinished()) {
            findGameFragment.onRequestFinished();
        }
    }

    /**
     * True only when none of the three requests is in flight.
     */
    private boolean requestFinished() {
        return requestMenusFinshed && requestGameFinished && requestRecommendFinished;
    }

    private void checkRequestRecommendFinished() {
        requestRecommendFinished = true;
        if (findGameFragment != null && requestFinished()) {
            findGameFragment.onRequestFinished();
        }
    }

    /**
     * 请求推荐数据
     */
    public void requestRecommend() {
        // On success the rows replace the memory copy and are cached before the fragment is
        // notified. On error the fragment gets null, so onGetRecommends must accept null; the
        // memory copy is left as it was. In both paths the finished check runs before
        // onGetRecommends.
        HallModuleRequestManager.getNewHomePageData(new HallModuleRequestManager.HomePageDataListener() {
            @Override
            public void onResult(JSONArray homePageList, List<HomePageRow> homePageRows, List<HomePageCardItem.HomePageAdvertisement> advertisements) {
                mHomePageRows = homePageRows;
                homePageRowCacheHelper.saveObject(CACHE_FINDGAME_ROW, homePageRows);
                checkRequestRecommendFinished();
                if (findGameFragment != null) {
                    findGameFragment.onGetRecommends(mHomePageRows);
                }
            }

            @Override
            public void onError(int errorCode) {
                checkRequestRecommendFinished();
                if (findGameFragment != null) {
                    findGameFragment.onGetRecommends(null);
                }
            }
        }, findGameFragment.getRequestTag(), true);
    }

}
