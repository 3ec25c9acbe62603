/*
 * View contract of the head frame screen: one call for the list of frame categories, one for the
 * frame being worn, one for a load failure, and a success and error pair for putting a frame on.
 */
package com.uc108.mobile.gamecenter.profilemodule.view;

import com.uc108.mobile.gamecenter.profilemodule.bean.HeadFrameBean;
import com.uc108.mobile.gamecenter.profilemodule.bean.HeadFrameListBean;

import java.util.List;

/** The head frame screen as HeadFramePresenter drives it. */
public interface HeadFrameLoadView {
    void showHeadFrameDetail(List<HeadFrameListBean> headFrameListBeanList);

    void showMyHeadFrame(HeadFrameBean headFrameBean);

    void showError(int result, String msg);

    void dressHeadFrameSuccess(HeadFrameBean headFrameBean);

    void dressHeadFrameError(int result, String msg);
}
