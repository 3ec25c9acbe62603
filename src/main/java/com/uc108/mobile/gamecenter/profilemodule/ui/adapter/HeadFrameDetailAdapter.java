/*
 * A head-frame detail list that mixes two row types through delegates. One type is a detail row
 * built from a HeadFrameDetail view, the other a category title row that shows headFrameTypeName.
 * The row type for a position comes from the isOnlyShowTitle flag at the same index in the
 * headFrameDetails list passed to the constructor. The row's data comes from dataList, which is
 * handed to the superclass.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.HeadFrameBean;
import com.uc108.mobile.gamecenter.profilemodule.ui.base.HeadFrameDetail;
import com.uc108.mobile.gamecenter.profilemodule.ui.viewholder.HeadFrameDetailViewHolder;

import java.util.List;

/**
 * 头像框详情adapter
 */

public class HeadFrameDetailAdapter extends MultiItemTypeAdapter<HeadFrameBean> {

    //多种viewholder 缓存
    public SparseArray<HeadFrameDetailViewHolder> headFrameDetailAdapterSparseArray = new SparseArray<>();

    private Context context;
    /**
     * Read only to choose row types; it must be non-null by the time rows are laid out.
     */
    private List<HeadFrameBean> headFrameDetailDataList;

    /**
     * @param dataList         列表数据
     * @param headFrameDetails 根据头像框的分类做判断是否只显示分类
     */
    public HeadFrameDetailAdapter(List<HeadFrameBean> dataList, List<HeadFrameBean> headFrameDetails, Context context) {
        super(dataList);
        this.context = context;
        this.headFrameDetailDataList = headFrameDetails;
        initDelegate();
    }

    private void initDelegate() {
        // Detail delegate: position 0 always matches. Any other position inside headFrameDetails
        // matches when its flag is false. Example: flags [true, true, false] give detail, title,
        // detail.
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HeadFrameBean>() {
            @Override
            public boolean isViewTypeMatch(HeadFrameBean headFrameDetailData, int position) {
                //位置为0默认显示图片数据
                if (position == 0) {
                    return true;
                } else if (position >= headFrameDetailDataList.size()) {
                    return false;
                } else {
                    if (!headFrameDetailDataList.get(position).isOnlyShowTitle) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                HeadFrameDetail headFrameDetail = new HeadFrameDetail(context);
                // The holder is given this adapter as well as the new view.
                return new HeadFrameDetailViewHolder(headFrameDetail, HeadFrameDetailAdapter.this);
            }

        });
        // Title delegate: for positions 1 to size-1 it matches exactly when the detail delegate
        // does not, so no position matches both, and positions at or past headFrameDetails' size
        // match neither.
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<HeadFrameBean>() {
            @Override
            public boolean isViewTypeMatch(HeadFrameBean headFrameDetailData, int position) {
                //位置大于0 且不大于listSize时再根据数据走
                if (position == 0) {
                    return false;
                } else if (position >= headFrameDetailDataList.size()) {
                    return false;
                } else {
                    if (headFrameDetailDataList.get(position).isOnlyShowTitle) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            //item 显示分类标题.
            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_headframe_typename_row, viewGroup, false);
                return new BaseViewHolder<HeadFrameBean>(view) {
                    @Override
                    public void onBindViewHolder(HeadFrameBean headframeData) {
                        // The title view is looked up on each bind, not cached.
                        TextView headFrameTitle = (TextView) getConvertView().findViewById(R.id.headFrameTitleTextView);
                        headFrameTitle.setText(headframeData.headFrameTypeName);
                    }
                };
            }
        });
    }

}
