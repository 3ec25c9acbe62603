package com.cymevo.m.ctwebview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.cymevo.m.ctwebview.manager.H5ApiForAppListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import wendu.webviewjavascriptbridge.WVJBWebView;

/** A page in the app's web view calls one of the app's named JS handlers and gets its answer back. */
@RunWith(RobolectricTestRunner.class)
public class CtWebviewBridgeTest {

    @Test
    public void pageCallsAppHandlerAndGetsAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CtWebview webview = new CtWebview(activity);
        // The app's handler object: answers tcy_getUserId with the user id, as the hall's does.
        H5ApiForAppListener app = (H5ApiForAppListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{H5ApiForAppListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("tcy_getUserId")) {
                        ((WVJBWebView.WVJBResponseCallback) args[1]).onResult(new JSONObject().put("userId", 1234));
                    }
                    return null;
                });
        webview.registerCtWebviewHandler(app, webview.TYPE_FOR_APP);

        // The page: its bridge script sends a call through the "WVJBInterface" JavaScript interface.
        ShadowWebView page = shadowOf((WebView) webview.getView());
        Object bridge = page.getJavascriptInterface("WVJBInterface");
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        notice.invoke(bridge, "{\"handlerName\":\"tcy_getUserId\",\"data\":{},\"callbackId\":\"js_cb_1\"}");
        shadowOf(Looper.getMainLooper()).idle();

        String script = page.getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        assertTrue(script, script.startsWith(prefix));
        JSONObject answer = new JSONObject(script.substring(prefix.length(), script.length() - 1));
        assertEquals("js_cb_1", answer.getString("responseId"));
        assertEquals(1234, answer.getJSONObject("responseData").getInt("userId"));

        // A call to a name the app does not handle for this page type gets no answer.
        notice.invoke(bridge, "{\"handlerName\":\"tcy_startH5Game\",\"callbackId\":\"js_cb_2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(script, page.getLastEvaluatedJavascript());
    }
}
