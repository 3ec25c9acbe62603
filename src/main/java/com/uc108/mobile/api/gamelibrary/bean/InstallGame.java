/*
 * Plain record with public fields and no logic; unset strings are null and unset numbers are 0,
 * which matches no game type.
 */
package com.uc108.mobile.api.gamelibrary.bean;

import java.io.Serializable;

/**
 * 已安装的游戏: gameType 1 为apk游戏, 2 为插件游戏, 3 为H5游戏. packageNameInTcy 是该安装对应的
 * 游戏库里的包名, 与 packageName 相同时为空.
 */
public class InstallGame implements Serializable {
    public String packageName;
    public String packageNameInTcy;
    public String versionName;
    public int versionCode;
    public int gameType;
}
