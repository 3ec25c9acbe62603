package com.uc108.gamecenter.commondata;

import android.content.Context;

/**
 * 全局数据中心：进程内共享的应用上下文和几个全局开关
 */
public class CtGlobalDataCenter {
    /**
     * 应用上下文，由Application（HallApplicationBase）或CT108SDKManager初始化时设置
     */
    public static Context applicationContext;

    /**
     * 白色风格的界面（状态栏深色图标）
     */
    public static boolean isWhiteStyle = false;

    /**
     * 本次登录是新注册用户
     */
    public static boolean isNewregister = false;

    /**
     * 闪验SDK初始化成功
     */
    public static boolean isShanYanInitSuccess = false;
}
