/*
 * Lists system notifications as RecyclerView rows through MultiItemTypeAdapter, using a single
 * delegate that accepts every item. Each bind fills a time header, a title chosen by the message
 * typeId, the text body and a date. It also decides, from the typeId or the ExtType and Url
 * attributes, whether the row shows a details marker and what a tap opens. A long press offers a
 * delete dialog that calls deleteMsg on the hosting activity, which must be a SystemMsgActivity.
 * The time header reads msgList, which only setMsgList assigns, so that must be called before any
 * row past the first is bound.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.SystemMsgActivity;

import java.util.List;

public class SystemMsgAdapter extends MultiItemTypeAdapter<ChatMessage>  {

    /**
     * Attribute key; a value of 1 together with a non-empty Url makes the row open that Url in the
     * event web page.
     */
    private final static String TYPE_EXT = "ExtType";

    private List<ChatMessage> msgList;
    private Activity activity;

    public SystemMsgAdapter(Activity activity, List<ChatMessage> msgList) {
        super(msgList);
        this.activity = activity;
        // The delegate must be registered before any holder is created, hence it is added in the
        // constructor.
        initAdapter();
    }

    private void initAdapter() {
         getItemViewDelegateManager().addDelegate(new ItemViewDelegate() {
            @Override
            public boolean isViewTypeMatch(Object o, int i) {
                // Matching every item means this one delegate creates all rows.
                return true ;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                View view = activity.getLayoutInflater().inflate(R.layout.system_msg_item, viewGroup, false);
                return new ViewHolder(view);
            }
        });
    }

    /**
     * Sets both the reference read by showTimeString and the base adapter's data, then redraws.
     */
    public void setMsgList(List<ChatMessage> msgList) {
        this.msgList = msgList;
        setDataList(msgList);
        notifyDataSetChanged();
    }

    public List<ChatMessage> getMsgList() {
        return msgList;
    }


    class ViewHolder extends BaseViewHolder<ChatMessage> {
        public TextView timeTv;
        public TextView titleTv;
        public TextView descTv;
        public LinearLayout contentLl;
        public RelativeLayout showDetailRl;
        public TextView dateTv;

        /**
         * Child views are looked up once per holder rather than on each bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            descTv = (TextView) itemView.findViewById(R.id.descTv);
            contentLl = (LinearLayout) itemView.findViewById(R.id.contentLl);
            showDetailRl = (RelativeLayout) itemView.findViewById(R.id.showDetailRl);
            dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        }

        @Override
        public void onBindViewHolder(ChatMessage msg) {
            setViewHolder(this, msg, position);
        }
    }


    private void setViewHolder(ViewHolder holder, final ChatMessage msg, int position) {
        showTimeString(holder, msg, position);
        final int typeId = msg.typeId;
        String titleText = getText(typeId);

        // optInt gives 0 for a missing ExtType and optString gives "" for a missing Url. A message
        // without them keeps extType 0, and TextUtils.isEmpty treats both null and "" as empty.
        int extType = 0;
        String url = null;
        try {
            if (msg.attributeJson != null) {
                extType = msg.attributeJson.optInt(TYPE_EXT);
                url = msg.attributeJson.optString("Url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.titleTv.setText(titleText);
        holder.descTv.setText(((ChatTextMessageBody)msg.chatMessageBody).getMessage());
        holder.dateTv.setText(CommonUtils.getShowDate(msg.msgTime));
        // The marker shows for typeId 1, 1007 and 1009, or when ExtType is 1 with a non-empty Url,
        // which are the cases the click listener acts on. For example, typeId 1003 with ExtType 1
        // and an empty Url hides it.
        if (msg.typeId == 1 || msg.typeId == 1007 || msg.typeId == 1009 || (extType == 1 && !TextUtils.isEmpty(url))) {
            holder.showDetailRl.setVisibility(View.VISIBLE);
        } else {
            holder.showDetailRl.setVisibility(View.GONE);
        }
        holder.contentLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDeleteMsgDialog(msg);
                // Returning true consumes the long press, so the click listener on the same view
                // does not also fire.
                return true;
            }
        });

        // Copies into finals so the anonymous listener can capture them; extType and url are
        // reassigned above and so are not effectively final.
        final int finalExtType = extType;
        final String finalUrl = url;
        // The checks are independent. A typeId 1 message with ExtType 1 and a Url opens both the
        // event page and the home page. Types 1007 and 1009 pass the whole attribute JSON, as a
        // string, to the TongBao and HappyCoin pay-info screens.
        holder.contentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (msg.attributeJson != null) {
                        if (finalExtType == 1 && !TextUtils.isEmpty(finalUrl)) {
                            ApiManager.getHallApi().showEventWebActivity(activity, finalUrl, "活动");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (msg.typeId == 1) {
                    ApiManager.getProfileApi().openMyHomePageActivity(activity);
                }
                if(msg.typeId==1007 && msg.attributeJson != null){
                    ApiManager.getProfileApi().openPayInfoActivityForTongBao(activity,msg.attributeJson.toString());
                }
                if(msg.typeId==1009 && msg.attributeJson != null){
                    ApiManager.getProfileApi().openPayInfoActivityForHappyCoin(activity,msg.attributeJson.toString());
                }
            }
        });
    }


    /**
     * Types 1007 and 1009 share the recharge title, and any unlisted typeId gets the
     * unknown-message title.
     */
    private String getText(int typeId) {
        String titleText;
        switch (typeId) {
            case 1101:
                titleText = "通知";
                break;
            case 1003:
                titleText = "礼物通知";
                break;
            case 1005:
                titleText = "获奖通知";
                break;
            case 1007:
                titleText = "充值通知";
                break;
            case 1009:
                titleText = "充值通知";
                break;
            case 1008:
                titleText = "认证通知";
                break;
            case 1:
                titleText = "头像审核通知";
                break;
            default:
                titleText = "未知消息";
                break;
        }
        return titleText;
    }

    /**
     * The width is the screen width minus 24dp. The listener is attached after show(); tapping the
     * content dismisses the dialog, then deletes through the activity.
     */
    private void showDeleteMsgDialog(final ChatMessage msg) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_delete_msg, null);
        final Dialog dialog = new Dialog(activity, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
        View content = contentView.findViewById(R.id.rl_content);//设置对话框宽度
        android.view.ViewGroup.LayoutParams params = content.getLayoutParams();
        params.width = (activity.getResources().getDisplayMetrics().widthPixels - PxUtils.dip2px(24));
        content.setLayoutParams(params);
        dialog.setContentView(contentView);
        dialog.show();
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ((SystemMsgActivity)activity).deleteMsg(msg);
            }
        });
    }


    /**
     * The header is hidden only when the previous row's time is nonzero and less than 300,000 ms
     * earlier. For example, rows 299,999 ms apart hide it, while exactly 300,000 ms shows it.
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
    public long getItemId(int position) {
        return (long)position;
    }
}
