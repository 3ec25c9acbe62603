/*
 * Shows at most four asset entries from UserWealth data in a RecyclerView, each with a name, a
 * formatted count and a red dot. A tap looks up the matching menu record by code. If the red dot
 * was visible, it stores the click in that record and hides the dot. ProfileMenuManager then
 * handles the tap.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserWealth;
import com.uc108.mobile.gamecenter.profilemodule.db.ProfileDBManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;

import java.util.List;

/**
 * 我的资产菜单栏
 */
public class GoodsMenuAdapter extends RecyclerView.Adapter<GoodsMenuAdapter.MyViewHolder> {

    private Activity mContext;

    /**
     * Null until setData gets a non-null list; getItemCount treats null as empty.
     */
    private List<UserWealth> mDatas = null;

    private LayoutInflater inflater;

    public GoodsMenuAdapter(Activity context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * A null list is ignored and the previous data stays. A longer list is cut to its first four
     * entries with subList, which is a view backed by the caller's list.
     */
    public void setData(List<UserWealth> datas) {
        if (datas != null) {
            // 显示4个
            mDatas = datas.size() > 4 ? datas.subList(0, 4) : datas;
            notifyDataSetChanged();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_goods_menu_item, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (position < getItemCount()) {
            // The divider is hidden only under the last entry.
            if (position == getItemCount() - 1) {
                // 最后一个不显示分割线
                holder.mLine.setVisibility(View.GONE);
            } else {
                holder.mLine.setVisibility(View.VISIBLE);
            }

            final UserWealth item = mDatas.get(position);

            holder.mTvName.setText(item.name);

            // The count is truncated to int before formatting.
            holder.mTvNum.setText(StringUtils.getShowText((int) item.number));

            // The dot shows only when the red-dot stamp is newer than the last-click stamp; equal
            // stamps hide it.
            if (item.redDotStamp > item.lastClickTimestamp) {
                holder.mRedPoint.setVisibility(View.VISIBLE);
            } else {
                holder.mRedPoint.setVisibility(View.GONE);
            }

            holder.mParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record is read from the database at tap time; if no record matches the
                    // code, the tap does nothing.
                    FoundModule menuBean = ProfileDBManager.getFoundModule(item.code);
                    if (menuBean != null) {
                        if (holder.mRedPoint.getVisibility() == View.VISIBLE) {
                            // Copying the dot stamp into the last-click stamp and saving the
                            // record under "type_goods" marks the dot as seen. The dot in this
                            // view is hidden directly, because the record change does not touch
                            // mDatas.
                            menuBean.redDotLastClickStamp = menuBean.redDotStamp;
                            ProfileMenuManager.getInstance()
                                    .replaceMenu(menuBean, "type_goods");
                            holder.mRedPoint.setVisibility(View.GONE);
                        }
                        ProfileMenuManager.getInstance().onMenuClick(menuBean, mContext);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(mDatas) ? 0 : mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mTvName;
        TextView mTvNum;
        ImageView mRedPoint;
        RelativeLayout mParent;
        View mLine;


        public MyViewHolder(View view) {
            super(view);

            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvNum = (TextView) view.findViewById(R.id.tv_num);
            mRedPoint = (ImageView) view.findViewById(R.id.iv_redpoint);
            mParent = (RelativeLayout) view.findViewById(R.id.parent);
            mLine = view.findViewById(R.id.spilt_line);


        }
    }

}
