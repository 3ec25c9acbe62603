/*
 * Feeds a RecyclerView with FoundModule menu entries for the user center screen, each shown as an
 * icon, a name and a divider image. setDatas is the entry point: it normalises the list, may put a
 * locally built entry first, reports the final count to the owning UserCenterActivity, then
 * refreshes. Binding treats positions as left/right pairs to pick divider drawables and hides
 * dividers on the final pair. Taps go to ProfileMenuManager together with the activity.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.ui.UserCenterActivity;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserCenterAdapter extends RecyclerView.Adapter<UserCenterAdapter.ViewHodler> {

    private UserCenterActivity mContext;
    private List<FoundModule> datas;
    private LayoutInflater inflater;

    public UserCenterAdapter(UserCenterActivity mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * A null list becomes an empty ArrayList; otherwise the caller's own list is kept and is
     * edited in place by the remove and add below.
     */
    public void setDatas(List<FoundModule> datas) {
        this.datas = datas  == null ? new ArrayList<>():datas;
        // In this channel, at most one existing entry with businessType 2 and code Fzhaq is
        // removed, because the loop stops at the first match. A freshly built entry is then
        // inserted at index 0, so it ends up first exactly once. Example: [A, Fzhaq, B] becomes
        // [Fzhaq, A, B].
        if(ApiManager.getGameAggregationApi().isTcyChannel()){
            Iterator<FoundModule> iterator = this.datas.iterator();
            while (iterator.hasNext()) {
                FoundModule hallMenuInfo = iterator.next();
                if (hallMenuInfo.businessType == 2 && "Fzhaq".equals(hallMenuInfo.menuCode)) {
                    iterator.remove();
                    break;
                }
            }
            this.datas.add(0,getFzhaq());
        }
        // Runs after the list edits, so the activity receives the final count, including any
        // inserted entry.
        mContext.updateCenterDividerHeight(this.datas.size());
        notifyDataSetChanged();
    }

    private FoundModule getFzhaq(){
        FoundModule info = new FoundModule();
        info.menuCode = "Fzhaq";
        info.iconUrl = "res:///" + R.drawable.icon_zhaq;
        info.menuName = "账号安全";
        info.businessType = 2;
        return info;
    }
    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_usercenter, parent, false);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        if (datas != null && position < datas.size()) {

            // The divider is hidden on the last pair of positions: the final two when the count is
            // even, and only the final one when it is odd. Example: 6 items hide positions 4 and
            // 5, while 5 items hide only position 4.
            if (datas.size() % 2 == 0 ) {
                if(datas.size() - position <= 2){
                    holder.divider.setVisibility(View.INVISIBLE);
                }else{
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } else {
                if(datas.size() - position <= 1){
                    holder.divider.setVisibility(View.INVISIBLE);
                }else{
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }

            final FoundModule item = datas.get(position);

            HallFrescoImageLoader.loadImage(holder.ivIcon, item.iconUrl);
            holder.tvName.setText(item.menuName);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event name uses a 1-based position, so position 0 logs
                    // gamecollection_personalcenter_position1_click.
                    EventUtil.onEvent("gamecollection_personalcenter_position" + (position + 1) + "_click");
                    FoundModule item = datas.get(position);
                    ProfileMenuManager.getInstance().onMenuClick(item, mContext);

                }
            });

            // Even positions get the left divider shape and odd positions get the right one.
            if (position % 2 == 0) {
                holder.divider.setImageResource(R.drawable.shape_setting_divider_left);
            } else {
                holder.divider.setImageResource(R.drawable.shape_setting_divider_right);
            }
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(datas) ? 0 : datas.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        CtSimpleDraweView ivIcon;
        TextView tvName;
        ImageView divider;
        View root;

        public ViewHodler(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.parent);
            ivIcon = (CtSimpleDraweView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            divider = (ImageView) itemView.findViewById(R.id.divider);
        }
    }

}
