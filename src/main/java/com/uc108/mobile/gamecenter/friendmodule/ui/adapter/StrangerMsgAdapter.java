/*
 * Shows private messages from strangers as RecyclerView rows built on CommonAdapter.
 * createHolderView inflates each row through getView. Each holder's onBindViewHolder calls
 * setViewHolder with its adapter position. That fills a time header plus the sender name and
 * portrait from the message's attribute JSON, then shows either a flower-gift sentence or the text
 * body. Replaying the flower animation and deleting a message through a long-press dialog both
 * cast the hosting activity to StrangerMsgActivity, so the adapter must be created with one.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.cymevo.m.widgets.recyclerview.adapter.CommonAdapter;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.StrangerMsgActivity;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import java.util.List;

public class StrangerMsgAdapter extends CommonAdapter<ChatMessage> {

    /**
     * Held alongside the base class's data so showTimeString can read the previous message;
     * setMsgList updates both together.
     */
    private List<ChatMessage> msgList;
    private Activity activity;

    public StrangerMsgAdapter(Activity activity, List<ChatMessage> msgList) {
        super(msgList);
        this.msgList = msgList;
        this.activity = activity;
    }

    public void setMsgList(List<ChatMessage> msgList) {
        this.msgList = msgList;
        setDataList(msgList);
        notifyDataSetChanged();
    }

    public List<ChatMessage> getMsgList() {
        return msgList;
    }

    /**
     * Inflates one row and caches every child view in the new holder; reached here only through
     * createHolderView.
     */
    public ViewHolder getView(ViewGroup parent) {
        View view = activity.getLayoutInflater().inflate(R.layout.stranger_msg_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.timeTv = (TextView) view.findViewById(R.id.timeTv);
        viewHolder.avatarIv = (PortraitAndFrameView) view.findViewById(R.id.avatarIv);
        viewHolder.usernameTv = (TextView) view.findViewById(R.id.usernameTv);
        viewHolder.descTv = (TextView) view.findViewById(R.id.descTv);
        viewHolder.openUserHomeTv = (TextView) view.findViewById(R.id.openUserHomeTv);
        viewHolder.reshowAnimTv = (TextView) view.findViewById(R.id.reshowAnimTv);
        viewHolder.contentLl = (RelativeLayout) view.findViewById(R.id.contentLl);
        return viewHolder;
    }


    private void setViewHolder(ViewHolder holder, final ChatMessage msg, int position) {
        // Nothing is bound when the message has no attribute JSON.
        if (msg.attributeJson != null) {
            showTimeString(holder, msg, position);
            // optString yields an empty string for a missing key, so a missing name shows blank.
            holder.usernameTv.setText(msg.attributeJson.optString("UserName"));

            final String portraitUrl = msg.attributeJson.optString("Portrait");
            DefaultPortraitUtils.loadPortrait(holder.avatarIv, portraitUrl,null, -1);

            holder.openUserHomeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CommonUtils.isFastDouleClick()) {
                        // The profile is opened by the sender's UserID attribute, labelled with
                        // the stranger-message source; fast double taps are ignored.
                        ApiManager.getProfileApi().openUserinfoActivity(activity, msg.attributeJson.optString("UserID"), "陌生人私信");
                    }
                }
            });
            holder.contentLl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showDeleteMsgDialog(msg);
                    // Returning false leaves the long press unconsumed; contentLl has no click
                    // listener in this adapter.
                    return false;
                }
            });

            holder.reshowAnimTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((StrangerMsgActivity) activity).parseFlowerMsgAndShowAnim(msg, 0);
                }
            });

            // Flower messages show the count from the Number attribute and reveal the replay
            // button. All other messages are cast to a ChatTextMessageBody for their text and hide
            // the button.
            if (MsgUtils.isFlowerMsg(msg)) {
                holder.descTv.setText("他送你" + msg.attributeJson.optString("Number") + "朵鲜花，听说鲜花与缘分很配哦~");
                holder.reshowAnimTv.setVisibility(View.VISIBLE);
            }  else {
                holder.descTv.setText(((ChatTextMessageBody) msg.chatMessageBody).getMessage());
                holder.reshowAnimTv.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The dialog width is the screen width minus 24dp. For example, a 1080 px screen at density 3
     * gives 1080 − 72 = 1008 px. Tapping anywhere on the content dismisses the dialog and asks the
     * activity to delete the message.
     */
    private void showDeleteMsgDialog(final ChatMessage msg) {
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_delete_msg, null);
        final Dialog dialog = new Dialog(activity, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
        View content = contentView.findViewById(R.id.rl_content);//设置对话框宽度
        android.view.ViewGroup.LayoutParams params = content.getLayoutParams();
        params.width = (activity.getResources().getDisplayMetrics().widthPixels - PxUtils.dip2px(24));
        content.setLayoutParams(params);
        dialog.setContentView(contentView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ((StrangerMsgActivity) activity).deleteMsg(msg);
            }
        });
        dialog.show();
    }

    /**
     * The header is hidden only when the previous message has a nonzero time less than five
     * minutes (300,000 ms) earlier. For example, 1,000,000 then 1,200,000 differ by 200,000, so
     * the header is hidden. The first row always shows it.
     */
    private void showTimeString(ViewHolder holder, ChatMessage msg, int position) {
        long lastMsgTime = 0;
        if (position > 0) {
            lastMsgTime = msgList.get(position - 1).msgTime;
        }
        if (lastMsgTime != 0 && msg.msgTime - lastMsgTime < 5 * 60 * 1000) {
            holder.timeTv.setVisibility(View.GONE);
        } else {
            holder.timeTv.setText(CommonUtils.getShowTime(msg.msgTime));
            holder.timeTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected BaseViewHolder createHolderView(ViewGroup viewGroup) {
        return getView(viewGroup);
    }

    class ViewHolder extends BaseViewHolder<ChatMessage> {
        public TextView timeTv;
        public PortraitAndFrameView avatarIv;
        public TextView usernameTv;
        public TextView descTv;
        public TextView openUserHomeTv;
        public TextView reshowAnimTv;
        public RelativeLayout contentLl;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(ChatMessage msg) {
            // getAdapterPosition supplies the index that showTimeString uses into msgList.
            setViewHolder(this, msg, getAdapterPosition());
        }
    }

}
