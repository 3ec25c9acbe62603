/*
 * Shows activity notice chat messages in a RecyclerView list with a time header, a title chosen by
 * message type, the text body and a date. Rows are created through createHolderView and bound when
 * the base adapter calls the holder's onBindViewHolder, which passes the adapter position to
 * setViewHolder. The time header compares each message with the previous one in msgList, so
 * msgList must be the list the base adapter displays, which setMsgList keeps in step.
 * Long-pressing a row opens a delete dialog that hands the message to the hosting
 * HuodongMsgActivity.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.cymevo.m.widgets.recyclerview.adapter.CommonAdapter;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.HuodongMsgActivity;

import java.util.List;

public class HuodongMsgAdapter extends CommonAdapter<ChatMessage> {
    private List<ChatMessage> msgList;
    private Activity activity;

    /**
     * The same list goes to the base adapter and to msgList, so a position indexes both.
     */
    public HuodongMsgAdapter(Activity context, List<ChatMessage> list) {
        super(list);
        this.activity = context;
        msgList = list;
    }

    /**
     * Replaces the list used for the time comparison and the base adapter's own list with it.
     */
    public void setMsgList(List<ChatMessage> msgList) {
        this.msgList = msgList;
        setDataList(msgList);
        notifyDataSetChanged();
    }

    public List<ChatMessage> getMsgList() {
        return msgList;
    }

    /**
     * Inflates system_msg_item and finds each view once; the detail area is hidden later at bind
     * time.
     */
    public ViewHolder getView(ViewGroup parent) {
        final View view = activity.getLayoutInflater().inflate(R.layout.system_msg_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.timeTv = (TextView) view.findViewById(R.id.timeTv);

        viewHolder.titleTv = (TextView) view.findViewById(R.id.titleTv);
        viewHolder.descTv = (TextView) view.findViewById(R.id.descTv);
        viewHolder.contentLl = (LinearLayout) view.findViewById(R.id.contentLl);
        viewHolder.showDetailRl = (RelativeLayout) view.findViewById(R.id.showDetailRl);

        viewHolder.dateTv = (TextView) view.findViewById(R.id.dateTv);
        return viewHolder;
    }

    private void setViewHolder(ViewHolder viewHolder, final ChatMessage msg, int position) {
        showTimeString(viewHolder, msg, position);

        String title;
        // Only type 1005 has a known title; every other type is labelled unknown. The body is cast
        // to a text body, so a message with another body type would throw.
        if (msg.typeId == 1005) {
            title = "获奖通知";
        } else {
            title = "未知消息";
        }
        viewHolder.titleTv.setText(title);

        viewHolder.descTv.setText(((ChatTextMessageBody) msg.chatMessageBody).getMessage());
        viewHolder.dateTv.setText(CommonUtils.getShowDate(msg.msgTime));
        viewHolder.showDetailRl.setVisibility(View.GONE);

        //长按删除消息气泡
        viewHolder.contentLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                showDeleteMsgDialog(msg);
                return false;
            }
        });
        viewHolder.contentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The dialog is screen width minus 24 dp wide, e.g. 1080 − 72 = 1008 pixels at density 3.
     * Tapping anywhere on its content dismisses it and asks the activity to delete the message, so
     * the activity must be a HuodongMsgActivity.
     */
    private void showDeleteMsgDialog(final ChatMessage msg) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_delete_msg, null);
        final Dialog dialog = new Dialog(activity, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
        View rlContent = contentView.findViewById(R.id.rl_content);
        ViewGroup.LayoutParams params = rlContent.getLayoutParams();
        params.width = activity.getResources().getDisplayMetrics().widthPixels - PxUtils.dip2px(24);
        rlContent.setLayoutParams(params);
        dialog.setContentView(contentView);

        dialog.show();

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((HuodongMsgActivity) activity).deleteMsg(msg);

            }
        });
    }

    /**
     * The header shows for the first row, when the previous time is 0, or when this message is at
     * least 5 minutes (300000 ms) after the previous one: with the previous at 1000 ms, 300999
     * hides it and 301000 shows it.
     */
    private void showTimeString(ViewHolder viewHolder, ChatMessage info, int position) {
        long showTime = 0;
        if (position > 0) {
            showTime = msgList.get(position - 1).msgTime;
        }
        if (showTime == 0 || info.msgTime - showTime >= 5 * 60 * 1000) {
            viewHolder.timeTv.setText(CommonUtils.getShowTime(info.msgTime));
            viewHolder.timeTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timeTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseViewHolder createHolderView(ViewGroup viewGroup) {
        return getView(viewGroup);
    }

    class ViewHolder extends BaseViewHolder<ChatMessage> {
        public TextView timeTv;
        public TextView titleTv;
        public TextView descTv;
        public LinearLayout contentLl;
        public RelativeLayout showDetailRl;
        public TextView dateTv;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(ChatMessage chatMessage) {
            // getAdapterPosition is used so the previous-message lookup matches the row's current
            // place in the list.
            setViewHolder(this, chatMessage, getAdapterPosition());
        }
    }

}
