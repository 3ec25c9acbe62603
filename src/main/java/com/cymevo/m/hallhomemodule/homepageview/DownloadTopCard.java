/*
 * Shows a download ranking card. setData looks up the card's app codes in the game cache and keeps
 * at most five AppBean entries. It then hides all five rank rows and binds and reveals one row per
 * entry, in list order. appBeanList keeps that order, so index i always maps to row i.
 * updateDownload relies on this to rebind only the row whose package name matches a changed
 * download. The more link passes the stored card item to the hall API on click.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.homepageview.listener.DownLoadCallback;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.ArrayList;
import java.util.List;

/*
* 下载排行榜
* */
public class DownloadTopCard extends BaseCard implements DownLoadCallback {
    private TextView titleTv;
    private TextView moreTv;

    private DownloadTopItem oneDownloadTopItem;

    private DownloadTopItem twoDownloadTopItem;
    private DownloadTopItem threeDownloadTopItem;
    private DownloadTopItem fourDownloadTopItem;
    private DownloadTopItem fiveDownloadTopItem;


    /**
     * Apps currently shown, in row order. The list is cleared and refilled on every setData call
     * and never holds more than five entries, which is the number of rows.
     */
    List<AppBean> appBeanList = new ArrayList<>();

    public DownloadTopCard(Context context) {
        super(context);
        initView();
    }

    public DownloadTopCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DownloadTopCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(mContext).inflate(R.layout.layout_downloadtopcard, this, true);

        titleTv = (TextView) findViewById(R.id.tv_title);
        moreTv = (TextView) findViewById(R.id.tv_more);

        oneDownloadTopItem = (DownloadTopItem) findViewById(R.id.downloadtopitem_one);
        twoDownloadTopItem = (DownloadTopItem) findViewById(R.id.downloadtopitem_two);
        threeDownloadTopItem = (DownloadTopItem) findViewById(R.id.downloadtopitem_three);
        fourDownloadTopItem = (DownloadTopItem) findViewById(R.id.downloadtopitem_four);
        fiveDownloadTopItem = (DownloadTopItem) findViewById(R.id.downloadtopitem_five);
    }

    public void setData(HomePageCardItem homePageCardItem){
        // A null item leaves the card exactly as it was.
        if (homePageCardItem != null){
            mHomePageCardItem = homePageCardItem;
            if (homePageCardItem.hasMore) {
                moreTv.setVisibility(View.VISIBLE);
            } else {
                moreTv.setVisibility(View.GONE);
            }

            // The click handler reads the field, not the parameter, so it always reports whichever
            // card item was bound most recently.
            moreTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApiManager.getHallApi().dealWithHomePageClick(mHomePageCardItem, true, mContext);
                }
            });

            titleTv.setText(homePageCardItem.cardDisplayInfo);

            appBeanList.clear();
            // Codes missing from the cache are skipped and only the first five hits are kept. For
            // example, with seven codes where the second is not cached, the rows show codes one,
            // three, four, five and six.
            for (String appCode: homePageCardItem.appCodeList){
                AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(appCode,false,false,false);
                if (appBean != null && appBeanList.size() < 5) {
                    appBeanList.add(appBean);
                }
            }

            // Hiding every row first stops rows left over from a longer previous list from staying
            // visible.
            hideItem();

            for (int i=0;i< appBeanList.size();i++){
                getOneDownloadTopItem(i).setData(appBeanList.get(i),mHomePageCardItem.backPictureUrl,i);
                getOneDownloadTopItem(i).setVisibility(VISIBLE);
            }
        }
    }

    private void hideItem(){
        oneDownloadTopItem.setVisibility(View.GONE);
        twoDownloadTopItem.setVisibility(View.GONE);
        threeDownloadTopItem.setVisibility(View.GONE);
        fourDownloadTopItem.setVisibility(View.GONE);
        fiveDownloadTopItem.setVisibility(View.GONE);
    }

    /**
     * position must be 0 to 4; callers stay in range because appBeanList holds at most five
     * entries.
     */
    private DownloadTopItem getOneDownloadTopItem(int position){
        DownloadTopItem[] temp = {oneDownloadTopItem,twoDownloadTopItem,threeDownloadTopItem,fourDownloadTopItem,fiveDownloadTopItem};
        return temp[position];
    }

    /**
     * Before any setData the list is empty, so the loop never reads the still-unset card item.
     * Only the first row with a matching package name is rebound, which re-reads its download task
     * and button status.
     */
    @Override
    public void updateDownload(String packagename, boolean isUpdate) {
        for (int i=0;i< appBeanList.size();i++){
            AppBean appBean = appBeanList.get(i);
            if (appBean.gamePackageName.equals(packagename)){
                getOneDownloadTopItem(i).setData(appBean,mHomePageCardItem.backPictureUrl,i);
                break;
            }
        }
    }
}
