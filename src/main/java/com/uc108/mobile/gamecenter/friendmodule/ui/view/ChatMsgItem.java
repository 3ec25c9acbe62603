/*
 * Binds one chat message row held by a recycler view holder, and subclasses fill in the content
 * for each message kind. The constructor decides whether the message is the current user's by
 * comparing its sender with the logged-in user id, looks up the shared views once, and then calls
 * refreshUI. refreshUI hides every shared view and resets the bubble, shows a time header, lets
 * the subclass draw through initChildView, and then sets the sending indicator. A tap on the
 * avatar opens the sender's profile, and a tap on the resend icon retries the send. A long press
 * on the bubble opens a dialog that deletes the message through ChatActivity, so the context must
 * be that activity or the cast fails.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.listener.OnMusicPlayListener;
import com.ct108.tcysdk.sns.SnsBase;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.model.ChatMessage;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.ChatActivity;

/**
 * 聊天内容子类的抽象父类,接口等
 */
public abstract class ChatMsgItem implements View.OnClickListener, OnMusicPlayListener, View.OnLongClickListener {

    protected BaseViewHolder holder;
    protected ChatMessage message;
    protected BeldaRoConversation conversation;
    protected int position;
    protected Activity context;
    protected boolean ismymessage;
    //控件
    protected RelativeLayout messagemain;
    protected ImageView resend;
    protected ProgressBar progress;
    protected PortraitAndFrameView head;
    protected TextView chattext;
    protected ImageView voiceimage;
    protected TextView voicelength;
    protected TextView hinttext;

    protected CtSimpleDraweView chatimage;
    protected RelativeLayout bubble;
    protected RelativeLayout inviteRl;
    protected Button agreeinvite;
    /**
     * 过期文案提示
     */
    protected TextView inviteExpiredTv;

    View chatimagelayer;

    /**
     * 使用动画的控件
     */
    protected AnimationDrawable voiceAnimation = null;

    protected FriendData data;
    protected ImageView reddot;
    protected CtSimpleDraweView offline;


    /**
     * Bubble padding is asymmetric: own messages get 10dp left and 20dp right, while others get
     * 20dp left and 10dp right, as set in refreshUI.
     */
    private static final int BUBBLE_PADDING_TOP = PxUtils.dip2px(5);
    private static final int BUBBLE_PADDING_LEFT_ISMY = PxUtils.dip2px(10);
    private static final int BUBBLE_PADDING_RIGHT_ISMY = PxUtils.dip2px(20);
    private static final int BUBBLE_PADDING_LEFT = PxUtils.dip2px(20);
    private static final int BUBBLE_PADDING_BOTTOM = PxUtils.dip2px(5);

    public ChatMsgItem(BaseViewHolder holder, BeldaRoConversation conversation,
                       ChatMessage chatMessage, FriendData data, Activity context) {
        this.holder = holder;
        this.conversation = conversation;
        this.context = context;
        this.message = chatMessage;
        // ismymessage is computed once from the first message and refreshUI never updates it.
        // Padding, avatar, offline mark and progress handling therefore follow the side of the
        // message this item was built with.
        this.ismymessage = chatMessage.from.equals(GlobalData.UserBasicInfo.getUserID() + "");
        this.data = data;
        // init must run after ismymessage and data are assigned, because initHead reads both of
        // them.
        init();
    }

    /**
     * 获取Layout
     */
    public View getLayout() {
        return holder.getConvertView();
    }

    /**
     * 初始化,只会在创建时调用一次
     */
    private void init() {
        // For a friend's message, initHead and updateOffline dereference data, so data must not be
        // null in that case.
        initHead();
        messagemain = (RelativeLayout) holder.getConvertView().findViewById(R.id.messagemain);
        resend = (ImageView) holder.getConvertView().findViewById(R.id.resend);
        resend.setOnClickListener(this);
        progress = (ProgressBar) holder.getConvertView().findViewById(R.id.progress);

        chattext = (TextView) holder.getConvertView().findViewById(R.id.chattext);
        voiceimage = (ImageView) holder.getConvertView().findViewById(R.id.voiceimage);
        voicelength = (TextView) holder.getConvertView().findViewById(R.id.voicelength);
        hinttext = (TextView) holder.getConvertView().findViewById(R.id.hinttext);

        inviteExpiredTv = (TextView) holder.getConvertView().findViewById(R.id.inviteExpiredTv);
        chatimage = (CtSimpleDraweView) holder.getConvertView().findViewById(R.id.chatimage);
        bubble = (RelativeLayout) holder.getConvertView().findViewById(R.id.bubble);
        inviteRl = (RelativeLayout) holder.getConvertView().findViewById(R.id.inviteRl);
        agreeinvite = (Button) holder.getConvertView().findViewById(R.id.agreeinvite);

        // The image layer is looked up inside the bubble, not in the whole row view.
        chatimagelayer = bubble.findViewById(R.id.chatimage_layer);
        // The first bind uses position 0; later refreshUI calls from the adapter supply the real
        // position.
        refreshUI(message, 0);
    }

    /**
     * 刷新显示内容
     */
    public void refreshUI(ChatMessage chatMessage, int position) {
        this.position = position;
        this.message = chatMessage;
        bubble.setOnClickListener(this);
        bubble.setOnLongClickListener(this);
        // Row views are reused, so every optional view is hidden here first. This stops content
        // left over from a previous message from showing, and initChildView then reveals only what
        // its message kind needs.
        resend.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);

        chattext.setVisibility(View.GONE);
        voiceimage.setVisibility(View.GONE);
        voicelength.setVisibility(View.GONE);
        hinttext.setVisibility(View.GONE);

        inviteExpiredTv.setVisibility(View.GONE);
        chatimage.setVisibility(View.GONE);
        // A fresh wrap-content layout is set on each refresh, which undoes any size applied to the
        // bubble by an earlier bind.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (ismymessage) {
            bubble.setPadding(BUBBLE_PADDING_LEFT_ISMY, BUBBLE_PADDING_TOP, BUBBLE_PADDING_RIGHT_ISMY, BUBBLE_PADDING_BOTTOM);
        } else {
            bubble.setPadding(BUBBLE_PADDING_LEFT, BUBBLE_PADDING_TOP, PxUtils.dip2px(10), BUBBLE_PADDING_BOTTOM);
        }
        bubble.setLayoutParams(param);
        agreeinvite.setOnClickListener(this);
        agreeinvite.setVisibility(View.GONE);
        inviteRl.setVisibility(View.GONE);
        chatimagelayer.setVisibility(View.GONE);


        // Order matters: the time header and child content come first, then updateProgressStatus,
        // so the sending state is applied after the subclass has drawn.
        showTimeString();
        initChildView();
        updateProgressStatus();
    }

    /**
     * 显示时间
     */
    private void showTimeString() {
        hinttext.setVisibility(View.GONE);
        // The header shows only when this message is at least five minutes (300000 ms) after the
        // previous timestamp. For example, a gap of 400000 ms shows it, a gap of 200000 ms does
        // not, and a zero or negative gap does not.
        if (message.msgTime - message.lasttimestamp > 0 && (message.msgTime - message.lasttimestamp >= 1000l * 60l * 5l)) {
            hinttext.setText(CommonUtils.getShowTime(message.msgTime));
            hinttext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化头像
     */
    private void initHead() {
        head = (PortraitAndFrameView) holder.getConvertView().findViewById(R.id.head);
        head.setOnClickListener(this);
        if (ismymessage) {
            // If no portrait data is cached, the avatar is left unchanged.
            PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
            if (null != portraitData) {
                DefaultPortraitUtils.loadPortrait(head, portraitData, -1);
            }
        } else {
            PortraitData portraitDataFriend = new PortraitData();
            portraitDataFriend.portraiturl = data.PortraitUrl;
            DefaultPortraitUtils.loadPortrait(head, portraitDataFriend, data.Sex);
            // The red dot view may be absent from this layout, so it is checked for null before it
            // is hidden.
            reddot = (ImageView) holder.getConvertView().findViewById(R.id.reddot);
            if (null != reddot) {
                reddot.setVisibility(View.GONE);
            }
        }
        offline = (CtSimpleDraweView) holder.getConvertView().findViewById(R.id.iv_avatar_offline);

        updateOffline(data);
    }

    /**
     * 更新头像上的离线标记
     */
    public void updateOffline(FriendData data) {
        // The latest friend data is stored so that later reads of data use the updated state.
        this.data = data;
        if (ismymessage) {
            offline.setVisibility(View.GONE);
        } else {
            //State 为 0 表示离线
            if (data.State == FriendData.STATE_OFFLINE) {
                offline.setVisibility(View.VISIBLE);
            } else {
                offline.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新发送进度状态
     */
    public void updateProgressStatus() {
        // Messages from others are not touched here; their progress and resend views stay hidden
        // from the reset in refreshUI. On success the spinner is made INVISIBLE instead of GONE,
        // so it still takes up its space in the layout.
        if (ismymessage) {
            if (message.status == Status.CREATE || message.status == Status.INPROGRESS) {
                progress.setVisibility(View.VISIBLE);
                resend.setVisibility(View.GONE);
            } else if (message.status == Status.FAIL) {
                progress.setVisibility(View.GONE);
                resend.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.INVISIBLE);
                resend.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化子类元素
     */
    abstract protected void initChildView();

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head) {
            // isFastDouleClick gates the profile launch, so a repeated rapid tap does not open the
            // profile again.
            if (!CommonUtils.isFastDouleClick()) {
                EventUtil.onEvent("homepage_from_CHAT");
                ApiManager.getProfileApi().openUserinfoActivity(context, message.from, "");
            }
        } else if (id == R.id.resend) {
            // The spinner replaces the resend icon immediately, before resendMessage runs. A later
            // call to updateProgressStatus shows the final result.
            resend.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);
            SnsBase.resendMessage(message);
        } else if (id == R.id.agreeinvite) {
            onAgreeInvite();
        }
    }

    /**
     * 同意邀请
     */
    private void onAgreeInvite() {
    }

    /**
     * 播放声音,开始
     */
    @Override
    public void onMusicPlayStart() {

    }

    /**
     * 播放声音,结束
     */
    @Override
    public void onMusicPlayDone() {

    }

    /**
     * Returning true consumes the long press, so the bubble's click handler does not also fire for
     * it.
     */
    @Override
    public boolean onLongClick(View view) {
        showNormalOptionDialog();
        return true;
    }

    protected void showNormalOptionDialog() {
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_delete_msg, null);
        final Dialog dialog = new Dialog(context, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);

        View contentlayout = dialogView.findViewById(R.id.rl_content);
        ViewGroup.LayoutParams params = contentlayout.getLayoutParams();
        // The dialog content spans the screen width minus 24dp. For example, on a 1080px-wide
        // screen at density 3, the width is 1080 - 72 = 1008px.
        params.width = contentlayout.getResources().getDisplayMetrics().widthPixels - PxUtils.dip2px(24);

        contentlayout.setLayoutParams(params);

        dialog.setContentView(dialogView);

        // A tap anywhere on the dialog view both dismisses the dialog and deletes the message. The
        // context cast here requires that this item was built with a ChatActivity.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ((ChatActivity) context).deleteMessage(message);
            }
        });
        dialog.show();
    }
}
