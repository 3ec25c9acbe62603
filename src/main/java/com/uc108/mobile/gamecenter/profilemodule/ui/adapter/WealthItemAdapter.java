/*
 * Shows the user's UserWealth items in a RecyclerView, each with an icon, a name, a formatted
 * amount and a trailing arrow, and routes taps to web or native pages by item type and code.
 * setData replaces the list only when it differs from the current one. renderNum patches, in
 * place, the amount of items that have a given code. Both refresh the whole list with
 * notifyDataSetChanged.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserWealth;
import com.uc108.mobile.gamecenter.profilemodule.ui.UIHelper;

import java.text.NumberFormat;
import java.util.List;

public class WealthItemAdapter extends RecyclerView.Adapter<WealthItemAdapter.MyViewHolder> {
    private Activity mContext;
    private List<UserWealth> mDatas;
    private LayoutInflater inflater;

    public WealthItemAdapter(Activity mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Every item whose code matches gets the new number, not just the first one. For an empty code
     * or an empty list nothing happens, not even a refresh.
     */
    public void renderNum(String code, double num) {
        if (!TextUtils.isEmpty(code) && !CollectionUtils.isEmpty(mDatas)) {
            for (UserWealth item : mDatas) {
                if (code.equals(item.code)) {
                    item.number = num;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A null argument is ignored. The new list is adopted when there was no data, when the size
     * differs, or when any pair at the same index differs by null, code, name, number or type.
     * Otherwise the old list is kept and no refresh happens. Example: the same three items with
     * one number changed from 10 to 12 trigger a refresh, while an identical list does not.
     */
    public void setData(List<UserWealth> datas) {
        if (datas != null) {
            boolean isChanged = false;
            if (CollectionUtils.isEmpty(mDatas) || mDatas.size() != datas.size()) {
                isChanged = true;
            } else {
                for (int i = 0; i < mDatas.size(); i++) {
                    UserWealth oldItem = mDatas.get(i);
                    UserWealth newItem = datas.get(i);
                    if (oldItem == null || newItem == null) {
                        isChanged = true;
                        break;
                    } else {
                        if (!oldItem.code.equals(newItem.code)) {
                            isChanged = true;
                            break;
                        } else if (!oldItem.name.equals(newItem.name)) {
                            isChanged = true;
                            break;
                        } else if (oldItem.number != newItem.number) {
                            isChanged = true;
                            break;
                        } else if (oldItem.type != newItem.type) {
                            isChanged = true;
                        }
                    }
                }
            }
            if (isChanged) {
                LogUtil.d("thmchanged");
                this.mDatas = datas;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(mDatas) ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type is used for all rows.
        return 0;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (position < getItemCount()) {
            final UserWealth item = mDatas.get(position);

            // Fxhsj items hide the arrow with INVISIBLE, which keeps its space in the row, and
            // onItemClick ignores them.
            if ("Fxhsj".equals(item.code)) {
                holder.mIvMore.setVisibility(View.INVISIBLE);
            } else {
                holder.mIvMore.setVisibility(View.VISIBLE);
            }

            HallFrescoImageLoader.loadImage(holder.mIvIcon, item.iconUrl);
            holder.mTvNum.setText(getShowText(item.number));
            holder.mTvName.setText(item.name);
            holder.mParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
            // Only the final row hides its separator line.
            if (position == getItemCount() - 1) {
                holder.mLine.setVisibility(View.GONE);
            } else {
                holder.mLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The amount is formatted with the default locale and with grouping turned off, so 1234567.5
     * shows as 1234567.5 rather than 1,234,567.5 in a locale that groups with commas. The default
     * instance keeps at most three fraction digits, so 2.34567 becomes 2.346. A trailing ".0" is
     * then cut off.
     */
    private String getShowText(double number) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        String showString = nf.format(number);
        if (showString.endsWith(".0")) {
            showString = showString.substring(0, showString.length() - 2);
        }
        return showString;
    }

    /**
     * Type 3 items open a web page with their url and name, using the gift page for code Hwdlb and
     * the hall event page for any other code. Type 2 acts only for codes Ftbcz and Fhlb. Any other
     * type or code does nothing.
     */
    private void onItemClick(UserWealth item) {
        if (!"Fxhsj".equals(item.code)) {
            // type 3: web page, type 2: native page
            if (item.type == 3) {
                if (item.code.equals("Hwdlb")) {
                    UIHelper.showGiftWebActivity(mContext, item.url, item.name);
                } else {
                    ApiManager.getHallApi().showEventWebActivity(mContext, item.url, item.name, item.code);
                }
            } else if (item.type == 2) {
                if ("Ftbcz".equals(item.code)) {
                    UIHelper.showTongbaoPayActivity(mContext);
                } else if ("Fhlb".equals(item.code)) {
                    UIHelper.showHappyCoinActivity(mContext);
                }
            }
        }
    }

    @Override
    public WealthItemAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_wealth, parent, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        ImageView mIvMore;
        TextView mTvNum;
        CtSimpleDraweView mIvIcon;
        View mLine;
        RelativeLayout mParent;

        public MyViewHolder(View view) {
            super(view);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mIvMore = (ImageView) view.findViewById(R.id.iv_more);
            mTvNum = (TextView) view.findViewById(R.id.tv_num);
            mIvIcon = (CtSimpleDraweView) view.findViewById(R.id.iv_icon);
            mLine = view.findViewById(R.id.line);
            mParent = (RelativeLayout) view.findViewById(R.id.parent);
        }
    }
}
