/*
 * Helper logic for the open-room screen. It refreshes the game center status and, when that
 * reports a change, reloads the full game list after a delay. It also checks the open-room game
 * cache, wires a number keyboard that enters a room once a full code is typed, and shows the
 * player's city. It builds the JSON request for recommended open-room games from deduplicated,
 * sorted installed games, and counts pending updates on a worker thread before touching the badge
 * on the main thread. The only state held between calls is mLastRoomIdStr, which the keyboard
 * listener uses to ignore repeated input.
 */
package com.cymevo.m.hallhomemodule.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.cymevo.m.hallhomemodule.ui.PlayTogetherFragment;
import com.cymevo.m.hallhomemodule.ui.widget.KeyboardPopWindow;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenRoomLogic {
    /**
     * Last keyboard string handled by the listener set in showKeyboard; each new input is compared
     * with it so the same string cannot trigger entering a room twice in a row.
     */
    private String mLastRoomIdStr;
    /**
     * A room is entered only when exactly this many digits have been typed.
     */
    private static final int ROOM_CODE_LENGTH = 6;

    /**
     * 拿游戏
     *
     * @param requestTag
     */
    public void getGameCenterStatus(String requestTag) {
        // 检测一下游戏状态
        ApiManager.getHallApi().getGameCenterStatus(new HallApi.GameCenterStatusListener() {
            @Override
            public void onResult(boolean needUpdate) {
                // 游戏状态刷新成功
                if (needUpdate) {
                    // 延迟获取游戏列表
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GameRequestManager.getInstance().getListAllGame(false, true);
                        }
                    }, 1000);
                }
            }
        }, requestTag);
    }


    /**
     * 开房游戏列表缓存是否非空
     *
     * @return
     */
    public boolean canGetRecomGameData() {
        return GameCacheManager.getInstance().isGameListNotEmpty(GameMode.MODE_OPEN_ROOM);
    }


    /**
     * 显示开房输入键盘
     *
     * @param mKeyboardPopWindow
     * @param context
     */
    public void showKeyboard(KeyboardPopWindow mKeyboardPopWindow, Activity context) {
        if (mKeyboardPopWindow != null) {
            mKeyboardPopWindow.setInputNumChangeListener(new PlayTogetherFragment.InputNumChange() {
                @Override
                public void onChange(String numStr) {
                    // An empty previous value always counts as different. Example: typing 1, 12 …
                    // 123456 calls enterRoomByCode once, at "123456". A repeated "123456" callback
                    // is ignored, but deleting a digit and typing it again enters the room again.
                    if (TextUtils.isEmpty(mLastRoomIdStr) || !mLastRoomIdStr.equals(numStr)) {
                        mLastRoomIdStr = numStr;
                        if (!TextUtils.isEmpty(numStr) && numStr.length() == ROOM_CODE_LENGTH) {
                            // The context is cast to BaseActivity, so callers must pass one or
                            // this throws ClassCastException.
                            PlaytogetherManager.getInstance().enterRoomByCode((BaseActivity) context, numStr);
                        }

                    }
                }
            });
            mKeyboardPopWindow.showKeyboard();

        }

    }

    /**
     * 最上方显示玩家定位
     *
     * @param cityTV
     * @param context
     */
    public void showTitleCity(TextView cityTV, Context context) {
        if (cityTV == null || context == null)
            return;

        List<String> cityList = ApiManager.getProfileApi().getShowCity();
        if (CollectionUtils.isNotEmpty(cityList)) {
            // 显示定位与当前吗
            if (cityList.size() > 1) {
                String displayCity = ApiManager.getProfileApi().getDisplayCurrentCity(cityList.get(0), cityList.get(1));
                // The text goes through editCityName, while the unedited name is kept as the
                // view's tag for later use.
                cityTV.setText(StringUtils.editCityName(displayCity));
                cityTV.setTag(displayCity);
            } else {
                cityTV.setText(StringUtils.editCityName(cityList.get(0)));
                cityTV.setTag(cityList.get(0));
            }
        } else {
            // With no city, the generic country string is shown and the tag is left as it was.
            cityTV.setText(context.getString(R.string.country));
        }
    }


    /**
     * 组装开房推荐游戏请求参数（已安装游戏列表等）
     *
     * @return
     */
    public JSONObject returnPutObject() {
        JSONObject openRoomGameRecommendRequestObject = new JSONObject();
        // The loop works on a new list built from the installed games.
        List<AppBean> combineList = new ArrayList<>(GameCacheManager.getInstance().getInstallGames());
        // 去重
        Map<String, AppBean> installGameMap = new LinkedHashMap<>();
        for (AppBean playTogetherAppBean : combineList) {
            if (playTogetherAppBean == null)
                continue;
            // An entry with a targetPackageName is replaced by the cached bean for that target,
            // and dropped if the cache has none; an entry without one goes in as it is. Example:
            // two installed apps that both target package P collapse into the single cached bean
            // for P.
            if (!TextUtils.isEmpty(playTogetherAppBean.targetPackageName)) {
                AppBean appBeanResult = GameCacheManager.getInstance().getAppCache(playTogetherAppBean
                        .targetPackageName);
                if (appBeanResult != null) {
                    installGameMap.put(appBeanResult.gamePackageName, appBeanResult);
                }
            } else {
                installGameMap.put(playTogetherAppBean.gamePackageName, playTogetherAppBean);
            }
        }
        List<AppBean> resultList = new ArrayList<>(installGameMap.values());
        // 对所有游戏进行排序，游戏先排序，主页UI再排序
        SortGameUtils.sortInstalledGames(resultList);


        try {
            JSONArray jsonArray = new JSONArray();
            // An empty result still sends AppList as an empty array.
            if (CollectionUtils.isNotEmpty(resultList)) {
                for (AppBean appBean : resultList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appId", appBean.appId);
                    jsonObject.put("gameName", appBean.gameName);
                    jsonObject.put("gamePackageName", appBean.gamePackageName);
                    jsonObject.put("gameAbbreviation", appBean.gameAbbreviation);
                    jsonObject.put("appType", appBean.appType);
                    jsonArray.put(jsonObject);
                }
            }

            // The key is the user ID followed by a fixed suffix, so each user has a separate
            // stored time; it defaults to an empty string.
            openRoomGameRecommendRequestObject.put("UpDate", HomeConfigManager.getInstance().
                    getStringValue(UserDataCenter.getInstance().getUserID() + "KEY_ROOMGAMERECOMMEND_TIME", ""));
            openRoomGameRecommendRequestObject.put("RecommendTime", GameLibraryConfigManager.getInstance().
                    getStringValue("recom_game_time"));
            openRoomGameRecommendRequestObject.put("AppList", jsonArray);
        } catch (JSONException e) {
            // On JSONException the partly filled object is still returned, keeping any fields put
            // before the failure.
            e.printStackTrace();
        }
        return openRoomGameRecommendRequestObject;
    }

    /**
     * 显示游戏管理更新数量
     *
     * @param mGameCountTV
     */
    public void initGameManageCount(final TextView mGameCountTV) {
        if (null != mGameCountTV) {
            TaskBase taskBase = new TaskBase() {
                @Override
                public void run() {
                    // The count is taken inside a TaskBase run by ThreadManager, and the view is
                    // touched only in the Runnable posted to the main thread handler.
                    List<AppBean> needUpdateRoomGames = GameUtils.getNeedUpdateGames(GameMode.MODE_OPEN_ROOM, false);
                    // A null result counts as zero.
                    final int i = needUpdateRoomGames != null ? needUpdateRoomGames.size() : 0;
                    ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (i > 0) {
                                // The badge shows a single space rather than the number, so it
                                // acts as a marker; a count of zero hides it with GONE.
                                mGameCountTV.setText(" ");
                                mGameCountTV.setVisibility(View.VISIBLE);
                            } else {
                                mGameCountTV.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            };
            ThreadManager.getInstance().addTask(taskBase);
        }
    }
}
