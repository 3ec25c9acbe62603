/*
 * Shows up to nine game icons for a folder preview. Each row takes its icon URL from the first
 * non-empty of appIconV2, then appIcon, then a URL the hall API builds from gameAbbreviation. The
 * background comes from the bean's iconBg, or else from the URL configured in HomePageBgManager.
 * The list is kept by reference and read on every bind and count.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.download.util.StringUtil;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.util.HomePageBgManager;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;

import java.util.List;

/**
 * 文件夹adapter
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ItemHolder>{

    private List<AppBean> mDatas;

    private LayoutInflater inflater;
    private int width;
    private int height;

    public FolderAdapter(Context mContext, List<AppBean> mDatas) {
        this.mDatas = mDatas;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.layout_gameaggregation_folder_item,parent,false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // position stays below getItemCount(), which is at most 9, so the get is within bounds.
        AppBean appBean = mDatas.get(position);

        if(!StringUtil.isEmpty(appBean.getClassicInfo().appIconV2)){
            HallFrescoImageLoader.loadImage(false, holder.ivIcon, appBean.getClassicInfo().appIconV2);
        }else if(!StringUtil.isEmpty(appBean.getClassicInfo().appIcon)){
            HallFrescoImageLoader.loadImage(false, holder.ivIcon, appBean.getClassicInfo().appIcon);
        }else{
            // 服务端icon为空，则本地拼接
            HallFrescoImageLoader.loadImage(false, holder.ivIcon, ApiManager.getHallApi().getIconUrl(appBean.gameAbbreviation));
        }
        // iconBg must be non-null here. When both iconBg and the manager URL are empty, ivIconBg
        // is left untouched.
        if (appBean.iconBg.length() != 0) {
            HallFrescoImageLoader.loadImage(false, holder.ivIconBg, appBean.iconBg);
        } else if (HomePageBgManager.getInstance().getGameIconBgUrl() != null && HomePageBgManager.getInstance().getGameIconBgUrl().length() > 0) {
            //游戏背景icon,取HomePageBgManager的url配置地址
            HallFrescoImageLoader.loadImage(false, holder.ivIconBg, HomePageBgManager.getInstance().getGameIconBgUrl());
        }
    }

    @Override
    public int getItemCount() {
        // Caps the visible count at nine: 12 items give 9, 4 items give 4, and a null or empty
        // list gives 0.
        int itemCount = 0;
        if(CollectionUtils.isEmpty(mDatas)){
            itemCount = 0;
        }else {
            if(mDatas.size() <= 9){
                itemCount = mDatas.size();
            }else {
                itemCount = 9;
            }
        }
        return itemCount;
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        CtSimpleDraweView ivIcon;
        CtSimpleDraweView ivIconBg;

        public ItemHolder(View itemView) {
            super(itemView);
            ivIcon = (CtSimpleDraweView) itemView.findViewById(R.id.iv_item);
            ivIconBg = (CtSimpleDraweView) itemView.findViewById(R.id.igv_iconbg);
        }
    }

}
