/*
 * Singleton that routes local broadcast registration through one LocalBroadcastManager built from
 * the global application context, and separately registers game-update receivers with the shared
 * BroadcastManager under the "ON_GAME_UPDATE" action. The nested receiver checks that action and
 * hands the intent, together with itself, to a HallGameUpdateListener.
 */
package com.cymevo.m.hallhomemodule.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.broadcast.BroadcastManager;

public  class HomeBroadcastManager {
    public static final String TAG_ENTERROOM_BYSHARE_ROOM = "TAG_ENTERROOM_BYSHARE_ROOM";

    /**
     * Built during class initialization from CtGlobalDataCenter.applicationContext, so that
     * context must be set before this class is first touched, or initialization fails.
     */
    public static final String TAG_ENTERROOM_BYSHARE_TOHALLHOME = CtGlobalDataCenter.applicationContext.getPackageName()+".TAG_ENTERROOM_BYSHARE_TOHALLHOME_TWO";

    public static final String TAG_SHARE_TO_INTRODUCE = CtGlobalDataCenter.applicationContext.getPackageName()+".TAG_SHARE_TO_INTRODUCE";

    private LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(CtGlobalDataCenter.applicationContext);
    /**
     * Holder idiom: the single instance is created by JVM class initialization on the first
     * getInstance call, not when the outer class loads.
     */
    private static class HomeBroadCastHolder {
        public static HomeBroadcastManager instance = new HomeBroadcastManager();
    }
    private HomeBroadcastManager() {
    }

    public static HomeBroadcastManager getInstance() {
        return HomeBroadCastHolder.instance;
    }

    public void registerBroadcastReceiver(BroadcastReceiver broadCastReceiver, IntentFilter intentFilter) {
        mLocalBroadcastManager.registerReceiver(broadCastReceiver, intentFilter);
    }

    public void unregiterBroadcastReceiver(BroadcastReceiver broadCastReceiver) {
        // A null receiver is ignored instead of being passed to unregisterReceiver.
        if (broadCastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(broadCastReceiver);
        }
    }
    public interface LocationModifyListener {
        void onLocationModify();
    }
    /**
     * 游戏更新
     *
     * @param context 可任意object
     */
    public void registerGameUpdateBroadcastReceiver(Object context, HallGameUpdateBroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ON_GAME_UPDATE");
        // Goes through the shared BroadcastManager keyed by the given context object rather than
        // through mLocalBroadcastManager.
        BroadcastManager.getInstance().registerLocalReceiver(context, receiver, intentFilter);
    }

    public static class HallGameUpdateBroadcastReceiver extends BroadcastReceiver {
        HallGameUpdateListener mListener = null;

        public HallGameUpdateBroadcastReceiver(HallGameUpdateListener mListener){
            this.mListener = mListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "ON_GAME_UPDATE" action reaches the listener, and a null listener makes the
            // receiver a no-op; the listener also gets this receiver instance.
            if ("ON_GAME_UPDATE".equals(intent.getAction()) &&
                    mListener != null) {
                mListener.onGameUpdate(intent, this);
            }
        }
    }

    public interface HallGameUpdateListener {
        void onGameUpdate(Intent intent, BroadcastReceiver receiver);
    }
}
