/*
 * Applies server-sent game data to the cached app list and resolves region-specific game names.
 * handData parses start counts from JSON, clears and reapplies blacklist flags on every cached
 * AppBean, passes the switch code to SwitchGameManager, then calls setLocationInfo.
 * setLocationInfo stores a province, city and district in singleton fields, and getGameAreaName
 * later matches them against each app's area name list. The names it returns therefore reflect the
 * location captured by the latest setLocationInfo call.
 */
package com.uc108.mobile.gamelibrary.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamelibrary.bean.GamePlay;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.cache.SwitchGameManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 更新游戏开局数量信息
 * 更新游戏黑名单信息
 */
public class GameDataHandling {
    private GameDataHandling() {
    }

    /**
     * Returns the single shared instance, created when the holder class is first loaded by this
     * call; all location state lives on it.
     */
    public static GameDataHandling getInstance() {
        return GameDataHandlingHolder.instance;
    }

    private static class GameDataHandlingHolder {
        private static GameDataHandling instance = new GameDataHandling();
    }

    /**
     * Location last captured by setLocationInfo; null until it runs, and left unchanged if it
     * finds no province.
     */
    private String mProvince;
    private String mCity;
    private String mDistrict;

    public void handData(String playNum, String switchGame, String blackAppIds, String myBlackGameIds) {

        // Wrapping in commas lets each id match only as a whole comma-separated token: "12,34"
        // becomes ",12,34,", which contains ",34," but not ",3,".
        blackAppIds = ","+blackAppIds+",";
        myBlackGameIds = ","+myBlackGameIds+",";

        // 配置各个游戏的开局数量并更新各个游戏的黑名单

        Map<String, GamePlay> gamePlayMap = new HashMap<>();
        // A parse failure is only printed, leaving the map empty so no start count is changed
        // below.
        if(!TextUtils.isEmpty(playNum)){
            try{
                // 对游戏的开局数量最做一次适配
                Gson gson = new Gson();
                List<GamePlay> gamePlays = gson.fromJson(playNum,
                        new TypeToken<List<GamePlay>>(){}.getType());
                if (gamePlays != null) {
                    for (GamePlay gamePlay : gamePlays) {
                        if (gamePlay != null) {
                            // Keyed by the id as a string so it can be looked up with
                            // AppBean.appId; a later entry with the same id replaces an earlier
                            // one.
                            gamePlayMap.put(String.valueOf(gamePlay.getId()), gamePlay);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        List<AppBean> appBeans = GameCacheManager.getInstance().getAllAppBeans();

        // When no beans are cached, the switch code and location are not updated either.
        if (appBeans != null) {
            for (AppBean appBean : appBeans) {
                if (appBean != null) {
                    // Flags and package names are cleared on every bean before reapplying, so an
                    // app dropped from a list loses its flag; startNum is not cleared and keeps
                    // its old value when the app has no entry.
                    appBean.isMyBlackGame=false;
                    appBean.isBlackGame=false;
                    appBean.targetPackageName = "";
                    appBean.sourcePackageName = "";

                    // 写入了开局数量
                    if (CollectionUtils.isNotEmpty(gamePlayMap) && appBean !=null
                            && !TextUtils.isEmpty(appBean.appId) && gamePlayMap.containsKey(appBean.appId)) {
                        appBean.startNum = gamePlayMap.get(appBean.appId).getStartNum();
                    }
                    // 写入了黑名单
                    if(myBlackGameIds.contains(","+appBean.gamePackageName+",")){
                        appBean.isMyBlackGame = true;
                    }
                    if(blackAppIds.contains(","+appBean.appId+",")){
                        appBean.isBlackGame = true;
                    }
                }
            }

            // 重置游戏切换代码
            SwitchGameManager.getInstance().resetSwitchGameCode(switchGame);

            // 设置对应的游戏地址信息
            setLocationInfo();

        }
    }

    /**
     * 获取游戏地方名称
     * @param appBean
     * @param gameMode
     * @return
     */
    public String getGameAreaName(AppBean appBean, GameMode gameMode) {
        return getGameAreaName(appBean, gameMode, true);
    }

    //将我当前的地址信息写入
    public void setLocationInfo() {
        // A province chosen by the user wins over the located one; city and district always come
        // from the same source as the province, even if they are empty.
        String show_province = ApiManager.getProfileApi().getLastChoiceProvince();
        String show_city = ApiManager.getProfileApi().getLastChoiceCity();
        String show_district = ApiManager.getProfileApi().getLastChoiceDistrict();
        String locate_province = ApiManager.getProfileApi().getLastLocateProvince();
        String locate_city = ApiManager.getProfileApi().getLastLocateCity();
        String locate_district = ApiManager.getProfileApi().getLastLocateDistrict();
        if (!TextUtils.isEmpty(show_province)) {
            mProvince = show_province;
            mCity = show_city;
            mDistrict = show_district;
        } else if (!TextUtils.isEmpty(locate_province)) {
            mProvince = locate_province;
            mCity = locate_city;
            mDistrict = locate_district;
        }
    }

    /**
     * 获取游戏地名称
     * @param appBean
     * @param gameMode
     * @param isAppendGcm 是否要拼接子名称
     * @return
     */
    public String getGameAreaName(AppBean appBean, GameMode gameMode, boolean isAppendGcm){
        String gameAreaName = null;

        if(gameMode!=null && appBean!=null) {
            String appNameArea = "";
            try {
                // Only classic mode reads the area list; other modes keep appNameArea empty and
                // fall back to the bean's own display name.
                if(gameMode == GameMode.MODE_CLASSIC){
                    appNameArea = appBean.getClassicInfo().appNameArea;
                }

                if (TextUtils.isEmpty(appNameArea)) {
                    gameAreaName = appBean.getShowGameName(gameMode, isAppendGcm);
                } else {
                    // appNameArea is a JSON array of objects with Area and AppName keys.
                    JSONArray nameJsonArray = new JSONArray(appNameArea);
                    String name = "";
                    StringBuilder locationSbr = new StringBuilder();
                    StringBuilder citySbr = new StringBuilder();
                    String provinceStr = "";

                    if(!TextUtils.isEmpty(mProvince)){
                        // Keys drop the 省 and 市 suffixes: province X省, city Y市 and district Z区
                        // give "X_Y_Z区", "X_Y" and "X". With no province stored, all three keys
                        // stay empty and no nonempty Area can match.
                        locationSbr = locationSbr.append(mProvince.replace("省", "")).append("_").append(mCity.replace("市", "")).append("_").append(mDistrict);
                        citySbr = citySbr.append(mProvince.replace("省", "")).append("_").append(mCity.replace("市", ""));
                        provinceStr = mProvince.replace("省", "");
                    }

                    boolean isLocation = false;//是否命中定位的区县
                    boolean isCity = false;//是否命中改变的城市
                    // Priority is district over city over province regardless of array order: a
                    // district match sets isLocation, which blocks later city and province hits,
                    // while a later district match still overwrites name.
                    for (int j = 0; j < nameJsonArray.length(); j++) {
                        String Area = nameJsonArray.getJSONObject(j).optString("Area");
                        String AppName = nameJsonArray.getJSONObject(j).optString("AppName");
                        if (!TextUtils.isEmpty(Area)) {
                            if(locationSbr.toString().equals(Area)){//命中为定位的 (优先级：定位、城市、省份)
                                name = AppName;
                                isLocation = true;
                            }else if(citySbr.toString().equals(Area)){//命中为改变后的城市
                                if(!isLocation){
                                    name = AppName;
                                    isCity = true;
                                }
                            }else if(provinceStr.equals(Area)){//定位城市命中为默认的省份
                                if(!isLocation && !isCity) {
                                    name = AppName;
                                }
                            }
                        }
                    }
                    // No matching area falls back to the bean's default display name.
                    if (!TextUtils.isEmpty(name)) {
                        StringBuilder sbr = new StringBuilder();
                        sbr.append(name);

                        if(isAppendGcm && !TextUtils.isEmpty(appBean.subAppName)){
                            sbr.append(appBean.titleLog).append(appBean.subAppName);
                        }
                        gameAreaName = sbr.toString();

                    } else {
                        gameAreaName = appBean.getShowGameName(gameMode, isAppendGcm);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed area JSON falls back to this class's name builder rather than the
                // bean's.
                gameAreaName = getShowGameName(appBean, gameMode, isAppendGcm);
            }
        }else{
            // A null bean or mode yields an empty string, not null.
            gameAreaName = "";
        }
        
        return gameAreaName;
    }

    public String getShowGameName(AppBean appBean, GameMode gameMode, boolean isAppendGcm) {
        String gameName;
        // Both modes use gameName; titleLog is inserted between it and subAppName when the sub
        // name is wanted and nonempty.
        if(gameMode == GameMode.MODE_CLASSIC){
            gameName = appBean.gameName;
        }else{
            gameName = appBean.gameName;
        }

        StringBuilder sbr = new StringBuilder();
        sbr.append(gameName);

        if(isAppendGcm && !TextUtils.isEmpty(appBean.subAppName)){
            sbr.append(appBean.titleLog).append(appBean.subAppName);
        }

        return sbr.toString();
    }
}
