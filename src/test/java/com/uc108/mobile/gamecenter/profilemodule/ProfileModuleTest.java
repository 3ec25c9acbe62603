/*
 * Exercises the profile module through the entry points other modules use: ProfileApi from
 * ApiManager for the province, city and district lookups, and UIHelper for the area picker. setUp
 * must run before every test. It hands the Robolectric application to the global data center, the
 * shared-preferences helper and the SDK manager, and sets a game id. The picker test walks its
 * chain of screens by hand: it takes each screen's started intent from that screen's shadow and
 * builds the next activity from it. It then feeds the city result back into the province screen
 * with receiveResult to check that the province screen forwards it.
 */
package com.uc108.mobile.gamecenter.profilemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.ct108.sdk.CT108SDKManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.api.profile.bean.UserProvince;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gamecenter.profilemodule.ui.UIHelper;
import com.uc108.mobile.gamecenter.profilemodule.ui.UserChooseCityActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.UserChoosePrivinceActivity;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The profile module as other parts reach it: the ProfileApi behind ApiManager, the city data of
 * raw/provinces, and the profile area picker (province, then city or district, back to the caller).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileModuleTest {
    /**
     * The Robolectric application, set again by setUp before each test and passed to the API call
     * that reads the province list.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        CT108SDKManager.getInstance().initializeSDK(app);
        // A game id is set on the SDK's app info before any test reaches the profile API or its
        // screens.
        CT108SDKManager.getInstance().getAppInfo().setGameId(10000);
        // The destroyed flag is static on GlobalApplication, so it is reset here before every test
        // instead of carrying over from an earlier one.
        GlobalApplication.setIsDestroyed(false);
    }

    @Test
    public void cityDataComesFromRawProvincesThroughTheApi() {
        ProfileApi api = ApiManager.getProfileApi();
        // The lookups below take this list as an argument instead of reloading it, so one list
        // serves all of them.
        List<UserProvince> provinces = api.getUserProvinceList(app);
        assertFalse(provinces.isEmpty());
        // Sorted by spell name: beijing comes first.
        assertEquals("北京市", provinces.get(0).getProvinceName());
        // Lookup goes by names, province first: 杭州市 is found under 浙江省 and yields city id 3301.
        UserCity hangzhou = api.getCityByName("浙江省", "杭州市", provinces);
        assertNotNull(hangzhou);
        assertEquals("3301", hangzhou.getCityID());
        UserDistrict xihu = api.getDistrictByName("浙江省", "杭州市", "西湖区", provinces);
        assertEquals("330106", xihu.getDistrictID());
        // isDirectlyCity is true for a municipality such as 上海市 and false for an ordinary province
        // such as 浙江省.
        assertTrue(api.isDirectlyCity("上海市"));
        assertFalse(api.isDirectlyCity("浙江省"));
    }

    @Test
    public void areaPickerHandsTheChosenCityBackToTheCaller() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper only starts the province screen for a result; nothing is built until the test
        // creates that activity from the recorded intent.
        UIHelper.showUserChooseProvinceActivityForResult(caller, "", "", "");
        ShadowActivity callerShadow = shadowOf(caller);
        // Robolectric records startActivityForResult instead of launching, so the test fetches the
        // intent and builds each next screen itself.
        ShadowActivity.IntentForResult toProvince = callerShadow.getNextStartedActivityForResult();
        assertEquals(UserChoosePrivinceActivity.class.getName(), toProvince.intent.getComponent().getClassName());

        UserChoosePrivinceActivity provinceScreen = Robolectric.buildActivity(UserChoosePrivinceActivity.class,
                toProvince.intent).setup().get();
        ListView provinces = (ListView) provinceScreen.findViewById(R.id.lv_location);
        // Rows are found by name rather than by a fixed position, because the order comes from the
        // sorted data.
        int position = findRow(provinces, "浙江省");
        // getView with no recycled view just supplies a row view for performItemClick; the
        // position and id are both the row index.
        provinces.performItemClick(provinces.getAdapter().getView(position, null, provinces), position, position);
        ShadowActivity.IntentForResult toCity = shadowOf(provinceScreen).getNextStartedActivityForResult();
        assertEquals(UserChooseCityActivity.class.getName(), toCity.intent.getComponent().getClassName());

        ActivityController<UserChooseCityActivity> cityController =
                Robolectric.buildActivity(UserChooseCityActivity.class, toCity.intent).setup();
        UserChooseCityActivity cityScreen = cityController.get();
        ListView cities = (ListView) cityScreen.findViewById(R.id.lv_location);
        int cityRow = findRow(cities, "杭州市");
        cities.performItemClick(cities.getAdapter().getView(cityRow, null, cities), cityRow, cityRow);
        // Picking a city ends the city screen with a result; no district list opens for this pick.
        assertTrue(cityScreen.isFinishing());
        Intent picked = shadowOf(cityScreen).getResultIntent();
        // The chosen area travels as a serializable UserCity under the selectArea key.
        assertEquals("3301", ((UserCity) picked.getSerializableExtra("selectArea")).getCityID());

        // The province screen forwards the pick to its own caller and closes.
        shadowOf(provinceScreen).receiveResult(toCity.intent, Activity.RESULT_OK, picked);
        // receiveResult matches the city intent to its request code, so the province screen's
        // onActivityResult runs as it would on a device.
        assertTrue(provinceScreen.isFinishing());
        assertEquals("杭州市", ((UserCity) shadowOf(provinceScreen).getResultIntent()
                .getSerializableExtra("selectArea")).getCityName());
    }

    /**
     * Returns the index of the first row whose province or city name equals name. Rows of any
     * other type never match, and if nothing matches the test fails with an AssertionError naming
     * the missing row.
     */
    private static int findRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String itemName = item instanceof UserProvince ? ((UserProvince) item).getProvinceName()
                    : item instanceof UserCity ? ((UserCity) item).getCityName() : null;
            if (name.equals(itemName)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
