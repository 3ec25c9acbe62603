/*
 * Backs an adapter-view list of profile visitors drawn as a timeline, and also handles its item
 * clicks by opening the tapped visitor's user page. getView reuses rows through a ViewHolder tag,
 * and setView fills them in. Because rows are recycled, setView sets every timeline marker's
 * visibility from the VisitInfoBean flags isTop, isFirst, isLastFirst, isLast, isLastDay and
 * isEnd, rather than relying on inflated defaults. setVisitors swaps the list and refreshes.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.VisitInfoBean;
import com.uc108.mobile.gamecenter.profilemodule.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class VisitorListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Activity mContext;
    private List<VisitInfoBean> mVisitors = new ArrayList<>();

    public VisitorListAdapter(Activity context) {
        this.mContext = context;
    }

    /**
     * The given list replaces the current one without being copied.
     */
    public void setVisitors(List<VisitInfoBean> visitors) {
        this.mVisitors = visitors;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVisitors.size();
    }

    @Override
    public VisitInfoBean getItem(int position) {
        return mVisitors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so onItemClick looks the visitor up by position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            // Markers start hidden only when a row is first inflated. After that, setView decides
            // their visibility on every bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_visitor_list, null);
            holder.leftEndIV = (ImageView) convertView.findViewById(R.id.iv_left_end);
            holder.leftEndIV.setVisibility(View.GONE);
            holder.leftTopIv = (ImageView) convertView.findViewById(R.id.iv_left_top);
            holder.leftFirstIv = (ImageView) convertView.findViewById(R.id.iv_left_first);
            holder.leftTopIv.setVisibility(View.GONE);
            holder.leftFirstIv.setVisibility(View.GONE);
            holder.leftMidIV = (ImageView) convertView.findViewById(R.id.iv_left_mid);
            holder.dateTV = (TextView) convertView.findViewById(R.id.tv_date);
            holder.dateTV.setVisibility(View.GONE);
            holder.visitorPortraitAndFrameView = (PortraitAndFrameView) convertView.findViewById(R.id.visitorPortraitAndFrameView);

            holder.nameTV = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeTV = (TextView) convertView.findViewById(R.id.tv_visit_time);
            holder.ageTV = (TextView) convertView.findViewById(R.id.tv_age);

            holder.topRL = (RelativeLayout) convertView.findViewById(R.id.rl_top);
            holder.cutoffLine = convertView.findViewById(R.id.cut_off_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setView(position, holder);
        return convertView;
    }

    private void setView(int position, ViewHolder holder) {
        VisitInfoBean visitor = getItem(position);

        // Sex "0" selects the male age badge; any other value, null included, gets the female one.
        int bgSrc = R.drawable.female_with_age;
        if ("0".equals(visitor.getSex())) {
            bgSrc = R.drawable.male_with_age;
        }
        holder.ageTV.setBackgroundResource(bgSrc);
        holder.dateTV.setText(visitor.getDayDate());
        holder.nameTV.setText(visitor.getUsername());
        String age = "";
        // The age is shown with a leading space, and is left blank when it is empty or "0".
        if (!TextUtils.isEmpty(visitor.getAge()) && !"0".equals(visitor.getAge())) {
            age = " " + visitor.getAge();
        }
        holder.ageTV.setText(age);
        // Everything from the last colon onward is dropped and 来访 is appended, so "14:35:20" shows
        // as "14:35来访".
        holder.timeTV.setText(visitor.getHourDate().substring(0, visitor.getHourDate().lastIndexOf(':')) + "来访");

        // A missing frame URL is replaced on the bean itself with the bundled default frame, so
        // later binds of the same bean find it already set.
        if (TextUtils.isEmpty(visitor.headFrameUrl)) {
            visitor.headFrameUrl = "res:///" + R.drawable.headframe_default;
        }

        // Sex is parsed to give the gender argument. A non-numeric value throws, the exception is
        // printed, and the portrait stays unloaded for this bind.
        try {
            DefaultPortraitUtils.loadPortrait(holder.visitorPortraitAndFrameView, visitor.getPortraitUrl(), visitor.headFrameUrl, Integer.parseInt(visitor.getSex()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Top rows and first-of-day rows show the date and the header layout. Top rows use the top
        // marker. First-of-day rows use the end marker when isLastFirst is set, and the first
        // marker otherwise. All other rows hide the header.
        if (visitor.isTop()) {
            holder.dateTV.setVisibility(View.VISIBLE);
            holder.topRL.setVisibility(View.VISIBLE);
            holder.leftTopIv.setVisibility(View.VISIBLE);
            holder.leftFirstIv.setVisibility(View.GONE);
        } else if (visitor.isFirst()) {
            if (visitor.isLastFirst()) {
                holder.leftEndIV.setVisibility(View.VISIBLE);
                holder.leftFirstIv.setVisibility(View.GONE);
            } else {
                holder.leftEndIV.setVisibility(View.GONE);
                holder.leftFirstIv.setVisibility(View.VISIBLE);
            }
            holder.dateTV.setVisibility(View.VISIBLE);
            holder.topRL.setVisibility(View.VISIBLE);
            holder.leftTopIv.setVisibility(View.GONE);
        } else {
            holder.dateTV.setVisibility(View.GONE);
            holder.leftFirstIv.setVisibility(View.GONE);
            holder.leftTopIv.setVisibility(View.GONE);
            holder.topRL.setVisibility(View.GONE);
        }

        // This runs after the block above so it can override it. Last rows drop both the middle
        // line and the cut-off line, and last-of-day rows drop the middle line; in both cases a
        // top row also loses its top marker. Other rows show the middle line and show the cut-off
        // line unless isEnd is set.
        if (visitor.isLast()) {
            holder.leftMidIV.setVisibility(View.GONE);
            holder.cutoffLine.setVisibility(View.GONE);
            if (visitor.isTop()) {
                holder.leftTopIv.setVisibility(View.GONE);
                holder.leftFirstIv.setVisibility(View.GONE);
            }
        } else if (visitor.isLastDay()) {
            holder.leftMidIV.setVisibility(View.GONE);
            if (visitor.isTop()) {
                holder.leftTopIv.setVisibility(View.GONE);
                holder.leftFirstIv.setVisibility(View.GONE);
            }
        } else {
            holder.leftMidIV.setVisibility(View.VISIBLE);
            holder.leftEndIV.setVisibility(View.GONE);
            holder.cutoffLine.setVisibility(visitor.isEnd() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fast repeated taps are ignored.
        if (CommonUtils.isFastDouleClick()) {
            return;
        }
        // Positions at or beyond the data size are ignored. The current user's id from
        // ProfileManager is passed along with the visitor's id when the page is opened.
        if (position < getCount()) {
            VisitInfoBean visitInfoBean = getItem(position);
            String userid = visitInfoBean.getVisitId();
            String myid = String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId());

            UIHelper.showUserinfoActivity(mContext, myid, userid, "他人主页");

        }
    }

    class ViewHolder {
        PortraitAndFrameView visitorPortraitAndFrameView;
        RelativeLayout topRL;
        ImageView leftTopIv;
        TextView dateTV;
        ImageView leftFirstIv;
        ImageView leftMidIV;
        ImageView leftEndIV;
        TextView nameTV;
        TextView ageTV;
        TextView timeTV;
        View cutoffLine;
    }
}
