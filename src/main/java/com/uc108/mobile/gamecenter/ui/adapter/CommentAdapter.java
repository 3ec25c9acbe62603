/*
 * Lists comments in a RecyclerView through MultiItemTypeAdapter, using one delegate that matches
 * every item and inflates either the game-detail or the news row layout according to the
 * CommentLayoutType fixed at construction. The list given to the constructor is passed to the base
 * adapter and also kept as mCommentList, so setComment and addComment change the rows shown by
 * editing that one list in place. Each ViewHolder binds through setViewHolder, which fills the row
 * from the Comment, shows up to two replies in a nested CommentReplySimpleAdapter and wires clicks
 * that open the comment detail or a user's profile screen.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.uc108.mobile.gamecenter.ui.BaseGameActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.widget.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends MultiItemTypeAdapter<Comment> {

    private List<Comment> mCommentList = new ArrayList<>();
    private BaseGameActivity mContext;
    /**
     * One array shared by all rows, starting empty, and handed to ExpandableTextView together with
     * the row position in setViewHolder.
     */
    private SparseBooleanArray mCollapsedStatus;
    private CommentLayoutType mLayoutType;

    public enum CommentLayoutType {
        COMMENT_IN_GAME_DETAIL, COMMENT_IN_NEWS
    }

    public CommentAdapter(BaseGameActivity context, List<Comment> commentList, CommentLayoutType layoutType) {
        super(commentList);
        mContext = context;
        mCommentList = commentList;
        mCollapsedStatus = new SparseBooleanArray();
        mLayoutType = layoutType;
        initAdapter();
    }

    private void initAdapter() {
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<Comment>() {
            @Override
            public boolean isViewTypeMatch(Comment item, int position) {
                // Always true, so this single delegate handles every item and the adapter has one
                // view type.
                return true;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup container) {
                View convertView;
                // The layout is chosen when a holder is created; both layouts must contain every
                // view id looked up in initItemView, since setViewHolder calls into each of those
                // views.
                if (mLayoutType == CommentLayoutType.COMMENT_IN_GAME_DETAIL) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_in_gamedetail, container, false);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_in_news, container, false);
                }
                return new ViewHolder(convertView);
            }
        });
    }

    /**
     * Replaces the contents of the list shared with the base adapter, so the base adapter shows
     * the new comments and later appends go to the displayed list.
     */
    public void setComment(List<Comment> commentList) {
        // When the caller passes the displayed list itself, clearing it would empty the source
        // before addAll, so the contents are left as they are and only a refresh is posted. A null
        // list empties the rows.
        if (mCommentList != commentList) {
            mCommentList.clear();
            if (commentList != null) {
                mCommentList.addAll(commentList);
            }
        }
        notifyDataSetChanged();
    }

    public void addComment(List<Comment> addcommentList) {
        // A null or empty list changes nothing and posts no refresh.
        if (CollectionUtils.isNotEmpty(addcommentList)) {
            for (Comment comment : addcommentList) {
                mCommentList.add(comment);
            }
            notifyDataSetChanged();
        }
    }

    class ViewHolder extends BaseViewHolder<Comment> {
        PortraitAndFrameView headIV;
        TextView nickNameTV;
        ExpandableTextView commentETV;
        TextView timeTV;
        ImageView replyIV;
        RecyclerView replyLV;
        TextView cityTV;
        TextView noCommentTV;
        RelativeLayout commentHeaderRL;

        public ViewHolder(View itemView) {
            super(itemView);
            initItemView(this, itemView);
        }

        @Override
        public void onBindViewHolder(Comment comment) {
            // getAdapterPosition is the key under which the comment text's collapse state is
            // stored in mCollapsedStatus.
            setViewHolder(getAdapterPosition(), this, comment);
        }
    }


    private void initItemView(ViewHolder holder, View convertView) {
        holder.headIV = convertView.findViewById(R.id.headPortraitAndFrameView);
        holder.nickNameTV = convertView.findViewById(R.id.nick_name_tv);
        holder.commentETV = convertView.findViewById(R.id.comment_etv);
        holder.timeTV = convertView.findViewById(R.id.comment_time_tv);
        holder.replyIV = convertView.findViewById(R.id.reply_iv);
        holder.replyLV = convertView.findViewById(R.id.reply_list_lv);
        holder.cityTV = convertView.findViewById(R.id.city_tv);
        holder.noCommentTV = convertView.findViewById(R.id.no_comment_tv);
        holder.commentHeaderRL = convertView.findViewById(R.id.rl_comment_header);
    }

    private void setViewHolder(int position, final ViewHolder holder, final Comment comment) {
        // A comment with id "0" is the "no comments" placeholder entry
        if (!comment.getId().equals("0")) {
            // Holders are reused between real comments and the placeholder, so every view's
            // visibility is set in both branches; without this a recycled placeholder row would
            // keep its views hidden.
            holder.noCommentTV.setVisibility(View.GONE);
            holder.headIV.setVisibility(View.VISIBLE);
            holder.nickNameTV.setVisibility(View.VISIBLE);
            holder.commentETV.setVisibility(View.VISIBLE);
            holder.timeTV.setVisibility(View.VISIBLE);
            holder.replyIV.setVisibility(View.VISIBLE);
            holder.cityTV.setVisibility(View.VISIBLE);

            List<Comment> replyList = comment.getListReply();
            if (CollectionUtils.isNotEmpty(replyList)) {
                holder.replyLV.setVisibility(View.VISIBLE);
                CommentReplySimpleAdapter replySimpleAdapter = null;
                // At most two replies are shown: with five replies the nested adapter gets a
                // subList view of the first two and true for the more-replies link, with one or
                // two it gets the list as it is and false.
                if (replyList.size() > 2) {
                    replyList = replyList.subList(0, 2);
                    replySimpleAdapter = new CommentReplySimpleAdapter(mContext, replyList, comment, true);
                } else {
                    replySimpleAdapter = new CommentReplySimpleAdapter(mContext, replyList, comment, false);
                }
                holder.replyLV.setAdapter(replySimpleAdapter);

            } else {
                holder.replyLV.setVisibility(View.GONE);
            }
            // A friend is shown by the name the friend API returns for them, falling back to the
            // comment's user name when that is empty; non-friends always show the user name.
            if (ApiManager.getFriendApi().isMyFriend(String.valueOf(comment.getUserId()))) {
                String friendRemark = ApiManager.getFriendApi().getFriendShowNameIfIsFriend(String.valueOf(comment.getUserId()));
                if (!TextUtils.isEmpty(friendRemark)) {
                    holder.nickNameTV.setText(friendRemark);
                } else {
                    holder.nickNameTV.setText(comment.getUserName());
                }
            } else {
                holder.nickNameTV.setText(comment.getUserName());
            }

            holder.commentETV.setText(comment.getContent(), mCollapsedStatus, position);

            holder.timeTV.setText(CommonUtils.getShowTime(comment.getTime()));
            holder.cityTV.setText(comment.getArea());
            // Listeners are set again on each bind so the captured comment is the one now in this
            // row, not one from an earlier use of the holder.
            holder.replyIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the comment detail screen with true; the header click below opens the
                    // same screen with false.
                    UIHelper.showGameCommentDetailActtivity(mContext, comment, true);
                }
            });

            holder.headIV.loadPortrait(comment.getHeadImg(), comment.getHeadFrameUrl(), true, null);

            holder.headIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both profile clicks are dropped when CommonUtils.isFastDouleClick reports a
                    // rapid repeat, and otherwise log two events and open the profile with the
                    // user id from ProfileManager's current profile, the commenter's id and a
                    // fixed source label.
                    if (!CommonUtils.isFastDouleClick()) {
                        EventUtil.onEvent("event_click_comment_head");
                        EventUtil.onEvent("homepage_from_comment");
                        UIHelper.showUserinfoActivity(mContext, String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()), String.valueOf(comment.getUserId()), "评论");
                    }
                }
            });
            holder.nickNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDouleClick()) {
                        EventUtil.onEvent("event_click_comment_username");
                        EventUtil.onEvent("homepage_from_comment");
                        UIHelper.showUserinfoActivity(mContext, String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()), String.valueOf(comment.getUserId()), "评论");
                    }

                }
            });
            holder.commentHeaderRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDouleClick()) {
                        EventUtil.onEvent("event_click_comment_item");
                        UIHelper.showGameCommentDetailActtivity(mContext, comment, false);
                    }
                }
            });
        } else {
            // Placeholder rows show only noCommentTV, and this also hides replyLV, which the other
            // branch may have shown on an earlier bind.
            holder.headIV.setVisibility(View.GONE);
            holder.nickNameTV.setVisibility(View.GONE);
            holder.commentETV.setVisibility(View.GONE);
            holder.timeTV.setVisibility(View.GONE);
            holder.replyIV.setVisibility(View.GONE);
            holder.replyLV.setVisibility(View.GONE);
            holder.cityTV.setVisibility(View.GONE);
            holder.noCommentTV.setVisibility(View.VISIBLE);
        }

    }
}
