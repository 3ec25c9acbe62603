package com.uc108.mobile.runtime;

/**
 * 竖屏游戏界面 (manifest: portrait, ":game" process)
 */
public class PlatformActivityV extends PlatformActivity {
}
