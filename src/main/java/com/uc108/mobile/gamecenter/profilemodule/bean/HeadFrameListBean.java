/*
 * Public-field group for one frame type. isSelect and toTargetDetailPosition are view state, and
 * the frame list stays null until it is assigned.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import java.util.List;

/** One category (tab) of head frames with its frames in display order. */
public class HeadFrameListBean {
    public int headFrameTypeId;
    public String headFrameTypeName;
    public List<HeadFrameBean> headFrameBeanList;
    public boolean isSelect;
    public int toTargetDetailPosition;
}
