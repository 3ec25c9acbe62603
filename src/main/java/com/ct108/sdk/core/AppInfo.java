/*
 * Holds per-app settings and derives identifiers from them. The game ID set through setGameId
 * drives getGameAppID, getPackageType and the recommender lookup inside setExtInfo. The group ID
 * decides whether the app is type 66, which changes the pay platform ID and the package type and
 * adds FromAppId to the extension map. setExtInfo rebuilds the extension map, URL-decoding the
 * values, adding fixed fields and updating recommenderId. For those fields to come out right, set
 * the game ID, group ID, app ID and aggregation code before calling it. getExtInfo returns the
 * stored map itself, not a copy.
 */
package com.ct108.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.ct108.sdk.common.TcyRecommenderIDWrapper;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.channelutils.GameAggregationUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 描述 app 的信息
 */

@SuppressWarnings({"unchecked","rawtypes"})
public class AppInfo {

    public static final int TYPE_TCYAPP = 66;
    public static final int TYPE_SINGLE_APK = 6;
    private String appCode;
    private int groupId;
    private String gameActivity;
    private int osName = TYPE_SINGLE_APK;
    private Map<String, Object> extInfo;
    private String Default_Recommender_ID = "100003";
    // Starts at "100003" and is replaced by setExtInfo only when the rebuilt map holds a non-empty
    // RecommenderID.
    private String recommenderId = "100003";
    private String appId = "";
    private int gameId = 0;
    private String fromAppID;
    private String gameAggregationCode;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        // Non-positive values are ignored, so once set, the game ID can change but never goes back
        // to 0.
        if (gameId > 0)
            this.gameId = gameId;

    }

    public Map<String, Object> getExtInfo() {
        Map<String, Object> map;
        // Before setExtInfo runs, each call returns a new empty map, so anything put into it is
        // lost.
        if (this.extInfo == null) {
            map = new HashMap<>();
        } else {
            // Renames the key on read and stores the value as text, so {"Recommenderid": 5}
            // becomes {"RecommenderID": "5"} in the stored map.
            if (this.extInfo.containsKey("Recommenderid")) {
                String recommenderId = this.extInfo.get("Recommenderid").toString();
                this.extInfo.remove("Recommenderid");
                this.extInfo.put("RecommenderID", recommenderId);
            }

            map = this.extInfo;
        }
        return map;
    }

    /**
     * 扩展信息中去掉一些客户端专用字段
     */
    public Map<String, Object> getExtInfoWithoutClientFields() {
        // The keys are removed from the shared stored map, so later getExtInfo calls no longer see
        // them either.
        Map<String, Object> mExtInfo = getExtInfo();
        if (mExtInfo.containsKey("SilentLoginDialog")) {
            mExtInfo.remove("SilentLoginDialog");
        }
        if (mExtInfo.containsKey("IsUseWechatLogin")) {
            mExtInfo.remove("IsUseWechatLogin");
        }
        return mExtInfo;
    }

    public void setExtInfo(Map<String, Object> extInfo) {
        if (extInfo == null) {
            extInfo = new HashMap<>();
        }

        if (groupId == TYPE_TCYAPP) {
            // Written into the caller's map before the loop, so it is decoded and copied along
            // with the other entries.
            extInfo.put("FromAppId", getAppId());
        }

        Iterator iterator = extInfo.entrySet().iterator();
        Map.Entry<String, Object> entry = null;
        Map<String, Object> UTFMap = new HashMap<>();

        String key = null;
        String value = null;
        while (iterator.hasNext()) {
            try {
                entry = (Map.Entry<String, Object>) iterator.next();
                key = entry.getKey();

                // Each value is turned into text and URL-decoded as UTF-8, so "a%20b" or "a+b"
                // becomes "a b". If decoding throws, the catch stores the undecoded text instead.
                value = extInfo.get(key).toString();
                UTFMap.put(key, URLDecoder.decode(value, "utf-8"));
            } catch (Exception e) {
                UTFMap.put(key, value);
            }

        }
        // From here on, the stored map is the new decoded copy and no longer the caller's map.
        this.extInfo = UTFMap;

        // if ext don't have RecommenderId ,put it in the recommender Id
        if (!extInfo.containsKey("RecommenderID")) {
            try {
                // The result goes into UTFMap, which is the same object as this.extInfo. If the
                // lookup throws, the key stays absent and recommenderId keeps its earlier value.
                Context context = ProfileManager.getInstance().getApplicationContext();
                UTFMap.put("RecommenderID", getTcyRecommender(context, getGameId()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // These fields are written after decoding, so they overwrite any same-named entries from
        // the caller, such as a caller-supplied PkgType. Sys is always 6, whatever osName holds.
        this.extInfo.put("PfVersion", PackageUtilsInCommon.getGameVersionName());
        this.extInfo.put("PkgType", getPackageType());
        this.extInfo.put("Sys", 6);

        // Added only when the aggregation code is non-empty, so set the code before calling this
        // method.
        if (!TextUtils.isEmpty(gameAggregationCode)) {
            this.extInfo.put("FromAppCode", gameAggregationCode);
        }

        String idString = null;
        // This reads the stored map, so a recommender looked up above is also copied into
        // recommenderId. An empty one, found nowhere, keeps the default.
        if (this.extInfo.get("RecommenderID") != null) {
            idString = this.extInfo.get("RecommenderID").toString();
        }
        if (!TextUtils.isEmpty(idString)) {
            recommenderId = idString;
        }
    }

    /**
     *
     * function : 按游戏ID获取推荐者ID，没有或为默认值时改用旧版本的推荐者ID
     *
     * @param context android系统的context
     * @param gameid  游戏ID
     */
    private String getTcyRecommender(Context context, int gameid) {
        String recommender_id = TcyRecommenderIDWrapper.getInstance().getRecommenderIDByGameid(gameid);
        // A null or default ID from the wrapper falls back to the older lookup from the context.
        if (recommender_id == null
                || recommender_id
                .equals(TcyRecommenderIDWrapper.Default_RecommenderID)) {
            recommender_id = PackageUtilsInCommon.getOldVerRecommenerId(context);
        }
        return recommender_id;
    }

    public String getRecommenderId() {
        return recommenderId;
    }

    public void setRecommenderId(String recommenderId) {
        this.recommenderId = recommenderId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppGameId(int gameId) {
        // Maps the game ID to an app ID by range. IDs from 7000000 to 7999999 are used as they
        // are, and 10000 becomes "3003" or "3001" depending on game aggregation. Any other ID
        // becomes "188" plus the ID padded to four digits: 5 -> "1880005", 42 -> "1880042", 123 ->
        // "1880123", 2500 -> "1882500". The first two checks must come before the >= 1000 branch,
        // or 10000 would become "18810000".
        if (gameId >= 7000000 && gameId < 8000000) {
            setAppId(gameId + "");
        } else if(gameId == 10000) {
            if(GameAggregationUtils.isOpenGameAggregation()) {
                setAppId("3003");
            } else {
                setAppId("3001");
            }
        } else if (gameId >= 1000) {
            setAppId("188" + gameId);
        } else if (gameId >= 100) {
            setAppId("1880" + gameId);
        } else if (gameId >= 10) {
            setAppId("18800" + gameId);
        } else {
            setAppId("188000" + gameId);
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGameAppID() {
        // Uses the same mapping as setAppGameId, but computes it from the stored gameId without
        // touching appId, so the two can disagree if appId was set another way.
        if (gameId >= 7000000 && gameId < 8000000) {
            return gameId + "";
        }else if (gameId == 10000) {
            if(GameAggregationUtils.isOpenGameAggregation()) {
                return "3003";
            } else {
                return "3001";
            }
        } else if (gameId >= 1000) {
            return "188" + gameId;
        } else if (gameId >= 100) {
            return "1880" + gameId;
        } else if (gameId >= 10) {
            return "18800" + gameId;
        } else {
            return "188000" + gameId;
        }
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
        // 0 is treated as unset and replaced by 6; any other value is kept.
        if (groupId == 0) {
            this.groupId = TYPE_SINGLE_APK;
        }
    }

    public void setGameActivity(String gameActivity) {
        this.gameActivity = gameActivity;
    }

    public String getGameActivity() {
        return gameActivity;
    }

    public void setOsName(int osName) {
        this.osName = osName;
    }

    public int getOsName() {
        return osName;
    }

    public int getPayPlatformId()
    {
        return groupId == TYPE_TCYAPP ? 3001 : 188;
    }

    public int getPackageType() {
        if (GameAggregationUtils.isOpenGameAggregation()) { // 游戏聚合渠道
            // Aggregation takes precedence: the result is 1000 when aggregation is on; otherwise
            // it is 110 for group 66 with any game other than 10000, and 100 in every other case.
            return 1000;
        } else {
            if(groupId == TYPE_TCYAPP && gameId != 10000){
                return 110;
            }else{
                return 100;
            }
        }    
    }

    /**
     * 设置当前集成的游戏聚合渠道前缀
     */
    public void setGameAggregationCode(String gameAggregationCode) {
        this.gameAggregationCode = gameAggregationCode;
    }

    /**
     * 获取当前集成的游戏聚合渠道前缀
     */
    public String getGameAggregationCode() {
        return gameAggregationCode;
    }

    /**
     * 返回合作渠道ID： 大厅渠道 返回 100002 单机渠道 返回 100001
     */
    public String getCooperateWayId() {
        // Depends on appId, not gameId: only "3003" or "3001", which setAppGameId produces for
        // game 10000, give "100002".
        if ("3003".equals(getAppId()) || "3001".equals(getAppId())) {
            return "100002";
        }
        return "100001";
    }

    public boolean isTcyApp(){
        return groupId == TYPE_TCYAPP ;
    }
}
