/*
 * Opens an EventWebActivity through the hall API on a simulated wifi connection. It then calls the
 * page's two JavaScript bridges directly, as page script would. HtmlInterface is cast to
 * H5InterfaceListener and answers synchronously. WVJBInterface takes a JSON message through notice
 * and answers by evaluating script, which the test reads back from the shadow WebView after idling
 * the main looper. openThePage resets the static hall API by reflection first, so every test
 * builds its screen from a fresh API instance.
 */
package com.uc108.mobile.gamecenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cymevo.m.ctwebview.view.CtWebview;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.EventWebActivity;
import com.uc108.mobile.gamecenter.ui.GameScreensTest;
import com.uc108.mobile.gamecenter.ui.MyGameActivity;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** A page in the hall's web container calls the app through its two JS bridges and gets its answer. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgesTest {
    private EventWebActivity web;
    private ShadowWebView page;

    @Before
    public void openThePage() throws Exception {
        // ApiManager keeps the hall API in a static field. Nulling it forces getHallApi to create
        // a new one instead of reusing state from an earlier test.
        Field field = ApiManager.class.getDeclaredField("hallApi");
        field.setAccessible(true);
        // For a static field the target object is ignored, hence null as the first argument.
        field.set(null, null);
        // The application is marked live before any screen is opened through the hall API.
        GlobalApplication.setIsDestroyed(false);
        Activity hall = Robolectric.buildActivity(Activity.class).setup().get();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) hall.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Wifi is reported as connected. The header test below relies on this when it expects the
        // network value "3".
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        ApiManager.getHallApi().showEventWebActivity(hall, "http://event.prod.example/page", "活动");
        // The web screen is built from the intent the hall API started, so its URL and title come
        // through the normal extras.
        web = Robolectric.buildActivity(EventWebActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        CtWebview view = (CtWebview) web.findViewById(R.id.wv_base);
        // CtWebview wraps a platform WebView. Its shadow exposes the registered JavaScript
        // interfaces and the last script evaluated.
        page = shadowOf((WebView) view.getView());
    }

    @Test
    public void oldBridgeAnswersTheHeaderAndOpensScreens() throws Exception {
        H5InterfaceListener bridge = (H5InterfaceListener) page.getJavascriptInterface("HtmlInterface");
        // Nobody is signed in: the header carries the app's part only.
        JSONObject header = new JSONObject(bridge.getHeaderInfo());
        assertEquals(web.getPackageName(), header.getString("tcyPackage"));
        assertEquals("3", header.getString("network"));
        // With nobody signed in, the header has no checkcode key at all rather than an empty one.
        assertFalse(header.has("checkcode"));
        // An unknown package reports as not installed.
        assertFalse(bridge.isInstallGame("com.example.nothing"));

        // pushWindow opens the given URL in another EventWebActivity, passed as the webviewUrl
        // extra.
        bridge.pushWindow("http://event.prod.example/next");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(EventWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://event.prod.example/next", next.getStringExtra("webviewUrl"));

        // The aggregation hall (the manifest's isOpenGameAggregation) opens no screen by class name.
        bridge.openActivity(MyGameActivity.class.getName());
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void oldBridgeStartsAGameDownloadAndReadsItsProgressBeforeTheSizeIsKnown() throws Exception {
        // The hall start and the catalogue give the bridge a catalogue entry for com.example.ddz.
        // Without one, installedGame would have no game to download.
        GameScreensTest.hallStarted(web.getApplication());
        GameScreensTest.loadCatalogue();
        // The file server is slow, so the download's size is not known yet when the page asks.
        GameScreensTest.slowFile("/games/ddz.apk");
        H5InterfaceListener bridge = (H5InterfaceListener) page.getJavascriptInterface("HtmlInterface");
        // For a known but uninstalled game, installedGame returns true and starts its download.
        assertTrue(bridge.installedGame("com.example.ddz"));
        GameScreensTest.waitFor(() -> GameDownloadManager.getInstance().getDownloadTask("com.example.ddz") != null);
        // While the size is unknown, the bridge reports 0 progress for the running task.
        assertEquals(0, bridge.getGameDownloadProgress("com.example.ddz"));
    }

    @Test
    public void newBridgeAnswersThroughItsCallbackAndOpensPages() throws Exception {
        Object bridge = page.getJavascriptInterface("WVJBInterface");
        // The interface's class is not visible to the test, so notice is looked up and made
        // accessible by reflection.
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        // The message carries a handler name, its data and a callbackId. The answer is expected as
        // evaluated script that echoes that id.
        notice.invoke(bridge, "{\"handlerName\":\"tcy_getHeaderInfo\",\"data\":{},\"callbackId\":\"cb_1\"}");
        // The bridge posts its work to the main thread, so the looper is idled before the script
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        String script = page.getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        assertTrue(script, script.startsWith(prefix));
        // The script wraps the JSON answer in the call, e.g. prefix + "{...}" + ")". Dropping the
        // prefix and the final character leaves the JSON.
        JSONObject answer = new JSONObject(script.substring(prefix.length(), script.length() - 1));
        assertEquals("cb_1", answer.getString("responseId"));
        assertEquals(web.getPackageName(), answer.getJSONObject("responseData").getString("tcyPackage"));

        // This message has no callbackId; the test checks only the side effect, a new web screen
        // for the given URL.
        notice.invoke(bridge, "{\"handlerName\":\"tcy_openWebPage\",\"data\":{\"url\":\"http://event.prod.example/b\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(EventWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://event.prod.example/b", next.getStringExtra("webviewUrl"));
    }
}
