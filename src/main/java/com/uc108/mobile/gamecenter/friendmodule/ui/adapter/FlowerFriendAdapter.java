/*
 * Lists friends in a ListView with a button that sends each one a fixed flower-request message
 * through the hall API. The constructor passes the friend list through dealFromButton, which, if
 * the stored send date is today, moves friends already sent to to the end and marks them "1" in
 * buttonStatus. showItemData reads buttonStatus to enable or disable each row's button, and a
 * successful send writes the same mark, so recycled rows keep the disabled state. A click shows
 * the activity's progress dialog, which the deleted-friend branch and both API callbacks of
 * sendTextMessage dismiss.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.FriendData;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallProgressDialog;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.FlowerFriendActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FlowerFriendAdapter extends BaseAdapter {
    /*好友列表*/
    private List<FriendData> friendDataList = new ArrayList<FriendData>();
    private BaseActivity mContext;
    protected HallProgressDialog mProgressDialog;
    private int width;
    /**
     * Maps FriendId to "1" when a flower request has gone to that friend today; an absent key
     * leaves the button enabled.
     */
    private HashMap<String,String> buttonStatus=new HashMap<String,String>();
    /**
     * width is the space in pixels from which the nickname's max width is derived in showItemData;
     * the list argument is reordered in place, not copied.
     */
    public FlowerFriendAdapter(BaseActivity context, List<FriendData> list,int width) {
        mContext = context;

        this.friendDataList = dealFromButton(list);
        this.width = width;

        mProgressDialog  = new HallProgressDialog(mContext);
    }

    /**
     * Both dates are eight-digit year-month-day strings, so the marks only apply when the stored
     * send time equals today's string. The stored user ids are one comma-separated string; a
     * friend whose FriendId equals one of them is removed from its slot, appended at the end and
     * marked "1".
     */
    private List<FriendData> dealFromButton(List<FriendData> list) {


        Date currDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String nowTime = simpleDateFormat.format(currDate);
        String time =  ApiManager.getHallApi().getSendFlowerTime();

        // On another day nothing is moved or marked, so every button starts enabled.
        if (time.equals(nowTime))
        {
            String useridStr = ApiManager.getHallApi().getSendFlowerUserid();
            String[] split = useridStr.split(",");

            for ( int i = 0 ; i < split.length ; i++)
            {
                for ( int j = 0 ; j < list.size() ; j++)
                {
                    if (list.get(j).FriendId.equals(split[i]))
                    {
                            FriendData friendData = list.get(j);
                            list.remove(j);
                            list.add(friendData);
                            buttonStatus.put(friendData.FriendId,"1");
                    }
                }
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return (friendDataList == null) ? 0 : friendDataList.size();
    }

    @Override
    public FriendData getItem(int position) {
        // Out-of-range or negative positions and an empty list yield null, and getView then skips
        // binding.
        return (CollectionUtils.isNotEmpty(friendDataList) && friendDataList.size() > position
                && position >= 0) ? friendDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Any exception while inflating or binding is printed and the view is returned as it
        // stands, which is null if inflation itself failed.
        try {
            final FriendData friendData = getItem(position);
            final ViewHolder viewHolder;
            // A new row inflates item_flowerfriend and stores its holder as the tag; a recycled
            // row gets the holder back from the tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_flowerfriend, parent, false);
                viewHolder.avarterIV = (CtSimpleDraweView) view.findViewById(R.id.iv_avatar);
                viewHolder.nickNameTV = (TextView) view.findViewById(R.id.tv_nick_name);
                viewHolder.sendBtn = (Button) view.findViewById(R.id.btn_send);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            if (friendData != null) {
                showItemData(viewHolder, friendData, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * 显示好友条目信息
     * @param viewHolder
     * @param friendData
     * @param position
     */
    private void showItemData(final ViewHolder viewHolder, final FriendData friendData, final int position) {
        // The remark, when present, is shown in place of the friend's name.
        if(!TextUtils.isEmpty(friendData.Remark))
        {
            viewHolder.nickNameTV.setText(friendData.Remark);
        }
        else
        {
            viewHolder.nickNameTV.setText(friendData.FriendName);
        }
        HallFrescoImageLoader.displaySmallAvatar( viewHolder.avarterIV, friendData.PortraitUrl);

        // The button state is set on every bind because a recycled row may still carry another
        // friend's state.
        if (buttonStatus.get(friendData.FriendId) !=null && buttonStatus.get(friendData.FriendId).equals("1"))
        {
            viewHolder.sendBtn.setEnabled(false);
        }
        else
        {
            viewHolder.sendBtn.setEnabled(true);
        }
        // The listener is replaced on each bind so it targets this row's friend and position.
        viewHolder.sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.sendBtn.setTag(friendData.FriendId);
                onSendClick(position,viewHolder.sendBtn);
            }
        });

        // Posted to run after the current pass; the max width is width minus the
        // flowerfriend_width dimension, e.g. 1080 − 400 = 680 pixels.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                viewHolder.nickNameTV.setMaxWidth(width - mContext.getResources().getDimensionPixelOffset(R.dimen.flowerfriend_width));
            }
        });

    }
    /**
     * The friend is looked up again by position in friendDataList, so the position must match the
     * current list order.
     */
    public void onSendClick(int position, final Button button) {

        mContext.showProgressDialog("发送中...", false);

        final FriendData friendData = friendDataList.get(position);
        sendTextMessage(friendData, "名花倾城两相欢，赠我一枝花可好[可怜]",button);
        button.setTag("");
    }

    /**
     * 发送消息
     *
     * @param friendData
     */
    public void sendTextMessage(final FriendData friendData, final String messagetext, final Button button) {
        // A deleted friend gets a toast instead, and the dialog opened in onSendClick is dismissed
        // here because no callback will follow.
        if (friendData.isDeleted) {
            Toast.makeText(mContext, "他已不是你的好友", Toast.LENGTH_SHORT).show();
            mContext.dismissProgressDialog();
            return;
        }
        ChatMessage message = ChatMessage.getInstance(true, Type.TXT);
        message.to = friendData.FriendId;
        message.chatType = ChatType.Chat;
        message.typeId = 1006;

        ChatTextMessageBody body = new ChatTextMessageBody();
        body.setMessage(messagetext);
        message.chatMessageBody = body;

        // extData1 carries the sender's id, name and avatar with message type 1006; a failure
        // while filling it is printed and whatever was put so far is still sent.
        JSONObject extData1 = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("TypeId", 1006);

            extData1.put("MsgType", 1006);
            extData1.put("UserID", ApiManager.getHallApi().getUserId());
            extData1.put("UserName", ProfileManager.getInstance().getUserProfile().getUsername());
            extData1.put("Portrait", ApiManager.getHallApi().getMyAvatar());
            extData1.put("MyMsgText", "");
            jsonObject.put("ExtData", extData1.toString());
            message.attributeJson = jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a result string equal to "true" counts as success: the button is disabled and the
        // friend marked in buttonStatus so later binds keep it disabled; any other value shows a
        // failure toast. onError only closes the dialog. The casts require mContext to be a
        // FlowerFriendActivity.
        ApiManager.getHallApi().sendWantFlowerMsg(1006,
                friendData.FriendId, messagetext, extData1.toString(),
                new HallApi.SendWantFlowerListener() {
                    @Override
                    public void onResult(String s, String s1) {
                        mContext.dismissProgressDialog();
                        if (TextUtils.equals(s, "true")) {
                            button.setEnabled(false);
                            buttonStatus.put(friendData.FriendId,"1");
                            ((FlowerFriendActivity)mContext).makeCustomToast("发送成功",Toast.LENGTH_SHORT);
                        } else {
                            ((FlowerFriendActivity)mContext).makeCustomToast("发送失败",Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(String s) {
                        mContext.dismissProgressDialog();
                    }
                });
    }

    /**
     * Holds the avatar, nickname and send button views, found once per inflated row.
     */
    class ViewHolder {
        CtSimpleDraweView avarterIV;
        TextView nickNameTV;
        Button sendBtn;
    }

}
