/*
 * Binds a head-frame item to its HeadFrameDetail view and registers this holder with the adapter
 * by position. The adapter can then toggle selection and wearing state on the holder currently
 * bound to that position.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.viewholder;

import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.gamecenter.profilemodule.bean.HeadFrameBean;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.HeadFrameDetailAdapter;
import com.uc108.mobile.gamecenter.profilemodule.ui.base.HeadFrameDetail;

public class HeadFrameDetailViewHolder extends BaseViewHolder<HeadFrameBean> {
    private HeadFrameDetail headFrameDetail;
    public HeadFrameBean headFrameBean;
    private HeadFrameDetailAdapter headFrameDetailAdapter;

    public HeadFrameDetailViewHolder(HeadFrameDetail itemView, HeadFrameDetailAdapter headFrameDetailAdapter) {
        super(itemView.getLayout());
        this.headFrameDetail = itemView;
        this.headFrameDetailAdapter = headFrameDetailAdapter;
    }

    @Override
    public void onBindViewHolder(HeadFrameBean headFrameBean) {
        this.headFrameBean = headFrameBean;
        // Registering again on every bind makes the adapter's lookup point at whichever holder
        // last showed this position.
        headFrameDetailAdapter.headFrameDetailAdapterSparseArray.put(position, this);
        headFrameDetail.loadData(headFrameBean);
    }

    /**
     * Both toggles only pass the flag on to the wrapped view.
     */
    public void isSelectCurrentViewHolder(boolean isSelect) {
        headFrameDetail.isSelectCurrentViewHolder(isSelect);
    }
    public void isWearingCurrentViewHolder(boolean isDress) {
        headFrameDetail.isWearingCurrentViewHolder(isDress);
    }
}
