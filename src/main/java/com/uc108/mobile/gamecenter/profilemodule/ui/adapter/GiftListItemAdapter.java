/*
 * Backs a ranked list of gift givers: each GiftBean becomes a row showing a rank badge, a name and
 * a contribution count, and tapping a row opens that giver's profile page. setGivers replaces the
 * whole list. reRank sets one user's count, re-sorts the list, rewrites every rank string and
 * trims the list to 20 rows. setView reads those rank strings, so the top-three medals follow the
 * latest sort. The first row uses a big layout and the others a normal layout, and one ViewHolder
 * caches the views of both.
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
import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.mobile.api.profile.bean.GiftBean;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.ui.UIHelper;
import com.uc108.mobile.gamecenter.profilemodule.utils.CommonUtilsInProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftListItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Used to inflate rows and as the starting context for the profile screen.
     */
    private Activity mContext;
    /**
     * Held by reference: setGivers stores the caller's own list, so reRank adds, sorts and removes
     * on that object, which must be mutable.
     */
    private List<GiftBean> mGivers = new ArrayList<>();

    public GiftListItemAdapter(Activity context) {
        this.mContext = context;
    }

    public void setGivers(List<GiftBean> result) {
        mGivers = result;
        notifyDataSetChanged();
    }

    public List<GiftBean> getGivers() {
        return mGivers;
    }

    /**
     * Sets userid's count to sendCount (an absolute value, not an increment) and returns its new
     * 1-based rank. Example: counts 50 (rank 1) and 30 (rank 2); reRank for an unknown user with
     * 30 adds a row ranked 100, the sort puts it ahead of the old 30, ranks become 1, 2, 3, and it
     * returns 2.
     */
    public int reRank(String userid, int sendCount) {
        int rank = -1;
        boolean finded = false;
        for (GiftBean item : mGivers) {
            // Every row with a matching ID is updated; the loop does not stop at the first match.
            if (item.getUserID().equals(userid)) {
                item.setGiveNumber(Integer.toString(sendCount));
                finded = true;
            }
        }

        if (!finded) {
            // An unknown user is added with the logged-in profile's nickname and the cached avatar
            // URL, or an empty URL when no avatar is cached.
            GiftBean item = new GiftBean();
            item.setGiveNumber(Integer.toString(sendCount));
            item.setUserID(userid);
            item.setUsername(ProfileManager.getInstance().getUserProfile().getNickName());
            ImageData imageData = PortraitImageDataOperator.getUserAvatar(userid);
            if (null != imageData) {
                item.setPortraitUrl(imageData.url);
            } else {
                item.setPortraitUrl("");
            }

            // Rank 100 serves only as the tie-breaker in the sort below and is overwritten when
            // ranks are renumbered.
            item.setRank("100");
            mGivers.add(item);
        }

        // Highest count first; on equal counts the row with the larger stored rank number comes
        // first. Both strings go through Integer.valueOf, so a non-numeric count or rank throws
        // NumberFormatException.
        Collections.sort(mGivers, new Comparator<GiftBean>() {
            @Override
            public int compare(GiftBean lhs, GiftBean rhs) {
                int flag = (Integer.valueOf(rhs.getGiveNumber())).compareTo(Integer.valueOf(lhs.getGiveNumber()));
                if (0 == flag) {
                    flag = (Integer.valueOf(rhs.getRank())).compareTo(Integer.valueOf(lhs.getRank()));
                }
                return flag;
            }
        });

        // Ranks are rewritten as 1..n in sorted order.
        for (int i = 0; i < mGivers.size(); i++) {
            mGivers.get(i).setRank(Integer.toString(i + 1));
            if (mGivers.get(i).getUserID().equals(userid)) {
                rank = i + 1;
            }
        }

        // Keeps at most 20 rows by dropping from the end; the rank was computed before this, so
        // the method can return 21 for a row that is then removed.
        while (mGivers.size() > 20) {
            mGivers.remove(mGivers.size() - 1);
        }

        notifyDataSetChanged();
        return rank;
    }

    @Override
    public int getCount() {
        return mGivers.size();
    }

    @Override
    public GiftBean getItem(int position) {
        return mGivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_gift_list, null);
            viewHolder.relativeLayoutNormal = (RelativeLayout) convertView
                    .findViewById(R.id.relativelayout_normal);
            viewHolder.imageviewAvatarPortraitAndFrameView = (PortraitAndFrameView) convertView
                    .findViewById(R.id.imageviewAvatarPortraitAndFrameView);
            viewHolder.nameTextView = (TextView) convertView
                    .findViewById(R.id.textview_name);
            viewHolder.messageTextView = (TextView) convertView
                    .findViewById(R.id.textview_message);
            viewHolder.orderTextView = (TextView) convertView
                    .findViewById(R.id.textview_order);
            viewHolder.orderImageView = (ImageView) convertView
                    .findViewById(R.id.imageview_order);

            viewHolder.relativeLayoutBig = (RelativeLayout) convertView
                    .findViewById(R.id.relativelayout_big);
            viewHolder.userPortraitAndFrameView = (PortraitAndFrameView) convertView
                    .findViewById(R.id.userPortraitAndFrameView);
            viewHolder.nameTextViewBig = (TextView) convertView
                    .findViewById(R.id.textview_name1);
            viewHolder.messageTextViewBig = (TextView) convertView
                    .findViewById(R.id.textview_message1);
            viewHolder.orderTextViewBig = (TextView) convertView
                    .findViewById(R.id.textview_order1);
            viewHolder.orderImageViewBig = (ImageView) convertView
                    .findViewById(R.id.imageview_order1);
            viewHolder.cutlinewView = convertView.findViewById(R.id.cut_off_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setView(position, viewHolder);

        return convertView;
    }

    /**
     * Fills both layout variants for every row and then shows one, so a recycled view can move
     * between position 0 and later positions without keeping stale content.
     */
    private void setView(int position, ViewHolder viewHolder) {
        GiftBean item = getItem(position);
        // Ranks "1" to "3" show a medal image with empty text; any other rank shows the default
        // badge with the rank number as text.
        if ("1".equals(item.getRank())) {
            viewHolder.orderImageView.setImageResource(R.drawable.gifts_top1);
            viewHolder.orderTextView.setText("");

            viewHolder.orderImageViewBig.setImageResource(R.drawable.gifts_top1);
            viewHolder.orderTextViewBig.setText("");
        } else if ("2".equals(item.getRank())) {
            viewHolder.orderImageView.setImageResource(R.drawable.gifts_top2);
            viewHolder.orderTextView.setText("");

            viewHolder.orderImageViewBig.setImageResource(R.drawable.gifts_top2);
            viewHolder.orderTextViewBig.setText("");
        } else if ("3".equals(item.getRank())) {
            viewHolder.orderImageView.setImageResource(R.drawable.gifts_top3);
            viewHolder.orderTextView.setText("");

            viewHolder.orderImageViewBig.setImageResource(R.drawable.gifts_top3);
            viewHolder.orderTextViewBig.setText("");
        } else {
            viewHolder.orderImageView.setImageResource(R.drawable.gifts_defualt);
            viewHolder.orderTextView.setText(item.getRank());

            viewHolder.orderImageViewBig
                    .setImageResource(R.drawable.gifts_defualt);
            viewHolder.orderTextViewBig.setText(item.getRank());
        }
        // The marked name wins; the username is shown only when the marked name is null or empty.
        viewHolder.nameTextView.setText(TextUtils.isEmpty(item.getMarkedName()) ? item.getUsername() : item.getMarkedName());
        // The count must be a plain decimal integer string, because Integer.parseInt runs before
        // formatting.
        viewHolder.messageTextView.setText("贡献" + CommonUtilsInProfile.editCharmNum(Integer.parseInt(item.getGiveNumber())) + " ");

        viewHolder.nameTextViewBig.setText(TextUtils.isEmpty(item.getMarkedName()) ? item.getUsername() : item.getMarkedName());
        viewHolder.messageTextViewBig
                .setText("贡献" + CommonUtilsInProfile.editCharmNum(Integer.parseInt(item
                        .getGiveNumber())) + " ");

        if (position == getCount() - 1) {
            viewHolder.cutlinewView.setVisibility(View.GONE);
        } else {
            viewHolder.cutlinewView.setVisibility(View.VISIBLE);
        }

        //头像框图片适配
        String protraitUrl = "";String headFrameUrl = "";
        // The logged-in user's own row takes its portrait and frame from UserDataCenter instead of
        // the bean; if that data is null both URLs stay empty.
        if (String.valueOf(ProfileManager.getInstance().getUserProfile()
                .getUserId()).equals(item.getUserID())) {
            PortraitData data = UserDataCenter.getInstance().getPortraitData();
            if (null != data) {
                protraitUrl = data.portraiturl;
                headFrameUrl = data.headframeUrl;
            }
        } else {
            protraitUrl = item.getPortraitUrl();
            headFrameUrl = item.headFrameUrl;
        }
        viewHolder.imageviewAvatarPortraitAndFrameView.loadPortrait(protraitUrl, headFrameUrl);
        viewHolder.userPortraitAndFrameView.loadPortrait(protraitUrl, headFrameUrl);

        // Position 0 shows the big layout; every other position shows the normal one.
        if (position == 0) {
            viewHolder.relativeLayoutNormal.setVisibility(View.GONE);
            viewHolder.relativeLayoutBig.setVisibility(View.VISIBLE);
        } else {
            viewHolder.relativeLayoutNormal.setVisibility(View.VISIBLE);
            viewHolder.relativeLayoutBig.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (CommonUtils.isFastDouleClick()) {
            return;
        }

        // Positions at or past the end of the data are ignored, so getItem is never called out of
        // range.
        if (position >= getCount()) {
            return;
        }

        GiftBean item = getItem(position);

        String friendId = item.getUserID();
        String userid = String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId());
        // Opens the giver's profile, passing the logged-in user's ID and the giver's ID.
        UIHelper.showUserinfoActivity(mContext, userid, friendId, "他人主页");
    }

    /**
     * The fields ending in Big, plus userPortraitAndFrameView, belong to the big layout used at
     * position 0; the others belong to the normal layout, and cutlinewView is the divider.
     */
    class ViewHolder {
        PortraitAndFrameView imageviewAvatarPortraitAndFrameView;
        TextView nameTextView;
        TextView messageTextView;
        TextView orderTextView;
        ImageView orderImageView;
        RelativeLayout relativeLayoutNormal;

        PortraitAndFrameView userPortraitAndFrameView;
        TextView nameTextViewBig;
        TextView messageTextViewBig;
        TextView orderTextViewBig;
        ImageView orderImageViewBig;
        RelativeLayout relativeLayoutBig;
        View cutlinewView;
    }

}
