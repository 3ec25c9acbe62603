/*
 * Lists happy-coin pay options in a RecyclerView and tracks which one the user picked. Each option
 * shows either an image from a server-supplied URL, or its price and coin count. A tap moves the
 * selected background from the last clicked row to this one. It also keeps the item for getItem
 * and reports its money and number to the listener held by PaySettingsAdapter.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.HappyCoinPaySettingItem;

import java.util.List;

public class HappyCoinRecyclerAdapter extends PaySettingsAdapter {

    private List<HappyCoinPaySettingItem> mDatas;

    private HappyCoinPaySettingItem mCurrentItem;

    public HappyCoinRecyclerAdapter(Activity context) {
        super(context);
    }

    /**
     * Replaces the list and the network flag and redraws; mCurrentItem keeps any earlier
     * selection.
     */
    public void setData(List<HappyCoinPaySettingItem> datas, boolean hasNetWork) {
        mDatas = datas;
        mHasNetwork = hasNetWork;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type.
        return 1;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (position < getItemCount()) {
            final HappyCoinPaySettingItem item = mDatas.get(position);
            // With no icon URL the row shows the price, plus the coin count when that count is
            // non-zero; with a URL it shows only the loaded image.
            if (TextUtils.isEmpty(item.getIconUrl())) {
                holder.mTextViewMoney.setVisibility(View.VISIBLE);
                holder.mImageViewYunying.setVisibility(View.GONE);

                holder.mTextViewMoney.setText(item.getMoney() + "元");

                if (item.getNumber() != 0) {
                    // 个数不为0则显示，为0则不显示
                    holder.mTextViewTongbao.setVisibility(View.VISIBLE);
                    holder.mTextViewTongbao.setText(getShowText(item.getNumber()) + "个");
                } else {
                    holder.mTextViewTongbao.setVisibility(View.GONE);
                }

            } else {
                // 根据服务器配置的图片链接显示图片
                holder.mImageViewYunying.setVisibility(View.VISIBLE);
                holder.mTextViewMoney.setVisibility(View.GONE);
                holder.mTextViewTongbao.setVisibility(View.GONE);
                HallImageLoader.getInstance().
                        loadImage(holder.mImageViewYunying, Uri.parse(item.getIconUrl()), true, null);
            }

            // The click uses the position captured at bind time. Each bind also resets the
            // background to the normal drawable, so a recycled row does not carry a selected
            // highlight.
            holder.mParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(holder, position);
                }
            });

            // 设置单个控件颜色
            holder.setItemColor();
            //设置背景
            holder.mParent.setBackgroundResource(R.drawable.payitem_normal);
        }
    }

    /**
     * Drops a trailing ".0" from the number's text: 100.0 becomes "100", while 12.5 stays "12.5".
     */
    private String getShowText(double number) {
        String text = number + "";
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text;
    }

    /**
     * Only the last clicked view keeps the selected background; the previous one is reset first.
     */
    public void onItemClick(MyViewHolder holder, int position) {
        if (mLastClickView != null) {
            mLastClickView.setBackgroundResource(R.drawable.payitem_normal);
        }

        HappyCoinPaySettingItem item = mDatas.get(position);
        // getItem returns this item, or null before any tap.
        mCurrentItem = item;
        holder.mParent.setBackgroundResource(R.drawable.payitem_selected);
        mLastClickView = holder.mParent;

        if (mCheckMoneyChangedListener != null) {
            // 回调通知
            mCheckMoneyChangedListener.notifyChanged(item.getMoney(), item.getNumber());
        }

    }

    public HappyCoinPaySettingItem getItem() {
        return mCurrentItem;
    }
}
