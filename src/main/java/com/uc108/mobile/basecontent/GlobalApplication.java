/*
 * Holds process-wide flags: whether the process is fresh, which defaults to true, and whether a
 * relaunch to the launcher happened.
 */
package com.uc108.mobile.basecontent;

/**
 * 应用是否销毁了
 */
public class GlobalApplication {
    //默认双清后application下次启动会冲洗创建
    private static boolean isDestroyed = true;
    //react是否重新进入第一个页面
    public static boolean isDoRestart = false;

    public static boolean isDestroyed() {
        return isDestroyed;
    }

    public static void setIsDestroyed(boolean isDestroyed) {
        GlobalApplication.isDestroyed = isDestroyed;
    }

}
