/*
 * Prepares the "find game" menu: it shortens city and menu names for display and keeps a
 * businessType 4 entry only if the game cache holds classic-mode apps for its tag.
 * lastFoundModules holds the last list seen; isFoundModuleChanged compares a new list against it
 * position by position and adopts it on any difference. Calling getTags with null reloads the
 * cached menu and makes that the new baseline.
 */
package com.cymevo.m.hallhomemodule.homepagelogic;

import android.content.Context;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.ArrayList;
import java.util.List;

public class FindGameLogic {
    public static final int FOUND_NAME_MAX_SIZE = 5;

    private Context mContext;
    private List<FoundModule> lastFoundModules = new ArrayList<>();

    public FindGameLogic(Context context) {
        this.mContext = context;
    }

    /**
     * A null name becomes the localized country string; a name longer than 4 characters keeps its
     * first 3 plus "...", so "ABCDE" becomes "ABC..." while a 4-character name stays whole.
     */
    public String editCityName(String cityName) {
        if (null == cityName) {
            cityName = mContext.getString(R.string.country);
        } else {
            if (cityName.length() > 4) {
                cityName = cityName.substring(0, 3) + "...";
            }
        }
        return cityName;
    }

    /**
     * A null argument gives false; a null baseline gives true without storing the new list; equal
     * sizes with every entry matching give false and keep the old baseline.
     */
    public boolean isFoundModuleChanged(List<FoundModule> foundModules) {
        if (foundModules != null) {
            if (lastFoundModules == null) {
                return true;
            } else {
                if (foundModules.size() == lastFoundModules.size()) {
                    for (int i = 0; i < foundModules.size(); i++) {
                        FoundModule foundModule = foundModules.get(i);
                        FoundModule lastFoundModule = lastFoundModules.get(i);
                        // A null entry on either side counts as a change and replaces the
                        // baseline.
                        if (foundModule == null || lastFoundModule == null) {
                            lastFoundModules = foundModules;
                            return true;
                        }
                        if (isNotSame(foundModule, lastFoundModule)) {
                            lastFoundModules = foundModules;
                            return true;
                        }
                    }
                } else {
                    lastFoundModules = foundModules;
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isNotSame(FoundModule foundModule, FoundModule lastFoundModule) {
        if (foundModule == null || lastFoundModule == null)
            return true;
        // A null menuCode in the new entry always counts as different, which also keeps the equals
        // call at the end from being made on null.
        return foundModule.menuCode == null
                || foundModule.id != lastFoundModule.id
                || foundModule.businessType != lastFoundModule.businessType
                || foundModule.tagId != lastFoundModule.tagId
                || !foundModule.menuCode.equals(lastFoundModule.menuCode);
    }

    public List<FoundModule> getTags(List<FoundModule> foundModules) {
        if (null == foundModules)
        {
            // Read synchronously on the calling thread; whatever it returns, possibly null,
            // becomes the baseline for isFoundModuleChanged.
            CacheHelper<List<FoundModule>> cacheHelper = new CacheHelper<>();
            foundModules = cacheHelper.openObjectSync("CACHE_KEY_FINDGAME_MENU");
            lastFoundModules = foundModules;
        }
        List<FoundModule> tags = null;
        if (CollectionUtils.isEmpty(foundModules)) {
            tags = new ArrayList<>();
        } else {
            tags = new ArrayList<>();
            FoundModule tag;
            for (int i = 0; i < foundModules.size(); i++) {
                tag = foundModules.get(i);

                if (tag == null)
                    continue;

                // With FOUND_NAME_MAX_SIZE 5, "ABCDEF" becomes "ABCD..." while a 5-character name
                // is kept.
                if (null != tag.menuName
                        && tag.menuName.length() > FOUND_NAME_MAX_SIZE) {
                    // Changes the name on the module object itself, so the input list and any
                    // baseline holding the same objects see the shortened text.
                    tag.menuName = tag.menuName.substring(0, FOUND_NAME_MAX_SIZE - 1) + "...";
                }

                // Other business types are always kept; type 4 needs a non-empty classic-mode app
                // list for its tag id, passed as a string.
                if (tag.businessType == 4) {
                    if (GameCacheManager.getInstance().isAppbeansByTagNotEmpty(tag.tagId + "", GameMode.MODE_CLASSIC)) {
                        tags.add(tag);
                    }
                } else {
                    tags.add(tag);
                }
            }
        }

        return tags;
    }

}
