/*
 * Extends the pay-settings adapter with a list of Tongbao top-up options. Every row except the
 * last is a preset amount, and the last row is a custom amount typed into the inherited text
 * field. Tapping a preset highlights it, hides the keyboard, remembers the item and reports its
 * money and Tongbao count to the change listener. Touching the text field selects the custom
 * entry, clears the remembered item and reports whatever has been typed. The caller then reads
 * either the chosen preset from getItem or the typed text from getMoney.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.TongbaoPaySettingItem;

import java.util.List;

public class TongbaoRecyclerAdapter extends PaySettingsAdapter{

    private List<TongbaoPaySettingItem> mDatas;

    private TongbaoPaySettingItem mCurrentItem;
    public TongbaoRecyclerAdapter(Activity context) {
        super(context);
    }

    public void setData(List<TongbaoPaySettingItem> datas, boolean hasNetwork) {
        this.mHasNetwork = hasNetwork;
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last row gets type 0 and all other rows get type 1, which separates the
        // custom-amount row from the presets.
        return position == getItemCount() - 1 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if(position < getItemCount()){
            if(isLast(position)){  // 自定义金额选项
                // The custom row binds nothing to its holder and only hooks the shared text field.
                // Returning false leaves the touch to the field itself, so it still takes focus
                // and accepts editing.
                mEditText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mEditText.setCursorVisible(true);
                        onItemClick(holder, position);
                        checkMoney();
                        return false;
                    }
                });

            } else {
                TongbaoPaySettingItem item = mDatas.get(position);
                // A preset with no icon URL shows its amount in yuan and in Tongbao; a preset with
                // an icon shows only the image.
                if(TextUtils.isEmpty(item.getIconUrl())){ // 金额
                    holder.mTextViewMoney.setVisibility(View.VISIBLE);
                    holder.mTextViewTongbao.setVisibility(View.VISIBLE);
                    holder.mImageViewYunying.setVisibility(View.GONE);

                    holder.mTextViewMoney.setText(item.getMoney() + "元");
                    holder.mTextViewTongbao.setText(item.getTongbaoNumber() + "通宝");
                } else {   // 运营图标
                    holder.mTextViewMoney.setVisibility(View.GONE);
                    holder.mTextViewTongbao.setVisibility(View.GONE);
                    holder.mImageViewYunying.setVisibility(View.VISIBLE);
                    HallFrescoImageLoader.loadImage(holder.mImageViewYunying, item.getIconUrl());
                }

                holder.setItemColor();

                holder.mParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(holder, position);
                    }
                });

                // Each bind resets the row to the normal background, and only onItemClick applies
                // the selected look.
                holder.mParent.setBackgroundResource(R.drawable.payitem_normal);
            }
        }
    }

    private void checkMoney(){
        if(mCheckMoneyChangedListener != null && mEditText != null){
            if(TextUtils.isEmpty(mEditText.getText())){
                // Empty input reports zero money and zero Tongbao.
                mCheckMoneyChangedListener.notifyChanged(0,0.0);
            }else{
                // Reports the typed amount together with amount × 100, so 12 is reported as 12 and
                // 1200. Text that is not an integer reports zero, as in setTextValue.
                setTextValue(mEditText.getText().toString());
            }
        }
    }
    private boolean isLast(int position) {
        return position == getItemCount() - 1;
    }

    public void onItemClick(MyViewHolder holder, int position) {
        // The previously highlighted row is reset before the new selection is handled, whichever
        // row was tapped.
        if(mLastClickView != null){
            mLastClickView.setBackgroundResource(R.drawable.payitem_normal);
        }
        // Positions at or beyond the last index count as the custom entry. Choosing it clears the
        // selected preset, so getItem returns null.
        if(position >= getItemCount() - 1){ // 自定义金额选项

            mCurrentItem = null;

        }else{
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding the keyboard and the cursor takes input focus away from the custom field when
            // a preset is chosen.
            imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), 0);
            mEditText.setCursorVisible(false);

            TongbaoPaySettingItem item = mDatas.get(position);

            mCurrentItem = item;

            holder.mParent.setBackgroundResource(R.drawable.payitem_selected);
            mLastClickView = holder.mParent;

            if(mCheckMoneyChangedListener != null){
                mCheckMoneyChangedListener.notifyChanged(item.getMoney(),item.getTongbaoNumber());
            }
        }
    }

    public TongbaoPaySettingItem getItem(){
        // Null while the custom entry is selected, or before any preset has been tapped.
        return mCurrentItem;
    }

    public String getMoney(){
        // A missing field and missing text both give an empty string.
        return mEditText == null ? "" : mEditText.getText() == null ? "" : mEditText.getText().toString();
    }

}
