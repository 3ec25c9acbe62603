/*
 * Renders a voice chat message as a bubble whose width grows with the clip length, and plays the
 * clip on tap. initVoiceView caches the body in voicebody, which the click handler reads to find
 * the local file. A missing file starts a background download. Incoming clips play only when their
 * status is SUCCESS, and playing marks them as listened both on the message and in the
 * conversation. The playback start and done callbacks swap the static icon for an animation and
 * back. setVoiceImageResource has to run before the animation is read from the image view's
 * drawable.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.tools.VoiceHelper;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatVoiceMessageBody;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;

import java.io.File;

public class ChatVoiceMsgItem extends ChatMsgItem {

    /**
     * Set in initVoiceView, which has to run before any click, because onChatBubbleClicked reads
     * its local path.
     */
    private ChatVoiceMessageBody voicebody;

    public ChatVoiceMsgItem(BaseViewHolder viewHolder, BeldaRoConversation csconversation, ChatMessage msg, FriendData data, Activity context) {
        super(viewHolder,csconversation, msg, data, context);
    }

    @Override
    protected void initChildView() {
        initVoiceView();
    }

    private void initVoiceView() {
        voicebody=(ChatVoiceMessageBody) message.chatMessageBody;
        voiceimage.setVisibility(View.VISIBLE);
        voicelength.setText(voicebody.getLength()+"\"");
        voicelength.setVisibility(View.VISIBLE);
        // Width in dp is 40 plus 5 per second of audio, capped at 240. Example: 10 s gives 90 dp;
        // 40 s and above give 240 dp.
        int length = 40+voicebody.getLength()*5;
        if(length>240){
            length = 240;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PxUtils.dip2px(length),LinearLayout.LayoutParams.WRAP_CONTENT);
        bubble.setLayoutParams(params);
        setVoiceImageBackground(false);
        // Only incoming clips not yet listened to get the red dot. reddot may be absent from the
        // layout, hence the null check.
        if(!ismymessage&&!message.isListened&&reddot!=null){
            reddot.setVisibility(View.VISIBLE);
        }
    }

    private void setVoiceImageBackground(final boolean isstartanimation){
        String drawablename;
        if (isstartanimation) {
            // While animating, the static icon background is replaced by the "tcy_null" drawable
            // so that the animated image drawable is what shows.
            drawablename= "tcy_null";
        } else if (ismymessage) {
            drawablename="chat_voice_icon_right3";
        } else {
            drawablename="chat_voice_icon_left3";
        }
        int drawableid=Utils.getIdByName("drawable",drawablename);
        voiceimage.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
    }

    @Override
    public void onClick(View v) {
        // Runs the base click handling before playback logic.
        super.onClick(v);
        onChatBubbleClicked();
    }

    private void onChatBubbleClicked() {
        final File file = new File(voicebody.getLocalUrl());
        if (file.exists()) {
            // The sender's own clip plays whatever its status. For incoming clips, statuses other
            // than SUCCESS and INPROGRESS do nothing.
            if (ismymessage) {
                VoiceHelper.getInstance().playVoice(voicebody.getLocalUrl(), this);
            } else {
                if (message.status == Status.SUCCESS) {
                    VoiceHelper.getInstance().playVoice(voicebody.getLocalUrl(), this);
                    if(reddot!=null){
                        reddot.setVisibility(View.INVISIBLE);
                    }
                    // Marks the message listened locally and in the conversation, so the red dot
                    // stays hidden after rebinding.
                    message.isListened = true;
                    if (conversation != null) {
                        conversation.setMessageListened(message);
                    }
                } else if (message.status == Status.INPROGRESS) {
                    Toast.makeText(context, "\u63a5\u6536\u4e2d\uff0c\u8bf7\u7a0d\u540e", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(context,  "\u63a5\u6536\u4e2d\uff0c\u8bf7\u7a0d\u540e", Toast.LENGTH_SHORT).show();
            // The attachment download runs on a ThreadManager task, off the UI thread. The user
            // must tap again once the file exists.
            ThreadManager.getInstance().addTask(new TaskBase() {
                @Override
                public void run() {
                    message.downloadAttachment();
                }
            });
        }
    }

    private void showAnimation() {
        setVoiceImageResource();// 播放动画
        // The cast relies on setVoiceImageResource having just set an animation resource as the
        // image.
        voiceAnimation = (AnimationDrawable) voiceimage.getDrawable();
        voiceAnimation.start();
    }

    private void stopAnimation() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
            // Rewinding to frame 0 and restoring the static background leave the icon in its idle
            // look after playback ends.
            voiceAnimation.selectDrawable(0);
        }
        setVoiceImageBackground(false);
    }

    @Override
    public void onMusicPlayStart() {
        showAnimation();
    }

    @Override
    public void onMusicPlayDone() {
        stopAnimation();
    }

    private void setVoiceImageResource() {
        setVoiceImageBackground(true);
        String animname;
        if (ismymessage) {
            animname="chat_voice_right";
        } else {
            animname="chat_voice_left";
        }
        voiceimage.setImageResource(Utils.getIdByName("anim",animname));
    }

}
