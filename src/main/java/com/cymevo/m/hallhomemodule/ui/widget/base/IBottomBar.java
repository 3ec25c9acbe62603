/*
 * Contract for the home's bottom bar: set it up, filter the items, then load the item list and
 * background picture.
 */
package com.cymevo.m.hallhomemodule.ui.widget.base;

import com.uc108.mobile.api.hall.bean.BottomBarBean;

import java.util.List;

/**
 * The home's bottom bar, filled by BottomBarLogic from the background data: its items and its
 * background picture.
 */
public interface IBottomBar {

    void init();

    void loadBar(List<BottomBarBean> list);

    void loadBarBg(String barBgUrl);

    /** The items the bar can show, out of the given ones. */
    List<BottomBarBean> checkBar(List<BottomBarBean> list);
}
