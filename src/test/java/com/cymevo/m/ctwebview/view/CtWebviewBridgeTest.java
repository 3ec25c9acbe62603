/*
 * Opens an event page through the hall API and builds the web activity from the intent that call
 * started. It then talks to the CtWebview's bridge as page script would, calling notice on the
 * object registered as WVJBInterface with a JSON message. Answers come back as JavaScript
 * evaluated on the WebView, a call starting with PREFIX whose single argument is the JSON answer,
 * read from the shadow's last evaluated script. The location answer depends on the profile API
 * having located the device, so the same handler is asked before and after a simulated GPS fix.
 */
package com.cymevo.m.ctwebview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.EventWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Locale;

import ct.tcy.location.TcyLocationManager;

/**
 * A page in the hall's web container (an event page as HallApi opens it) calls the JS handlers that
 * CtWebview registers for it and gets the app's answers back.
 */
@RunWith(RobolectricTestRunner.class)
public class CtWebviewBridgeTest {
    /**
     * The answer JSON sits between this prefix and the closing parenthesis, so a substring from
     * PREFIX.length() to one before the end yields it.
     */
    private static final String PREFIX = "WebViewJavascriptBridge._handleMessageFromJava(";

    @Test
    public void pageAsksTheLocationAndGetsItsAnswer() throws Exception {
        GlobalApplication.setIsDestroyed(false);
        Activity hall = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getHallApi().showEventWebActivity(hall, "http://event.prod.example/page", "活动");
        // The activity is built from the hall activity's next started intent, so the page gets
        // exactly the extras showEventWebActivity put in it.
        EventWebActivity web = Robolectric.buildActivity(EventWebActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        ShadowWebView page = shadowOf((WebView) ((CtWebview) web.findViewById(R.id.wv_base)).getView());

        // The page's bridge script sends its calls through the "WVJBInterface" JavaScript interface.
        Object bridge = page.getJavascriptInterface("WVJBInterface");
        // notice is looked up by reflection on the registered object's class. setAccessible allows
        // the call even if that class is not public.
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        notice.invoke(bridge, "{\"handlerName\":\"tcy_getLocation\",\"data\":{},\"callbackId\":\"js_cb_1\"}");
        // Idling lets the handler run and its answer be evaluated on the WebView.
        shadowOf(Looper.getMainLooper()).idle();
        String script = page.getLastEvaluatedJavascript();
        assertTrue(script, script != null && script.startsWith(PREFIX));
        JSONObject answer = new JSONObject(script.substring(PREFIX.length(), script.length() - 1));
        assertEquals("js_cb_1", answer.getString("responseId"));
        // Nothing located yet: the app answers with no area.
        assertEquals("", answer.getString("responseData"));

        // A name the app does not register for this page gets no answer.
        notice.invoke(bridge, "{\"handlerName\":\"tcy_startH5Game\",\"callbackId\":\"js_cb_2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // An unchanged last script shows no new answer was evaluated for the unregistered handler.
        assertEquals(script, page.getLastEvaluatedJavascript());

        // Once the app has located the device (the splash's locate, the home's shown city), the
        // page gets the area.
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("江苏省");
        address.setLocality("苏州市");
        address.setSubLocality("姑苏区");
        // The shadow geocoder returns this one address for a lookup, and TcyLocationManager is
        // given this geocoder to use.
        Geocoder geocoder = new Geocoder(web);
        ((ShadowGeocoder) Shadow.extract(geocoder)).setFromLocation(Collections.singletonList(address));
        TcyLocationManager.setGeocoder(geocoder);
        LocationManager locationManager = (LocationManager) web.getSystemService(Context.LOCATION_SERVICE);
        // The locate is started before the fix is simulated, so a listener is waiting when the
        // location arrives. Idling then lets the result be handled on the main thread.
        ApiManager.getProfileApi().locate();
        shadowOf(locationManager).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        // The shown city is read after the fix, before the page asks again.
        ApiManager.getProfileApi().getShowCity();
        notice.invoke(bridge, "{\"handlerName\":\"tcy_getLocation\",\"data\":{},\"callbackId\":\"js_cb_3\"}");
        shadowOf(Looper.getMainLooper()).idle();
        script = page.getLastEvaluatedJavascript();
        answer = new JSONObject(script.substring(PREFIX.length(), script.length() - 1));
        // cityName carries the address's locality.
        assertEquals("苏州市", answer.getJSONObject("responseData").getString("cityName"));
    }
}
