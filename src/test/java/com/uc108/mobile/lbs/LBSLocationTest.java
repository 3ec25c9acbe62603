/*
 * Runs the LBS singleton against Robolectric's LocationManager shadow twice. With every provider
 * off, startLocation must report failure. With GPS on, a shadow Geocoder installed and a simulated
 * fix, it must report success with place names. The listener writes its three arguments into one
 * shared array that the assertions read. The second startLocation comes after GPS is enabled and
 * the geocoder is set. The main looper is idled so the fix reaches the listener.
 */
package com.uc108.mobile.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import ct.tcy.location.TcyLocationManager;

/** A location fix from the device reaches the app's listener with its place names. */
@RunWith(RobolectricTestRunner.class)
public class LBSLocationTest {

    @Test
    public void fixReachesListenerAndNoProviderFails() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // An array lets the lambda, which may only capture effectively final locals, hand back
        // succeed, msg and data; slot 0 stays null until the listener runs.
        final Object[] result = new Object[3];
        LBSListener listener = (succeed, msg, data) -> {
            result[0] = succeed;
            result[1] = msg;
            result[2] = data;
        };

        // No provider enabled: the app hears of the failure.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LBS.getInstance().init(app);
        LBS.getInstance().startLocation(listener);
        // Checked without idling any looper, so the failure has to reach the listener before
        // startLocation returns, or the null cast to Boolean would throw.
        assertFalse((Boolean) result[0]);

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("Jiangsu");
        address.setLocality("Suzhou");
        address.setSubLocality("Gusu");
        Geocoder geocoder = new Geocoder(app);
        ((ShadowGeocoder) Shadow.extract(geocoder)).setFromLocation(Collections.singletonList(address));
        TcyLocationManager.setGeocoder(geocoder);
        LBS.getInstance().startLocation(listener);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.3);
        fix.setLongitude(120.6);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Runs what was posted to the main looper, including the fix's delivery, before the
        // assertions read the array.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(String.valueOf(result[1]), (Boolean) result[0]);
        @SuppressWarnings("unchecked")
        PositionData pd = (PositionData) ((HashMap<String, Object>) result[2]).get("UserPoiInfo");
        assertEquals("Suzhou", pd.CityName);
        assertEquals("Jiangsu", pd.ProvinceName);
        assertEquals("Gusu", pd.DistrictName);
        assertEquals(31.3, pd.Latitude, 1e-9);
    }
}
