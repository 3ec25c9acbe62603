/*
 * Binds nearby-person rows for a multi-type RecyclerView adapter that registers one delegate
 * matching every item. Each bind fills the name (remark first), age badge, distance, friend marker
 * and portrait. It then picks one of three presence displays from the state field and the update
 * timestamp. A posted Runnable measures the friend and distance labels after binding and caps the
 * username width with what is left of the row width given to the constructor.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.NearbyPerson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NearbyAdapter extends MultiItemTypeAdapter<NearbyPerson> {

    private List<NearbyPerson> mList;
    private Activity mContext;
    int mposition;
    /**
     * Row width in pixels; the username maximum width is derived from it in setView.
     */
    private int width;

    public NearbyAdapter(Activity context, List<NearbyPerson> list,int width) {
        super(list);
        this.mContext = context;
        this.mList = list;
        this.width = width;
        initAdapter();
    }

    private void initAdapter() {
        // The only delegate, and it matches every item, so every row uses the item_nearby layout.
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate() {
            @Override
            public boolean isViewTypeMatch(Object item, int position) {
                return true;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                return getViewHolder(parent);
            }
        });
    }

    /**
     * Inflates against the parent without attaching, since RecyclerView attaches holders itself,
     * and caches each child view in a holder field.
     */
    public ViewHolder getViewHolder(ViewGroup parent){
        final ViewHolder viewHolder;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_nearby, parent, false);
        viewHolder = new ViewHolder(view);
        viewHolder.distanceTextView = (TextView) view.findViewById(R.id.tv_nearby_distance);
        viewHolder.userageTextView = (TextView) view.findViewById(R.id.tv_nearby_age);
        viewHolder.userAvatarImageView = (PortraitAndFrameView) view.findViewById(R.id.igv_nearby_avatar);
        viewHolder.usernameTextView = (TextView) view.findViewById(R.id.tv_nearby_username);
        viewHolder.onlineTextview = (TextView) view.findViewById(R.id.tv_nearby_online);
        viewHolder.gameNameTextView = (TextView) view.findViewById(R.id.tv_nearby_gamename);
        viewHolder.inGameTextView = (TextView) view.findViewById(R.id.tv_nearby_ingame);
        viewHolder.isFriendTextView = (TextView) view.findViewById(R.id.tv_isfriend);
        return viewHolder;
    }

    /**
     * Called from ViewHolder.onBindViewHolder on every bind, so every field of a recycled holder
     * is rewritten here except in the unmatched state case below.
     */
    private void setView(final ViewHolder viewHolder,NearbyPerson item){
        if(item.isFriend()){
            viewHolder.isFriendTextView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.isFriendTextView.setVisibility(View.GONE);
        }
        LogUtil.e("dev  item name: "+item.getUsername()+"   isfriend:  "+item.isFriend()+":url"+item.headFrameUrl);

        showUserBasicInfos(item, viewHolder);

        // parseInt throws on a null or non-numeric sex; the catch prints the trace and that row
        // gets no portrait load.
        try {
            DefaultPortraitUtils.loadPortrait(viewHolder.userAvatarImageView, item.getAvatarUrl(), item.headFrameUrl, Integer.parseInt(item.getSex()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // State 0 shows the last-login age. yy is in seconds, e.g. 5400 gives 90 minutes, which is
        // not under 60, so it shows 90/60 = 1 hour.
        if (item.getState() == 0) {
            Date curDate = new Date();
            long yy = System.currentTimeMillis()/1000 - (item.getUpdateTimestamp());
            // getDate is only used for this log line.
            Log.e("dev","yy: "+yy+"currdate:"+curDate.getTime()+"item Time:  "+getDate(item.getUpdateTimestamp()).getTime());
            viewHolder.onlineTextview.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            viewHolder.gameNameTextView.setVisibility(View.INVISIBLE);
            viewHolder.inGameTextView.setVisibility(View.INVISIBLE);
            viewHolder.onlineTextview.setVisibility(View.VISIBLE);

            // Any gap up to 60 seconds, including a negative one, shows one minute.
            if (yy <= 60){
                viewHolder.onlineTextview.setText("1分钟前登录");
            }else if (yy/60 < 60){
                viewHolder.onlineTextview.setText(yy/60+"分钟前登录");
            }else if ((yy/60)/60 < 24){
                viewHolder.onlineTextview.setText((yy/60)/60+"小时前登录");
            }else {
                viewHolder.onlineTextview.setText(((yy/60)/60)/24+"天前登录");
            }

        } else if (item.getState() == 1 && TextUtils.isEmpty(item.getGameName())) {
            viewHolder.gameNameTextView.setVisibility(View.INVISIBLE);
            viewHolder.inGameTextView.setVisibility(View.INVISIBLE);
            viewHolder.onlineTextview.setVisibility(View.VISIBLE);
            viewHolder.onlineTextview.setTextColor(mContext.getResources().getColor(R.color.text_orange));
            viewHolder.onlineTextview.setText("在线");
        } else if (item.getState() == 1 && item.getGameName() != null) {
            viewHolder.onlineTextview.setVisibility(View.INVISIBLE);
            viewHolder.inGameTextView.setVisibility(View.VISIBLE);
            viewHolder.gameNameTextView.setVisibility(View.VISIBLE);
            viewHolder.gameNameTextView.setText(item.getGameName());
        }
        // Posted to a Handler on the calling thread so it runs after binding; measure(0, 0) gives
        // each label its unconstrained text width, e.g. width 1080 - dimen 300 - friend 100 -
        // distance 150 = 530 px.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                viewHolder.isFriendTextView.measure(0, 0);
                viewHolder.distanceTextView.measure(0, 0);
                int maxWidth = width - mContext.getResources().getDimensionPixelOffset(R.dimen.nearby_item_width) - viewHolder.isFriendTextView.getMeasuredWidth() - viewHolder.distanceTextView.getMeasuredWidth();
                viewHolder.usernameTextView.setMaxWidth(maxWidth);
            }
        });
    }

    private void showUserBasicInfos(NearbyPerson item, ViewHolder viewHolder) {

        // A non-empty remark replaces the username; both get a trailing space.
        if (item.getRemark() != null && !"".equals(item.getRemark()))
            viewHolder.usernameTextView.setText(item.getRemark() + " ");
        else
            viewHolder.usernameTextView.setText(item.getUsername() + " ");

        // Only "0" picks the male background; any other value, including null, picks the female
        // one.
        if ("0".equals(item.getSex())) {
            viewHolder.userageTextView.setBackgroundResource(R.drawable.male_with_age);
        } else {
            viewHolder.userageTextView.setBackgroundResource(R.drawable.female_with_age);
        }

        // Empty or "0" ages leave the badge text blank.
        if (!TextUtils.isEmpty(item.getUserage()) && !"0".equals(item.getUserage())) {
            viewHolder.userageTextView.setText(" " + item.getUserage());
        } else {
            viewHolder.userageTextView.setText("");
        }
        // Distance is a numeric string in metres: under 1000 shows metres, otherwise whole
        // kilometres truncated, so "2500" shows 2千米.
        if (Integer.parseInt(item.getDistance()) < 1000) {
            viewHolder.distanceTextView.setText(Integer.parseInt(item.getDistance()) + "米");
        } else {
            int dis = (Integer.parseInt(item.getDistance()) / 1000);
            viewHolder.distanceTextView.setText(dis + "千米");
        }
    }

    /**
     * Fields are filled once by getViewHolder and reused across binds.
     */
    class ViewHolder extends BaseViewHolder<NearbyPerson> {

        PortraitAndFrameView userAvatarImageView;
        TextView usernameTextView;
        TextView userageTextView;
        TextView onlineTextview;
        TextView inGameTextView;
        TextView gameNameTextView;
        TextView distanceTextView;
        TextView isFriendTextView;


        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(NearbyPerson item) {
            setView(this,item);
        }

    }
    /**
     * SimpleDateFormat.format treats the Long as epoch milliseconds; formatting and parsing back
     * drops the milliseconds, and any exception, including a null argument, returns null.
     */
    Date getDate(Long data){
        Date date =null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = format.format(data);
            date = format.parse(dateStr);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return date;
    }
}
