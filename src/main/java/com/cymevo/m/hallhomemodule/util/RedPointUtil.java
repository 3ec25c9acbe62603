/*
 * Keeps one process-wide flag for whether the settings red dot shows and announces each change by
 * local broadcast; receivers read the value back through getRedPointShow.
 */
package com.cymevo.m.hallhomemodule.util;

import android.content.Intent;

import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;

public class RedPointUtil {
    private static boolean redpointNormalShow  = false;

    public static boolean getRedPointShow() {
        return redpointNormalShow;
    }

    /**
     * @param boolValue  设置设置页是否显示小红点 值
     *
     * @param from      设置的来源  仅用于日志标识位
     */
    public static void setRedpointNormalShow(boolean boolValue, String from){
        // The broadcast goes out even when the value is unchanged; the from argument appears only
        // in this log line.
        LogUtil.d("setRedpointShowNormal boolValue = " + boolValue + " &from = " + from);
        redpointNormalShow = boolValue;
        updateRedpoint();
    }

    private static void updateRedpoint(){
        // The intent carries only the action, with no extras.
        Intent intent = new Intent();
        intent.setAction(BroadcastActions.ACTION_PROFILE_REDPOINT_CHANGED);
        BroadcastManager.getInstance().sendLocalBroadcast(intent);
    }
}
