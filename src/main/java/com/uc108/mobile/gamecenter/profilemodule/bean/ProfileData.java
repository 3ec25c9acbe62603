/*
 * Row model whose constructor decides which list is set. The type-only form sets neither list, the
 * module form sets foundModules, and the game form forces TYPE_GAMES and sets appBeanData; the
 * other list always stays null.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.profile.bean.FoundModule;

import java.util.List;

/** One row of the Me tab list: its type (257..260) and the menus or games it shows. */
public class ProfileData {
    /**
     * 259 is the only row type named here; the others are passed in as plain ints.
     */
    public static final int TYPE_GAMES = 259;
    public int type;
    public List<FoundModule> foundModules;
    public List<AppBeanData> appBeanData;

    public ProfileData(int type) {
        this.type = type;
    }

    public ProfileData(int type, List<FoundModule> foundModules) {
        this.type = type;
        this.foundModules = foundModules;
    }

    public ProfileData(List<AppBeanData> appBeanData) {
        this.type = TYPE_GAMES;
        this.appBeanData = appBeanData;
    }
}
