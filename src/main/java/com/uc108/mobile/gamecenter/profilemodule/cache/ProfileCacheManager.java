/*
 * Loads the province, city and district hierarchy from a raw JSON resource, caches it in memory,
 * and answers text searches over city and district names and spell names. getUserProvinceList
 * parses and sorts the provinces. On first use, getSearchCity has initCitySearchData flatten them
 * into a city list. Each search sends every city and its districts through cityMatch into six
 * insertion-ordered maps keyed by ID, which are merged by priority. The class also lazily builds
 * and caches two City values: a ditui city from a stored underscore-joined string or CityUtils,
 * and a default city from an assets JSON file.
 */
package com.uc108.mobile.gamecenter.profilemodule.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.mobile.api.profile.bean.City;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.api.profile.bean.UserProvince;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.utils.CityUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCacheManager {
    /**
     * PERFECT_MATCH selects prefix matching (startsWith) and PARTIAL_MATCH selects substring
     * matching (contains) in cityMatch.
     */
    private static final int PERFECT_MATCH = 1;
    private static final int PARTIAL_MATCH = 2;

    /**
     * The JVM initializes this nested class only when getInstance first reads it, so the single
     * instance is created lazily and exactly once.
     */
    private static class ProfileCacheManagerHolder {
        public static ProfileCacheManager instace = new ProfileCacheManager();
    }

    public static ProfileCacheManager getInstance() {
        return ProfileCacheManagerHolder.instace;
    }

    private ProfileCacheManager() {
    }

    /**
     * The parsed province list, returned by reference on every cache hit, so all callers share one
     * mutable list.
     */
    private List<UserProvince> provinceList = new ArrayList<>();

    public List<UserProvince> getUserProvinceList(Context context) {
        long startTime = System.currentTimeMillis();
        // Only a non-empty list counts as cached, so a parse that produced nothing is retried on
        // the next call.
        if (CollectionUtils.isNotEmpty(provinceList)) {
            return provinceList;
        }
        // With no context the resource cannot be opened; a fresh empty list is returned and the
        // cache is left alone.
        if (context == null) {
            return new ArrayList<>();
        }
        BufferedReader bufReader = null;
        try {
            bufReader = new BufferedReader(new InputStreamReader(
                    context.getApplicationContext().getResources().openRawResource(R.raw.provinces)));
            String line = "";
            String resultString = "";
            while ((line = bufReader.readLine()) != null) {
                // Lines are joined with no separator, which keeps the JSON intact because line
                // breaks between JSON tokens are only whitespace.
                resultString += line;
            }
            // The parse result replaces the cached field directly; the sort below only runs when
            // it is non-empty.
            provinceList = new Gson().fromJson(resultString, new TypeToken<List<UserProvince>>() {
            }.getType());
            if (CollectionUtils.isNotEmpty(provinceList)) {
                // Spell names are compared in upper case so case does not affect order, e.g.
                // "beijing" sorts before "Shanghai" as "BEIJING" < "SHANGHAI".
                Collections.sort(provinceList, new Comparator<UserProvince>() {
                    @Override
                    public int compare(UserProvince lhs, UserProvince rhs) {
                        return lhs.getSpellName().toUpperCase().compareTo(rhs.getSpellName().toUpperCase());
                    }
                });
            }
            LogUtil.i("zht", "System.currentTimeMillis() - startTime:" + (System.currentTimeMillis() - startTime));
            return provinceList;
        } catch (IOException e) {
            LogUtil.e(e);
            e.printStackTrace();
            return new ArrayList<>();
        } finally {
            // Closing in finally releases the stream on both the success and the failure path; a
            // failed close is only logged.
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * All cities of all provinces, flattened once; getSearchCity treats an empty list as "not yet
     * built".
     */
    private List<UserCity> mCityList = new ArrayList<>();

    /**
     * Appends rather than replaces, so it must run only while mCityList is empty, which is the
     * condition getSearchCity checks before calling it.
     */
    private void initCitySearchData() {
        List<UserProvince> data = getUserProvinceList(CtGlobalDataCenter.applicationContext);
        if (data == null) {
            return;
        }
        Iterator<UserProvince> itProvince = data.iterator();
        while (itProvince.hasNext()) {
            UserProvince userProvince = itProvince.next();
            if (userProvince != null && userProvince.getCityList() != null) {
                mCityList.addAll(userProvince.getCityList());
                for (UserCity userCity : userProvince.getCityList()) {
                    if (userCity != null && userCity.getDistrictList() != null) {
                        mDistrictList.addAll(userCity.getDistrictList());
                    }
                }
            }
        }
    }

    /**
     * Every district of every city, filled alongside mCityList; the search below reaches districts
     * through each city's own list instead of this one.
     */
    private List<UserDistrict> mDistrictList = new ArrayList<>();

    /**
     * 城市查询
     */
    public <T> List<T> getSearchCity(String cityname) {
        // If the resource yields no cities, this rebuild is attempted again on every search.
        if (CollectionUtils.isEmpty(mCityList)) {
            initCitySearchData();
        }
        long time1 = System.currentTimeMillis();
        if (CollectionUtils.isEmpty(mCityList)) {
            return new ArrayList<T>();
        }

        //结果按优先级合并：城市前缀匹配、城市包含匹配、区县前缀匹配、区县包含匹配、城市匹配时的下属区县

        Map<String, T> perfectMatchCityList = new LinkedHashMap<>();
        // Each map is keyed by city or district ID and keeps insertion order, which follows the
        // spell-name sort of the provinces and then the file order within each province.
        Map<String, T> partialMatchCityList = new LinkedHashMap<>();
        Map<String, T> perfectMatchDistrictList = new LinkedHashMap<>();
        Map<String, T> partialMatchDistrictList = new LinkedHashMap<>();
        Map<String, T> perfectMatchCityDistrictList = new LinkedHashMap<>();
        Map<String, T> partialMatchCityDistrictList = new LinkedHashMap<>();

        Iterator<UserCity> itCity = mCityList.iterator();
        while (itCity.hasNext()) {
            UserCity userCity = itCity.next();
            if (userCity == null) {
                continue;
            }
            // Each city is tested four ways: prefix and substring against the city itself, then
            // prefix and substring again to add all of its districts when the city matches.
            cityMatch(cityname, perfectMatchCityList, userCity, false, PERFECT_MATCH);
            cityMatch(cityname, partialMatchCityList, userCity, false, PARTIAL_MATCH);

            cityMatch(cityname, perfectMatchCityDistrictList, userCity, true, PERFECT_MATCH);
            cityMatch(cityname, partialMatchCityDistrictList, userCity, true, PARTIAL_MATCH);

            if (!CollectionUtils.isEmpty(userCity.getDistrictList())) {
                Iterator<UserDistrict> itDistrict = userCity.getDistrictList().iterator();
                while (itDistrict.hasNext()) {
                    UserDistrict userDistrict = itDistrict.next();
                    if (userDistrict == null) {
                        continue;
                    }
                    // A district is matched on its own name here, independently of whether its
                    // city matched.
                    cityMatch(cityname, perfectMatchDistrictList, userDistrict, false, PERFECT_MATCH);
                    cityMatch(cityname, partialMatchDistrictList, userDistrict, false, PARTIAL_MATCH);
                }
            }
        }
        // putAll on a LinkedHashMap keeps an existing key in its first position. For "chang", a
        // city whose spell name starts with "chang" enters both city maps, but it stays in the
        // prefix slot, ahead of the substring-only hits.
        Map<String, T> result = new LinkedHashMap<>();
        result.putAll(perfectMatchCityList);
        result.putAll(partialMatchCityList);
        result.putAll(perfectMatchDistrictList);
        result.putAll(partialMatchDistrictList);
        result.putAll(perfectMatchCityDistrictList);
        result.putAll(partialMatchCityDistrictList);
        // The list mixes UserCity and UserDistrict objects under one unchecked T, so callers must
        // handle elements as a common supertype.
        List<T> resultList = new ArrayList<>(result.values());
        LogUtil.i("zht111", "waste time:" + (System.currentTimeMillis() - time1));
        return resultList;
    }

    /**
     * Dispatches on the runtime type. The display name is checked against the query as typed, and
     * the spell name against the lower-cased query, so "Bei" prefix-matches spell name "beijing".
     * Both checks can fire for one entry; the containsKey guards keep the first insert.
     */
    private <T> void cityMatch(String cityname, Map resultMap, T t, boolean cityAddDistrict, int type) {
        if (cityname == null || t == null) {
            return;
        }
        if (t instanceof UserCity) {
            String cityName = ((UserCity) t).getCityName();
            String cityId = ((UserCity) t).getCityID();
            String citySpellName = ((UserCity) t).getSpellName();

            if (cityName != null) {
                if (type == PERFECT_MATCH) {
                    if (cityName.startsWith(cityname)) {
                        insertCity(cityAddDistrict, cityId, (UserCity) t, resultMap);
                    }
                } else if (type == PARTIAL_MATCH) {
                    if (cityName.contains(cityname)) {
                        insertCity(cityAddDistrict, cityId, (UserCity) t, resultMap);
                    }
                }
            }
            if (citySpellName != null) {
                if (type == PERFECT_MATCH) {
                    if (citySpellName.startsWith(cityname.toLowerCase())) {
                        insertCity(cityAddDistrict, cityId, (UserCity) t, resultMap);
                    }
                } else if (type == PARTIAL_MATCH) {
                    if (citySpellName.contains(cityname.toLowerCase())) {
                        insertCity(cityAddDistrict, cityId, (UserCity) t, resultMap);
                    }
                }

            }
        } else if (t instanceof UserDistrict) {
            String districtName = ((UserDistrict) t).getDistrictName();
            String districtId = ((UserDistrict) t).getDistrictID();
            String districtSpellName = ((UserDistrict) t).getSpellName();
            if (districtName != null) {
                if (type == PERFECT_MATCH) {
                    if (districtName.startsWith(cityname) && !resultMap.containsKey(districtId)) {
                        resultMap.put(districtId, t);
                    }
                } else if (type == PARTIAL_MATCH) {
                    if (districtName.contains(cityname) && !resultMap.containsKey(districtId)) {
                        resultMap.put(districtId, t);
                    }
                }
            }
            if (districtSpellName != null) {
                if (type == PERFECT_MATCH) {
                    if (districtSpellName.startsWith(cityname.toLowerCase()) && !resultMap.containsKey(districtId)) {
                        resultMap.put(districtId, t);
                    }
                } else if (type == PARTIAL_MATCH) {
                    if (districtSpellName.contains(cityname.toLowerCase()) && !resultMap.containsKey(districtId)) {
                        resultMap.put(districtId, t);
                    }
                }
            }
        }
    }

    /**
     * With insertDistrictList set, the city itself is not added, only its districts keyed by
     * district ID. Otherwise the city is added under its city ID, and the first insert wins.
     */
    private <T> void insertCity(boolean insertDistrictList, String cityId, UserCity userCity, Map<String, T> resultMap) {
        if (resultMap == null) {
            return;
        }
        if (insertDistrictList) {
            insertDistrict(userCity.getDistrictList(), resultMap);
        } else {
            if (!resultMap.containsKey(cityId)) {
                resultMap.put(cityId, (T) userCity);
            }
        }
    }

    /**
     * Null districts and IDs already in the map are skipped, so repeated calls for the same city
     * add nothing new.
     */
    private <T> void insertDistrict(List<UserDistrict> userDistrictList, Map<String, T> resultMap) {
        if (resultMap == null || userDistrictList == null) {
            return;
        }
        for (UserDistrict userDistrict : userDistrictList) {
            if (userDistrict == null) {
                continue;
            }
            String districtId = userDistrict.getDistrictID();
            if (!resultMap.containsKey(districtId)) {
                resultMap.put(userDistrict.getDistrictID(), (T) userDistrict);
            }
        }
    }

    /**
     * Cached ditui city; null means it has not been built yet.
     */
    private City dituiCity;

    /**
     * The stored value has the form province_city or province_city_district. "A_B" gives district
     * "", "A_B_" also gives two parts because split drops trailing empties, and "A" leaves an
     * empty City cached. Parts beyond the third are ignored.
     */
    private void initDiTuiLocaiotn() {
        dituiCity = new City();
        if (!TextUtils.isEmpty(ProfileConfigUtils.getInstance().getDituiLocation())) {
            String[] dituiCityArr = ProfileConfigUtils.getInstance().getDituiLocation().split("_");
            if (dituiCityArr == null || dituiCityArr.length < 2) {
                return;
            }
            if (dituiCityArr.length >= 3) {
                dituiCity.setProvinceName(dituiCityArr[0]);
                dituiCity.setCityName(dituiCityArr[1]);
                dituiCity.setDistrictName(dituiCityArr[2]);
            } else {
                dituiCity.setProvinceName(dituiCityArr[0]);
                dituiCity.setCityName(dituiCityArr[1]);
                dituiCity.setDistrictName("");
            }
        } else {
            // With no stored value, CityUtils supplies the city, and the joined string is saved
            // when a province name exists, so later builds take the parsing branch.
            dituiCity = CityUtils.getDiTuiCity(CtGlobalDataCenter.applicationContext);
            if (!TextUtils.isEmpty(dituiCity.getProvinceName())) {
                String locationStr = dituiCity.getProvinceName() + "_" + dituiCity.getCityName() + "_" + dituiCity.getDistrictName();
                ProfileConfigUtils.getInstance().setDituiLocation(locationStr);
            }
        }
    }

    public City getDituiCity() {
        // While the ignore flag is set, each call returns a fresh empty City and the cache is
        // neither built nor cleared.
        if (!ProfileConfigUtils.getInstance().getIsIgnoreDituiCity()) {
            if (dituiCity == null) {
                initDiTuiLocaiotn();
            }
            return dituiCity;
        } else {
            return new City();
        }
    }

    private City defaultCity;

    /**
     * The cached City is created before the asset is read, so a missing or malformed file still
     * leaves a non-null, empty City and is never read again; optString yields "" for absent keys.
     */
    private void initDefaultLocation() {
        defaultCity = new City();
        String location = PackageUtilsInCommon.getAssetsString("defaultlocation.json");
        if (TextUtils.isEmpty(location)) {
            return;
        }
        try {
            JSONObject dfObject = new JSONObject(location);
            defaultCity.setProvinceName(dfObject.optString("ProvinceName"));
            defaultCity.setCityName(dfObject.optString("CityName"));
            defaultCity.setDistrictName(dfObject.optString("DistrictName"));
        } catch (JSONException e) {
            LogUtil.e(e);
        }
    }

    public City getDefaultCity() {
        // Built once on first request; every later call returns the same instance.
        if (defaultCity == null) {
            initDefaultLocation();
        }
        return defaultCity;
    }
}
