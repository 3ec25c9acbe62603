/*
 * Shows a preview of a comment's replies under it, each row from item_comment_reply_simple through
 * one delegate that matches every item. CommentAdapter builds one per comment on each bind,
 * already trimming the replies to two and passing whether more exist; the constructor keeps that
 * flag and the parent comment. When the flag is set, the second row shows a more-replies link that
 * opens the detail screen of the parent comment. Each row also shows the replier's display name,
 * text and time, and the name opens that user's profile.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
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

public class CommentReplySimpleAdapter extends MultiItemTypeAdapter<Comment> {

    private List<Comment> mCommentList = new ArrayList<>();
    private Activity mContext;
    private Comment mParentComment;
    /**
     * Decides whether the second row shows the more-replies link; it is taken from the caller in
     * the constructor and recomputed by setComment.
     */
    private boolean isShowMoreReply = false;

    public CommentReplySimpleAdapter(Activity context, List<Comment> commentList, Comment parentComment, boolean isShowMoreReply) {
        super(commentList);
        mContext = context;
        mParentComment = parentComment;
        // With four replies mCommentList becomes a subList view of the first two; with two or
        // fewer, or null, it is the caller's list.
        if (CollectionUtils.isNotEmpty(commentList) && commentList.size() > 2) {
            mCommentList = commentList.subList(0, 2);
        } else {
            mCommentList = commentList;
        }
        this.isShowMoreReply = isShowMoreReply;
        init();
    }

    private void init() {
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<Comment>() {
            @Override
            public boolean isViewTypeMatch(Comment item, int position) {
                // Always true, so every row uses this one delegate.
                return true;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup container) {
                View item = LayoutInflater.from(mContext).inflate(R.layout.item_comment_reply_simple, container, false);
                return new ViewHolder(item);
            }
        });
    }

    /**
     * Unlike the constructor, the more-replies flag is worked out here: a list of three replies
     * gives two rows and shows the link, while a list of two gives two rows and hides it. The rows
     * shown are handed to the base adapter, which provides them; a null list shows none and
     * leaves the earlier list as it was.
     */
    public void setComment(List<Comment> commentList) {
        if (CollectionUtils.isNotEmpty(commentList) && commentList.size() > 2) {
            mCommentList = commentList.subList(0, 2);
            isShowMoreReply = true;
        } else {
            mCommentList = commentList;
            isShowMoreReply = false;
        }
        setDataList(mCommentList != null ? mCommentList : new ArrayList<Comment>());
        notifyDataSetChanged();
    }

    class ViewHolder extends BaseViewHolder<Comment> {
        TextView nickNameTV;
        TextView commentTV;
        TextView timeTV;
        TextView moreReplyTV;

        public ViewHolder(View convertView) {
            super(convertView);
            nickNameTV = convertView.findViewById(R.id.nick_name_tv);
            commentTV = convertView.findViewById(R.id.comment_tv);
            timeTV = convertView.findViewById(R.id.comment_time_tv);
            moreReplyTV = convertView.findViewById(R.id.tv_more_reply);
        }

        @Override
        public void onBindViewHolder(final Comment comment) {
            // A friend's row uses the friend API's display name when it is non-empty, otherwise
            // the user name.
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
            // Replaced on each bind so it captures this row's reply; rapid repeats reported by
            // isFastDouleClick are ignored, otherwise two events are logged and the replier's
            // profile opens.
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
            // The "more replies" link sits under the second (last shown) reply
            if (isShowMoreReply && position == 1) {
                moreReplyTV.setVisibility(View.VISIBLE);
            } else {
                moreReplyTV.setVisibility(View.GONE);
            }
            // Set even when the link is hidden; it opens the detail for mParentComment, the
            // comment being previewed rather than the reply in this row, passing false.
            moreReplyTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showGameCommentDetailActtivity(mContext, mParentComment, false);
                }
            });
        }
    }
}
