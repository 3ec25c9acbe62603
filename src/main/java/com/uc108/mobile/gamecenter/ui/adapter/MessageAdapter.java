/*
 * Lists platform messages, each with a fixed title, its own title as the description and a
 * formatted date. A time label appears only above a message shown at least five minutes after the
 * one before it. Tapping a row marks the message read and opens its detail screen. Long-pressing
 * opens a dialog; tapping that dialog removes the message from messageList, deletes it through the
 * hall API and refreshes the list. The adapter keeps the caller's list object, not a copy, so
 * these removals also change that list.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Activity mContext;
    private List<Message> messageList = new ArrayList<>();

    public MessageAdapter(Activity context, List< Message > messages) {
        mContext = context;
        // The reference is stored as given, and later removals act on the caller's list.
        messageList = messages;
    }

    /**
     * Swaps in another list and redraws. Despite the name, it takes messages.
     */
    public void setAppBeans(List< Message > messages) {
        messageList = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view asks for no items.
        return messageList == null ? 0 : messageList.size();
    }

    @Override
    public Message getItem(int position) {
        // No bounds check; the ListView only requests positions below getCount.
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final Message message = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            holder.descTv = (TextView) convertView.findViewById(R.id.descTv);
            holder.contentLl = (LinearLayout) convertView.findViewById(R.id.contentLl);
            holder.showDetailRl = (RelativeLayout) convertView.findViewById(R.id.showDetailRl);
            holder.dateTv = (TextView)convertView.findViewById(R.id.dateTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Needs the whole list, because the label for this row depends on the previous message's
        // show time.
        showTimeString(holder, message, position);
        holder.titleTv.setText("平台公告");
        holder.descTv.setText(message.getTitle());
        // As in showTimeString, a show time that does not parse counts as 0.
        long showTime = 0;
        try {
            showTime = Long.parseLong(message.getShowTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.dateTv.setText(CommonUtils.getShowDate(showTime));
        holder.showDetailRl.setVisibility(View.VISIBLE);

            // The listeners are set on every bind so a recycled row acts on its current message.
            holder.contentLl.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    showDelSingleDialog(message);
                    // Returning true consumes the long press, so the click does not also fire.
                    return true;
                }
            });
            holder.contentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the message read before opening its detail screen.
                    ApiManager.getHallApi().setMessageIsRead(message);
                    ApiManager.getHallApi().openMessageDetailActivity(mContext, message, true);
                }
            });
        return convertView;
    }


    /**
     * A show time that does not parse, or position 0, leaves lastMsgTime at 0, and the label is
     * always shown. If the current time fails to parse, the previous time is never read.
     */
    private void showTimeString(ViewHolder holder, Message message, int position) {
        long lastMsgTime = 0;
        long msgTime = 0;
        try {
            msgTime = Long.parseLong(message.getShowTime());
            if (position > 0) {
                lastMsgTime = Long.parseLong(messageList.get(position - 1).getShowTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The gap is compared with 300000, five minutes in milliseconds. For example, times
        // 1000000 and 1200000 differ by 200000, so the label is hidden.
        if (lastMsgTime == 0 || msgTime - lastMsgTime >= 5 * 60 * 1000) {
            holder.timeTv.setText(CommonUtils.getShowTime(msgTime));
            holder.timeTv.setVisibility(View.VISIBLE);
        } else {
            holder.timeTv.setVisibility(View.GONE);
        }
    }

    private void showDelSingleDialog(final Message message) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_delete_msg, null);
        final Dialog dialog = new Dialog(mContext, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
        View content = contentView.findViewById(R.id.rl_content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // The dialog content is sized to the screen width minus 24dp.
        params.width = mContext.getResources().getDisplayMetrics().widthPixels - PxUtils.dip2px(24);
        content.setLayoutParams(params);
        dialog.setContentView(contentView);
        dialog.show();
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Removal uses the Message's equality. The local list changes before the API
                // delete, and notifyDataSetChanged then redraws the shortened list.
                messageList.remove(message);
                ApiManager.getHallApi().deleteMsg(message);
                MessageAdapter.this.notifyDataSetChanged();
            }
        });
    }


    class ViewHolder {
        public TextView timeTv;
        public TextView titleTv,descTv,dateTv;
        public LinearLayout contentLl;
        public RelativeLayout showDetailRl;
    }

}
