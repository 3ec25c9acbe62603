/*
 * Keeps a single process-wide binding to the home screen's bottom bar and forwards bar data to it.
 * setBottomBar binds and initialises a bar once, until removeBottomBar clears it; loadBottomBar
 * forwards items and background to whichever bar is bound.
 */
package com.cymevo.m.hallhomemodule.logic;

import com.cymevo.m.hallhomemodule.ui.widget.base.IBottomBar;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.hall.bean.BottomBarBean;

import java.util.List;

public class BottomBarLogic {

    private static BottomBarLogic bottomBarLogic = new BottomBarLogic();

    private IBottomBar bottomBar;

    private boolean isInit = false;

    public static BottomBarLogic getInstance() {
        return bottomBarLogic;
    }

    public void setBottomBar(IBottomBar bottomBar) {
        // A null bar, or any bar while one is already bound, is ignored, so init runs once per
        // binding.
        if (null == bottomBar || isInit) {
            return;
        }
        this.bottomBar = bottomBar;
        this.bottomBar.init();
        isInit = true;
    }

    public void removeBottomBar() {
        bottomBar = null;
        isInit = false;
    }

    /**
     * Does nothing when no bar is bound. An empty or null item list loads only the background;
     * otherwise items load before the background.
     */
    public void loadBottomBar(List<BottomBarBean> bottomBarBeanList, String bottomBgUrl) {
        if (null == bottomBar) {
            return;
        }
        if (CollectionUtils.isEmpty(bottomBarBeanList)) {
            bottomBar.loadBarBg(bottomBgUrl);
        } else {
            bottomBar.loadBar(bottomBarBeanList);
            bottomBar.loadBarBg(bottomBgUrl);
        }
    }
}
