/*
 * Links pairs of cached games from a JSON switch list: for each valid pair it records the source
 * package on the target AppBean and the target package on the source AppBean. It changes only
 * AppBeans already held by GameCacheManager.
 */
package com.uc108.mobile.gamelibrary.cache;

import android.text.TextUtils;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchGameManager {
    private static class SwitchGameManagerHolder{
        private static SwitchGameManager instacne = new SwitchGameManager();
    }
    public static SwitchGameManager getInstance(){
        return SwitchGameManagerHolder.instacne;
    }

    /**
     * Expects a JSON array of objects with TargetPackageName, TargetAppCode, SourcePackageName and
     * SourceAppCode; null or empty input does nothing.
     */
    public void resetSwitchGameCode(String switchGameString){
        if(!TextUtils.isEmpty(switchGameString)){
            try {
                JSONArray jsonArray = new JSONArray(switchGameString);
                if(jsonArray != null){
                    for(int i=0;i<jsonArray.length();i++){
                        // Elements that are not objects give null and are skipped.
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if(jsonObject != null){
                            // optString gives an empty string for absent keys, so an entry missing
                            // any field fails the check below; app codes are checked but never
                            // stored.
                            String targetPackage = jsonObject.optString("TargetPackageName");
                            String targetAppcode = jsonObject.optString("TargetAppCode");
                            String sourcePackage = jsonObject.optString("SourcePackageName");
                            String sourceAppcode = jsonObject.optString("SourceAppCode");
                            if(!TextUtils.isEmpty(targetPackage)
                                    && !TextUtils.isEmpty(targetAppcode)
                                    && !TextUtils.isEmpty(sourcePackage)
                                    && !TextUtils.isEmpty(sourceAppcode)
                                    && !TextUtils.equals(targetPackage, sourcePackage)
                                    && !TextUtils.equals(targetPackage, sourcePackage)){
                                AppBean targetAppBean = GameCacheManager.getInstance().getAppCache(targetPackage);
                                AppBean sourceAppBean = GameCacheManager.getInstance().getAppCache(sourcePackage);
                                // If either game is not cached the pair is ignored and neither
                                // bean changes.
                                if(targetAppBean != null && sourceAppBean != null){
                                    targetAppBean.sourcePackageName = sourcePackage;
                                    sourceAppBean.targetPackageName = targetPackage;
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                // Malformed JSON ends processing here; pairs linked before it stay set.
                e.printStackTrace();
            }
        }
    }
}
