/*
 * Resolves place names and IDs against a caller-supplied province, city and district tree, picks
 * the city to show and publishes it as the shared location, and shortens place names for display.
 * Every lookup walks the list in order and matches by substring containment. A null or empty
 * target is treated as an empty string, and when nothing matches the lookup returns a fresh empty
 * bean instead of null. getShowCity reads saved choices from ProfileConfigUtils and
 * ProfileCacheManager and pushes the winner into DataCenterHelper. getDisPlayCity and isZizhiArea
 * depend on string resources fetched through getString from the global application context.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.profile.bean.City;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.api.profile.bean.UserProvince;
import com.uc108.mobile.appdata.DataCenterHelper;
import com.uc108.mobile.appdata.bean.Location;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.cache.ProfileCacheManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CityUtils {
    /**
     * Names and two-digit codes checked by isDirectlyCity. A target matches when it contains any
     * entry, so a longer string, such as a name with a suffix, still counts.
     */
    private static final String[] DIRECTLY_CITYS = new String[]{"北京", "天津", "上海", "重庆", "01", "02", "03", "14"};

    public CityUtils() {
    }

    /**
     * Returns the first province, in list order, whose name occurs inside target, so a target with
     * a suffix such as "广东省" matches a province stored as "广东". An empty target can only match a
     * province with an empty name. With no match the result is a new, empty UserProvince rather
     * than null.
     */
    public static UserProvince getProvinceByName(String target, List<UserProvince> originProvinceList) {
        if (TextUtils.isEmpty(target)) {
            target = "";
        }

        Iterator<UserProvince> provinceIterator = originProvinceList.iterator();

        while (provinceIterator.hasNext()) {
            UserProvince userProvince = provinceIterator.next();
            if (target.contains(userProvince.getProvinceName())) {
                return userProvince;
            }
        }

        return new UserProvince();
    }

    /**
     * Same search as getProvinceByName but on IDs. The first province whose ID appears anywhere in
     * target wins, so when one ID is a substring of another (for example "1" inside "12") the list
     * order decides the result.
     */
    public static UserProvince getProvinceByID(String target, List<UserProvince> originProvinceList) {
        if (TextUtils.isEmpty(target)) {
            target = "";
        }

        Iterator<UserProvince> provinceIterator = originProvinceList.iterator();

        while (provinceIterator.hasNext()) {
            UserProvince userProvince = provinceIterator.next();
            if (target.contains(userProvince.getProvinceID())) {
                return userProvince;
            }
        }

        return new UserProvince();
    }

    /**
     * Cities are searched only under provinces whose name is contained in targetPro. If a matching
     * province has no matching city, later matching provinces are still tried. The first city
     * whose name is contained in targetCity is returned, otherwise a new empty UserCity.
     */
    public static UserCity getCityByName(String targetPro, String targetCity, List<UserProvince> originProvinceList) {
        if (TextUtils.isEmpty(targetPro)) {
            targetPro = "";
        }

        if (TextUtils.isEmpty(targetCity)) {
            targetCity = "";
        }

        Iterator<UserProvince> provinceIterator = originProvinceList.iterator();

        while (provinceIterator.hasNext()) {
            UserProvince userProvince = provinceIterator.next();
            if (targetPro.contains(userProvince.getProvinceName())) {
                Iterator<UserCity> cityIterator = userProvince.getCityList().iterator();

                while (cityIterator.hasNext()) {
                    UserCity userCity = cityIterator.next();
                    if (targetCity.contains(userCity.getCityName())) {
                        return userCity;
                    }
                }
            }
        }

        return new UserCity();
    }

    /**
     * ID form of getCityByName: the province ID must occur in targetProID and the city ID in
     * targetCityID. The first hit in list order is returned, otherwise an empty UserCity.
     */
    public static UserCity getCityByID(String targetProID, String targetCityID, List<UserProvince> originProvinceList) {
        if (TextUtils.isEmpty(targetProID)) {
            targetProID = "";
        }

        if (TextUtils.isEmpty(targetCityID)) {
            targetCityID = "";
        }

        Iterator<UserProvince> provinceIterator = originProvinceList.iterator();

        while (provinceIterator.hasNext()) {
            UserProvince userProvince = provinceIterator.next();
            if (targetProID.contains(userProvince.getProvinceID())) {
                Iterator<UserCity> cityIterator = userProvince.getCityList().iterator();

                while (cityIterator.hasNext()) {
                    UserCity userCity = cityIterator.next();
                    if (targetCityID.contains(userCity.getCityID())) {
                        return userCity;
                    }
                }
            }
        }

        return new UserCity();
    }

    /**
     * targetCity is normalised and compared by containment either way, so a name without its "市"
     * suffix also matches. The district is searched only in the matching cities of the matched
     * province; an empty targetCity matches every city.
     */
    public static UserDistrict getDistrictByName(String targetPro, String targetCity, String targetArea, List<UserProvince> originProvinceList) {
        if (TextUtils.isEmpty(targetPro)) {
            targetPro = "";
        }

        if (TextUtils.isEmpty(targetCity)) {
            targetCity = "";
        }

        if (TextUtils.isEmpty(targetArea)) {
            targetArea = "";
        }

        Iterator<UserProvince> provinceIterator = originProvinceList.iterator();

        while (provinceIterator.hasNext()) {
            UserProvince userProvince = provinceIterator.next();
            if (targetPro.contains(userProvince.getProvinceName())) {
                Iterator<UserCity> cityIterator = userProvince.getCityList().iterator();

                while (cityIterator.hasNext()) {
                    UserCity userCity = cityIterator.next();
                    // A matching city whose district list CollectionUtils reports as empty is
                    // passed over, so it never ends the search and later cities are still tried.
                    if ((targetCity.contains(userCity.getCityName()) || userCity.getCityName().contains(targetCity))
                            && CollectionUtils.isNotEmpty(userCity.getDistrictList())) {
                        Iterator<UserDistrict> districtIterator = userCity.getDistrictList().iterator();

                        while (districtIterator.hasNext()) {
                            UserDistrict userDistrict = districtIterator.next();
                            // The district name must occur inside targetArea. The first such
                            // district across all matching cities, in list order, is returned.
                            if (targetArea.contains(userDistrict.getDistrictName())) {
                                return userDistrict;
                            }
                        }
                    }
                }
            }
        }

        return new UserDistrict();
    }

    /**
     * This works like getDistrictByName but compares IDs, and targetCityID is not used to
     * narrow the search.
     */
    public static UserDistrict getDistrictByID(String targetProID, String targetCityID, String targetDistrictID, List<UserProvince> originProvinceList) {
        if (TextUtils.isEmpty(targetProID)) {
            targetProID = "";
        }

        if (TextUtils.isEmpty(targetCityID)) {
            targetCityID = "";
        }

        if (TextUtils.isEmpty(targetDistrictID)) {
            targetDistrictID = "";
        }

        Iterator<UserProvince> provinceIterator = originProvinceList.iterator();

        while (provinceIterator.hasNext()) {
            UserProvince userProvince = provinceIterator.next();
            if (targetProID.contains(userProvince.getProvinceID())) {
                Iterator<UserCity> cityIterator = userProvince.getCityList().iterator();

                while (cityIterator.hasNext()) {
                    UserCity userCity = cityIterator.next();
                    // Every city of a matched province is searched. The first district in list
                    // order whose ID occurs in targetDistrictID is returned, whichever city it
                    // belongs to.
                    if (CollectionUtils.isNotEmpty(userCity.getDistrictList())) {
                        Iterator<UserDistrict> districtIterator = userCity.getDistrictList().iterator();

                        while (districtIterator.hasNext()) {
                            UserDistrict userDistrict = districtIterator.next();
                            if (targetDistrictID.contains(userDistrict.getDistrictID())) {
                                return userDistrict;
                            }
                        }
                    }
                }
            }
        }

        return new UserDistrict();
    }

    /**
     * Returns true as soon as target contains any DIRECTLY_CITYS entry. An empty or null target
     * gives false because no entry is empty.
     */
    public static boolean isDirectlyCity(String target) {
        if (TextUtils.isEmpty(target)) {
            target = "";
        }

        boolean flag = false;
        String[] cities = DIRECTLY_CITYS;
        int length = cities.length;

        for (int i = 0; i < length; ++i) {
            String city = cities[i];
            if (target.contains(city)) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * 拿到展示城市
     */
    public static List<String> getShowCity() {
        List<String> citys = new ArrayList<>();
        Location location = new Location();
        // Sources are tried in a fixed priority: the last manually chosen city, then the cached
        // ditui city, then the last located city, then the last network city. The chosen branch
        // adds the city name and then the district, which may be empty, and stores the same
        // province, city and district as the shared Location. If no source has a city, the list
        // stays empty and no Location is set.
        if (!TextUtils.isEmpty(ProfileConfigUtils.getInstance().getLastChoiceCity())) {
            citys.add(ProfileConfigUtils.getInstance().getLastChoiceCity());
            citys.add(ProfileConfigUtils.getInstance().getLastChoiceDistrict());
            location.setProvinceName(ProfileConfigUtils.getInstance().getLastChoiceProvince());
            location.setCityName(ProfileConfigUtils.getInstance().getLastChoiceCity());
            location.setDistrictName(ProfileConfigUtils.getInstance().getLastChoiceDistrict());
            DataCenterHelper.getInstance().setLocation(location);
        } else {
            City instanceCity = ProfileCacheManager.getInstance().getDefaultCity();
            City dituiCity = ProfileCacheManager.getInstance().getDituiCity();
            // The ditui city is used only while the cached default city is null or has no province
            // name. Once a default city with a province exists, this branch is skipped and the
            // located or network city is used instead. The default city itself is never shown by
            // this method.
            if ((instanceCity == null || TextUtils.isEmpty(instanceCity.getProvinceName()))
                    && (dituiCity != null && !TextUtils.isEmpty(dituiCity.getProvinceName()))) {
                citys.add(dituiCity.getCityName());
                citys.add(dituiCity.getDistrictName());
                location.setProvinceName(dituiCity.getProvinceName());
                location.setCityName(dituiCity.getCityName());
                location.setDistrictName(dituiCity.getDistrictName());
                DataCenterHelper.getInstance().setLocation(location);
            } else if (!TextUtils.isEmpty(ProfileConfigUtils.getInstance().getLastLocateCity())) {
                citys.add(ProfileConfigUtils.getInstance().getLastLocateCity());
                citys.add(ProfileConfigUtils.getInstance().getLastLocateDistrict());
                location.setProvinceName(ProfileConfigUtils.getInstance().getLastLocateProvince());
                location.setCityName(ProfileConfigUtils.getInstance().getLastLocateCity());
                location.setDistrictName(ProfileConfigUtils.getInstance().getLastLocateDistrict());
                DataCenterHelper.getInstance().setLocation(location);
            } else if (!TextUtils.isEmpty(ProfileConfigUtils.getInstance().getLastNetCity())) {
                citys.add(ProfileConfigUtils.getInstance().getLastNetCity());
                citys.add(ProfileConfigUtils.getInstance().getLastNetDistrict());
                location.setProvinceName(ProfileConfigUtils.getInstance().getLastNetProvince());
                location.setCityName(ProfileConfigUtils.getInstance().getLastNetCity());
                location.setDistrictName(ProfileConfigUtils.getInstance().getLastNetDistrict());
                DataCenterHelper.getInstance().setLocation(location);
            }
        }
        return citys;
    }

    /**
     * Builds a City from the channel config value "dituilocation", whose fields are joined by "_".
     * "A_B_C" gives province A, city B and district C; "A_B" gives an empty district; segments
     * after the third are ignored. An empty value or a single field yields an empty City, so the
     * result is never null.
     */
    public static City getDiTuiCity(Context context) {
        City city;

        String dituilocation = ChannelUtils.getConfigFromComment(context, "dituilocation");
        if (TextUtils.isEmpty(dituilocation)) {
            city = new City();
        } else {
            String[] locations = dituilocation.split("_");
            if (locations != null && locations.length >= 2) {
                city = new City();

                if (locations.length >= 3) {
                    city.setProvinceName(locations[0]);
                    city.setCityName(locations[1]);
                    city.setDistrictName(locations[2]);
                } else {
                    city.setProvinceName(locations[0]);
                    city.setCityName(locations[1]);
                    city.setDistrictName("");
                }
            } else {
                city = new City();
            }
        }
        return city;
    }

    /**
     * Prefers the district when it is set, otherwise the city, and strips the suffix through
     * getDisPlayCity.
     */
    public static String getDisplayCurrentCity(String setCity, String setDist) {
        if (TextUtils.isEmpty(setDist)) {
            return getDisPlayCity(setCity);
        } else {
            return getDisPlayCity(setDist);
        }
    }


    /**
     * Makes the same choice of district over city as getDisplayCurrentCity but returns the name
     * unchanged, suffix included.
     */
    public static String getDisplayCurrentCityWithSuffix(String setCity, String setDist) {
        if (TextUtils.isEmpty(setDist)) {
            return setCity;
        } else {
            return setDist;
        }
    }

    /**
     * 去掉地名中的"市"、"区"、"县"后缀用于展示
     */
    public static String getDisPlayCity(String checkCity) {
        // checkCity must be non-null. replace removes every occurrence of each resource string,
        // not only a trailing one, before the one-character check restores the original.
        String displayCity = checkCity;
        //"地区"及自治区域保留原名，其余去掉"市"、"区"、"县"
        if (!checkCity.contains(getString(R.string.diqu)) && !isZizhiArea(checkCity)) {
            displayCity = checkCity
                    .replace(getString(R.string.city), "")
                    .replace(getString(R.string.district), "")
                    .replace(getString(R.string.xian), "");
        }
        //避免去掉后缀后只剩一个字（如"泰州市"只剩"泰"），此时展示原先字段
        if (displayCity.length() == 1)
            displayCity = checkCity;
        return displayCity;
    }

    /**
     * True when the name contains any of the four zizhi_* resource strings. getDisPlayCity then
     * keeps the name unshortened.
     */
    private static boolean isZizhiArea(String checkCity) {
        return (checkCity.contains(CityUtils.getString(R.string.zizhi_district)) ||
                checkCity.contains(CityUtils.getString(R.string.zizhi_city)) ||
                checkCity.contains(CityUtils.getString(R.string.zizhi_xian)) ||
                checkCity.contains(CityUtils.getString(R.string.zizhi_zhou)));

    }

    /**
     * Resolves a string resource through CtGlobalDataCenter.applicationContext, so that context
     * must be set before any name formatting runs.
     */
    public static String getString(int res) {
        return CtGlobalDataCenter.applicationContext.getString(res);
    }

}
