/*
 * Renders a voice chat message as a bubble whose width grows with the clip length, and plays it
 * through the shared VoiceHelper when tapped. initVoiceView hides the text views and sets the
 * length label and bubble width. It also shows the static speaker icon, retries the download of
 * failed received clips and shows the unread dot. VoiceHelper reports playback through
 * onMusicPlayStart and onMusicPlayDone, which swap the static icon for a frame animation and back.
 * A received clip is marked listened on its first successful play, and the owning DialogChat is
 * told.
 */
package com.ct108.tcysdk.dialog.base;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.DialogChat;
import com.ct108.tcysdk.listener.OnMusicPlayListener;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.VoiceHelper;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatVoiceMessageBody;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;

public class ChatVoiceItem extends ChatItem implements OnMusicPlayListener{

    /**
     * Local file path of the clip; a tap does nothing while it is null.
     */
    private String voicePath;
    /**
     * Upper limit on the bubble width in dip, chosen by screen orientation.
     */
    private int maxlength;
    private AnimationDrawable voiceAnimation = null;


    public ChatVoiceItem(BaseViewHolder holder, ChatMessage message, FriendData data, DialogBase dialog,
                         BeldaRoConversation conversation) {
        super(holder, message, data, dialog, conversation);
    }

    @Override
    protected void initChildItem() {
        initVoiceView();
    }


    private void initVoiceView() {
        chattext.setVisibility(View.GONE);
        agreeinvite.setVisibility(View.GONE);
        chatimage.setVisibility(View.GONE);

        ChatVoiceMessageBody voicebody = (ChatVoiceMessageBody) message.chatMessageBody;
        voiceimage.setVisibility(View.VISIBLE);
        String voicetime = voicebody.getLength() + "\"";
        voicelength.setText(voicetime);
        voicelength.setVisibility(View.VISIBLE);
        if (Tcysdk.getInstance().getTopContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            maxlength = 150;
        } else {
            maxlength = 300;
        }

        // Width is 4 dip per unit of length plus 40, then capped. Length 10 gives 80 dip; length
        // 40 gives 200, which is cut to 150 in portrait but kept in landscape.
        int length = voicebody.getLength() * 4 + 40;
        if (length > maxlength)
            length = maxlength;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PxUtils.dip2px(length),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bubble.setLayoutParams(params);

        voicePath = voicebody.getLocalUrl();

        setVoiceImageBackground(false);

        if (!ismymessage) {
            // A received clip whose download failed is requested again each time the row is bound.
            if (message.status == Status.FAIL) {
                message.downloadAttachment();
            }
        }

        if (!ismymessage && !message.isListened) {
            if (reddot != null)
                reddot.setVisibility(View.VISIBLE);
        }
    }

    private void setVoiceImageBackground(boolean isstartanimation) {

        String drawablename = "";
        // During playback the background is switched to tcy_null, replacing the static icon while
        // the animation runs in the image layer.
        if (isstartanimation) {
            drawablename = "tcy_null";
        } else {
            if (ismymessage)
                drawablename = "tcy_voice_icon_right3";
            else
                drawablename = "tcy_voice_icon_left3";

        }

        int drawableid = Utils.getIdByName("drawable", drawablename);
        voiceimage.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
    }

    private void setVoiceImageResource() {
        setVoiceImageBackground(true);
        String animname = "";
        if (ismymessage)
            animname = "tcy_voice_right";
        else
            animname = "tcy_voice_left";
        voiceimage.setImageResource(Utils.getIdByName("anim", animname));
    }

    @Override
    public void onMusicPlayStart() {
        showAnimation();
    }

    @Override
    public void onMusicPlayDone() {
        stopAnimation();
    }

    private void showAnimation() {
        setVoiceImageResource();
        // The cast requires the anim resource set just above to inflate to an AnimationDrawable.
        voiceAnimation = (AnimationDrawable) voiceimage.getDrawable();
        voiceAnimation.start();
    }

    private void stopAnimation() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
            // Returning to frame 0 leaves the icon at its first frame for the next play.
            voiceAnimation.selectDrawable(0);
        }

        setVoiceImageBackground(false);
    }


    @InjectHandlerEvent(name = "bubble")
    private void onChatBubbleClicked() {
        if (voicePath != null) {
            // VoiceHelper is shared, so a tap while any clip is playing stops playback instead of
            // starting this clip.
            if (VoiceHelper.getInstance().isPlaying()) {
                VoiceHelper.getInstance().stopPlayVoice();
            } else {
                if (ismymessage) {
                    VoiceHelper.getInstance().playVoice(voicePath, this);
                } else //  别人发送的语音
                {
                    // Received clips play only once fully received; while still receiving a toast
                    // asks the user to wait, and other statuses do nothing.
                    if (message.status == Status.SUCCESS) // 接收成功
                    {
                        VoiceHelper.getInstance().playVoice(voicePath, this);

                        if (reddot != null) {
                            reddot.setVisibility(View.INVISIBLE);
                        }

                        // The flag lives on the message, so the red dot stays hidden when this row
                        // is bound again.
                        message.isListened = true;
                        if (dialog instanceof DialogChat) {
                            DialogChat dc = (DialogChat) dialog;
                            dc.setMessageListened(message);
                        }
                    } else if (message.status == Status.INPROGRESS) {
                        Toast.makeText(context, context.getString(R.string.tcy_message_revicing_wait), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
