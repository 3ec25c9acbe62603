/*
 * Base class for a third-party authorization. It holds the Context passed to its constructor and
 * looks up its partner app id in the configuration by its own way id on every call. Subclasses
 * must implement login and isSupported. Activity results and restarts are ignored unless a
 * subclass overrides them.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.content.Context;
import android.content.Intent;

/**
 * One third-party authorization (subclasses in com.uc108.mobile.thirdlogin), created by
 * ThirdLoginHelper from the login way's class name.
 */
public abstract class ThirdLoginMethod {
    private Context context;

    public ThirdLoginMethod(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getAppID() {
        ThirdLoginWay way = ThirdLoginHelper.getThirdLoginWayByID(getThirdLoginWayID());
        return way == null ? null : way.getAppID();
    }

    public abstract int getThirdLoginWayID();

    public abstract boolean isSupported();

    public abstract void login(ThirdLoginListener listener);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRestart() {
    }
}
