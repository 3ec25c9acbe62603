package com.uc108.mobile.runtime;

/**
 * 横屏游戏界面 (manifest: landscape, ":game" process)
 */
public class PlatformActivityH extends PlatformActivity {
}
