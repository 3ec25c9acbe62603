/*
 * Serializable value object with public fields filled elsewhere; serializing it stores the bar
 * list together with the URLs and time range.
 */
package com.cymevo.m.hallhomemodule.bean;

import com.uc108.mobile.api.hall.bean.BottomBarBean;

import java.io.Serializable;
import java.util.List;

/**
 * The home background and bottom bar (from the card server's loadforcollect), cached as a whole.
 */
public class HomePageBg implements Serializable {
    /**
     * Fixed at 1 so a cached copy still deserializes after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    public int timeRangeMode;
    public long beginTimestamp;
    public long endTimestamp;
    public String bgUrl;
    public String bottomBgUrl;
    public List<BottomBarBean> barBeanList;
}
