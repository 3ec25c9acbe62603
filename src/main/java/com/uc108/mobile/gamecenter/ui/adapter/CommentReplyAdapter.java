/*
 * Shows the full list of replies to a comment, each row from the item_comment_reply layout through
 * a single delegate that matches every item. As in CommentAdapter, the constructor's list is both
 * handed to the base adapter and kept as mCommentList, and setComment and addComment change that
 * shared list in place before refreshing. Each ViewHolder fills in the replier's display name,
 * text, time, area and portrait, and both the name and the portrait open that user's profile
 * screen.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyAdapter extends MultiItemTypeAdapter<Comment> {
    private List<Comment> mCommentList = new ArrayList<>();
    private Activity mContext;

    public CommentReplyAdapter(Activity context, List<Comment> commentList) {
        super(commentList);
        mContext = context;
        mCommentList = commentList;
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<Comment>() {
            @Override
            public boolean isViewTypeMatch(Comment item, int position) {
                // Always true, giving one view type for every row.
                return true;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup container) {
                View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_reply, container, false);
                return new ViewHolder(convertView);
            }
        });
    }

    public void setComment(List<Comment> commentList) {
        // Skipping the clear when the same list comes back is what lets addComment below pass
        // mCommentList in; clearing it first would wipe the rows. Otherwise null or empty input
        // leaves zero rows.
        if (commentList != mCommentList) {
            mCommentList.clear();
            if (CollectionUtils.isNotEmpty(commentList)) {
                mCommentList.addAll(commentList);
            }
        }
        notifyDataSetChanged();
    }

    public void addComment(List<Comment> addcommentList) {
        if (CollectionUtils.isNotEmpty(addcommentList)) {
            // Appends to the shared list, then setComment sees the same list and only posts the
            // refresh; null or empty input does nothing.
            mCommentList.addAll(addcommentList);
            setComment(mCommentList);
        }
    }

    class ViewHolder extends BaseViewHolder<Comment>{
        TextView nickNameTV;
        TextView commentTV;
        TextView cityTV;
        TextView timeTV;
        PortraitAndFrameView headIV;

        public ViewHolder(View itemView) {
            super(itemView);
            nickNameTV = itemView.findViewById(R.id.nick_name_tv);
            commentTV = itemView.findViewById(R.id.comment_tv);
            timeTV = itemView.findViewById(R.id.comment_time_tv);
            headIV = itemView.findViewById(R.id.head_iv);
            cityTV = itemView.findViewById(R.id.city_tv);
        }

        @Override
        public void onBindViewHolder(final Comment comment) {
            // Friends are named by the friend API's display name when it is non-empty, otherwise
            // by the user name, as in CommentAdapter.
            if (ApiManager.getFriendApi().isMyFriend(String.valueOf(comment.getUserId()))) {
                String friendRemark = ApiManager.getFriendApi().getFriendShowNameIfIsFriend(String.valueOf(comment.getUserId()));
                if (!TextUtils.isEmpty(friendRemark)) {
                    nickNameTV.setText(friendRemark);
                } else {
                    nickNameTV.setText(comment.getUserName());
                }
            } else {
                nickNameTV.setText(comment.getUserName());
            }
            commentTV.setText(comment.getContent());
            timeTV.setText(CommonUtils.getShowTime(comment.getTime()));
            // Listeners are replaced on every bind so they capture this row's comment; a click is
            // ignored when isFastDouleClick reports a rapid repeat, else two events are logged and
            // the profile opens with the current profile's user id and the replier's id.
            nickNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDouleClick()) {
                        EventUtil.onEvent("event_click_comment_username");
                        EventUtil.onEvent("homepage_from_comment");
                        UIHelper.showUserinfoActivity(mContext, String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()), String.valueOf(comment.getUserId()), "评论");
                    }
                }
            });
            headIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDouleClick()) {
                        EventUtil.onEvent("event_click_comment_head");
                        EventUtil.onEvent("homepage_from_comment");
                        UIHelper.showUserinfoActivity(mContext, String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()), String.valueOf(comment.getUserId()), "评论");
                    }
                }
            });
            cityTV.setText(comment.getArea());
            // The portrait is loaded after the text fields, with the head image and frame URLs
            // taken from the same comment.
            headIV.loadPortrait(comment.getHeadImg(), comment.getHeadFrameUrl(), true, null);
        }
    }
}
