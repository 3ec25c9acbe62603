/*
 * Turns a login way id into a ThirdLoginMethod by reading its entry in the configurator's
 * third-login JSON, loading the named class by reflection and calling its Context constructor.
 * login remembers the method in the static current, so the static onActivityResult and onRestart,
 * called from the host screen, reach the authorization in progress. A helper whose way is missing
 * or fails to load reports a failure instead. current is never cleared; the next login replaces
 * it.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.content.Context;
import android.content.Intent;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.Configurator;
import com.ct108.sdk.core.SDKLogger;

import org.json.JSONObject;

/**
 * Runs a third-party login: picks the login way by id from the SDK configuration ("thirdlogin":
 * id -> method class and partner app id), creates its ThirdLoginMethod and passes the activity
 * results and restarts of the screen on to the method in progress.
 */
public class ThirdLoginHelper {
    /**
     * Shared by all helpers: the method of the latest login call, so results that arrive later,
     * with no helper reference, still find it.
     */
    private static ThirdLoginMethod current;

    private ThirdLoginMethod method;

    public ThirdLoginHelper(Context context, int thirdLoginId) {
        method = createMethod(context, thirdLoginId);
    }

    public void login(ThirdLoginListener listener) {
        if (method == null) {
            // Fails at once when the way could not be created; listener must not be null here.
            listener.onFailed("不支持的登录方式");
            return;
        }
        current = method;
        method.login(listener);
    }

    public static ThirdLoginWay getThirdLoginWayByID(int id) {
        Configurator configurator = CT108SDKManager.getInstance().getConfigurator();
        // Any missing link gives null: no configurator, no third-login config, or no entry under
        // the id written as a string key.
        JSONObject ways = configurator == null ? null : configurator.getThirdLoginConfig();
        JSONObject way = ways == null ? null : ways.optJSONObject(String.valueOf(id));
        if (way == null) {
            return null;
        }
        // optString with a null fallback leaves the class or app id null when the entry lacks it.
        return new ThirdLoginWay(id, way.optString("class", null), way.optString("appid", null));
    }

    public static boolean isThirdLoginWaySupported(Context context, int id) {
        // Builds a throwaway method instance only to ask it. The result is false when the way is
        // not configured or its class cannot be loaded.
        ThirdLoginMethod method = createMethod(context, id);
        return method != null && method.isSupported();
    }

    private static ThirdLoginMethod createMethod(Context context, int id) {
        ThirdLoginWay way = getThirdLoginWayByID(id);
        if (way == null || way.getMethodClassName() == null) {
            return null;
        }
        try {
            // The class must extend ThirdLoginMethod and have a public constructor that takes a
            // Context. Any reflection failure, including a cast to the wrong type, is logged and
            // gives null.
            return (ThirdLoginMethod) Class.forName(way.getMethodClassName())
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            SDKLogger.error("third login way " + id + " not available: " + e);
            return null;
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRestart() {
        if (current != null) {
            current.onRestart();
        }
    }
}
