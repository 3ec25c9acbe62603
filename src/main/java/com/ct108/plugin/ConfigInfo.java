/*
 * Bean of two strings, filled by TcyPluginWrapper.init from the app info and, when a configurator
 * exists, from its sdk-using value; without a configurator sdkUsing stays null.
 */
package com.ct108.plugin;

/**
 * Settings handed to a plugin when it is set up in an activity: the game activity to switch to
 * and the channel configuration in use.
 */
public class ConfigInfo {
    private String gameActivity;
    private String sdkUsing;

    public String getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(String gameActivity) {
        this.gameActivity = gameActivity;
    }

    public String getSdkUsing() {
        return sdkUsing;
    }

    public void setSdkUsing(String sdkUsing) {
        this.sdkUsing = sdkUsing;
    }
}
