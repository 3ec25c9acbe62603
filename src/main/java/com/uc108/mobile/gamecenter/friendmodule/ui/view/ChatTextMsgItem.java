/*
 * Renders one text chat message in a recycler row and handles long presses on it. initChildView
 * picks one display per message: flower messages (as judged by MsgUtils.isFlowerMsg), flower
 * requests marked with attribute TypeId 1006 that end in a tappable link, the not-friend hint with
 * an add-friend link, a fixed notice for TypeId 100, emotion or game-invite payloads marked by a
 * text prefix, and otherwise plain text with inline emotions. The views, message, conversation,
 * friend data and host activity are inherited from ChatMsgItem. The tap handlers cast the context
 * to ChatActivity, so the item has to be hosted by that activity. onLongClick repeats the same
 * prefix test to choose between the shared option dialog and a delete/copy dialog.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.tools.CtEmotionUtil;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.ChatActivity;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import java.util.Date;

import org.json.JSONObject;

public class ChatTextMsgItem extends ChatMsgItem{

    /**
     * Request code passed to openFriendAddActivity when the add-friend link in setTextViewStyle is
     * tapped.
     */
    private static final int REQUEST_CODE_TO_ADD_FRIEND = 121;

    public ChatTextMsgItem(BaseViewHolder viewHolder, BeldaRoConversation csconversation, ChatMessage msg, FriendData data, Activity context) {
        super(viewHolder,csconversation,msg,data,context);
    }

    @Override
    protected void initChildView() {
        initTextView();
    }

    private void initTextView() {
        chattext.setVisibility(View.VISIBLE);
        messagemain.setVisibility(View.VISIBLE);
        // The cast assumes the body of a text item is a ChatTextMessageBody; any other body type
        // throws a ClassCastException here.
        ChatTextMessageBody textbody=(ChatTextMessageBody) message.chatMessageBody;
        JSONObject extObject=message.attributeJson;
        String text = textbody.getMessage();
        //送花信息
        if(MsgUtils.isFlowerMsg(message)){
            String flowerText = text;
            if (ismymessage) {
                try {
                    // For the sender's own copy, the display text is MyMsgText, read from a JSON
                    // string stored under ExtData. If ExtData is missing, optString returns an
                    // empty string, which fails to parse, and the catch keeps the original text.
                    flowerText = new JSONObject(extObject.optString("ExtData")).optString("MyMsgText");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            chattext.setText(flowerText);
        }
        //索花信息
        else if(message.attributeJson != null && message.attributeJson.optInt("TypeId")==1006){
            // The tappable label is the last four characters of the converted string, which are
            // the four escaped characters after the run of spaces in this literal.
            SpannableString spanStr = CtEmotionUtil.getEmotionString(context, "\u540d\u82b1\u503e\u57ce\u4e24\u76f8\u6b22\uff0c\u8d60\u6211\u4e00\u679d\u82b1\u53ef\u597d[\u53ef\u601c]        \u7acb\u523b\u8d60\u9001");
            //染色
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB6C1")),
                    spanStr.length() - 4, spanStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            //点击
            spanStr.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            ((ChatActivity)context).sendFlowerView();
                        }
                    }, spanStr.length() - 4, spanStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            chattext.setText(spanStr);
            // Without LinkMovementMethod the TextView never sends taps to the ClickableSpan, and
            // sendFlowerView would not be called.
            chattext.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else if(text .equals(context.getString(R.string.you_and_ta_is_not_friend_retry_add_than_send_msg))){
            // The message bubble is hidden and the hint line is shown in its place.
            messagemain.setVisibility(View.GONE);
            setTextViewStyle();
        } else if(extObject != null && extObject.optInt("TypeId") == 100){
            chattext.setText("我们已经成为好友，现在可以开始聊天了");
        } else if(text.length() >= 16){
            if("[tcysdk_emotion]".equals(text.substring(0, 16))){
                showEmotion(text);

            } else if("[tcysdk_invite]".equals(text.substring(0, 15))) {
                showInvite(text);
            } else {
                chattext.setText(CtEmotionUtil.getEmotionString(context, text));
            }
        } else {
            chattext.setText(CtEmotionUtil.getEmotionString(context, text));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        String text = ((ChatTextMessageBody)message.chatMessageBody).getMessage();
        // Uses the same prefix test as initTextView, so emotion and invite payloads never offer
        // the copy action. Returning true consumes the long press.
        if(text.length()>=16 && (text.substring(0, 16).equals("[tcysdk_emotion]")||text.substring(0, 15).equals("[tcysdk_invite]"))) {
            showNormalOptionDialog();
        } else {
            showTextOptionDialog();
        }
        return true;
    }

    private void showTextOptionDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_chat_text_options, null);
        View tvDelete = contentView.findViewById(R.id.rl_delete_msg);
        View tvCopy = contentView.findViewById(R.id.rl_copy_text);
        final Dialog dialog = new Dialog(context, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler dismisses the dialog before it acts, so the dialog closes even if
                // the action fails.
                dialog.dismiss();
                if (conversation != null) {
                    ((ChatActivity)context).deleteMessage(message);
                }
            }
        });

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Picks between the content and text clipboard classes by API level. Both copy the
                // displayed text, which is the plain string without its spans.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    android.content.ClipboardManager cmb = (android.content.ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(chattext.getText().toString());
                } else {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(chattext.getText().toString());
                }
            }
        });

        View content = contentView.findViewById(R.id.rl_delete_msg_content);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Stretches the dialog content to the full screen width minus dip2px(24) pixels.
        params.width = content.getResources().getDisplayMetrics().widthPixels - PxUtils.dip2px(24);
        content.setLayoutParams(params);
        dialog.show();
    }

    private void setTextViewStyle(){
        String str = context.getString(R.string.you_and_ta_is_not_friend_retry_add_than_send_msg);
        // start is the end of the resource text and end is the end of the six appended escaped
        // characters. Example: with a 20-character resource, the colour and click spans cover
        // indices 20 to 26, so only the appended part is styled and tappable.
        int start = str.length();
        str =str + "\u53d1\u9001\u597d\u53cb\u9a8c\u8bc1";
        int end = str.length();

        SpannableStringBuilder style = new SpannableStringBuilder(str);

        int fontcolor =context.getResources().getColor(Utils.getIdByName("color", "tcy_font_color_blue"));

        style.setSpan(new ForegroundColorSpan(fontcolor), start, end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        style.setSpan(new ClickableSpan() {
                          @Override
                          public void onClick(View widget) {
                              // Opens the add-friend screen for this chat's friend id, with an
                              // empty second argument and request code 121.
                              ApiManager.getFriendApi().openFriendAddActivity(context, "", data.FriendId,REQUEST_CODE_TO_ADD_FRIEND,0);
                          }
                      }
                , start, end, 0);

        // Needed so that the ClickableSpan in the hint receives taps.
        hinttext.setMovementMethod(LinkMovementMethod.getInstance());
        hinttext.setText(style, TextView.BufferType.SPANNABLE);
        hinttext.setVisibility(View.VISIBLE);
    }

    private void showInvite(String text) {
        chattext.setVisibility(View.GONE);
        inviteRl.setVisibility(View.VISIBLE);
        try {
            // The limit of 2 keeps everything after the first '=' as the player-info string, even
            // if it contains further '='. Text with no '=' throws here, and the catch handles it.
            String playerInfoStr = text.split("=", 2)[1];
            PlayerInfo info = PlayerInfo.stringToPlayerInfo(playerInfoStr);
            String gameCode = info.getGameCode();
            LogUtil.d("gameCode: "+ gameCode);
            // When no game bean is found, gameName stays empty and no icon is loaded.
            AppBeanData appBean = (AppBeanData) ApiManager.getHallApi().getSocialSupportGameBean(gameCode);
            String gameName="";
            if (appBean!=null) {
                gameName= ApiManager.getHallApi().getGameAreaName(appBean,false);
            }
            //我在[游戏名]开好房等你,快来一起玩!
            final String inviteStr="\u6211\u5728["+gameName+"]\u5F00\u597D\u623F\u7B49\u4F60,\u5FEB\u6765\u4E00\u8D77\u73A9!";
            SpannableStringBuilder style = new SpannableStringBuilder(inviteStr);
            // The literal starts with two escaped characters and then '['. Index 2 is '[', and the
            // exclusive end gameName.length()+4 stops just after ']'. Example: a 4-character name
            // colours indices 2 to 7, that is the brackets and the name.
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_orange)),2,gameName.length()+4,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            final TextView invitetext = (TextView)inviteRl.findViewById(R.id.inviteTextTv);
            invitetext.setText(style);
            if (appBean!=null) {
                final CtSimpleDraweView inviteGameIv = (CtSimpleDraweView) inviteRl.findViewById(R.id.inviteGameIv);
                HallFrescoImageLoader.loadImage(inviteGameIv,appBean.getClassicInfo().appIcon);
            }
            // Wall-clock milliseconds, compared with message.msgTime in the same unit. The
            // sender's own invites show neither the accept button nor the expired label.
            long nowtime = new Date().getTime();
            if(ismymessage){
                agreeinvite.setVisibility(View.GONE);
                inviteExpiredTv.setVisibility(View.GONE);
            } else {
                // invitations expire after 30 minutes
                if(nowtime - message.msgTime < 1800000L) {
                    agreeinvite.setVisibility(View.VISIBLE);
                    inviteExpiredTv.setVisibility(View.GONE);
                } else {
                    agreeinvite.setVisibility(View.GONE);
                    inviteExpiredTv.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
            chattext.setText("[获取邀请信息失败]");
        }
    }

    private void showEmotion(String text) {
        try {
            // Takes the text between the first and second '=' as a drawable name, which is
            // resolved by name. A missing '=' or an unknown name throws, and the catch then shows
            // the raw text.
            String drawableName = text.split("=")[1];
            int drawableid =Utils.getIdByName("drawable", drawableName);
            chatimage.setVisibility(View.VISIBLE);
            chatimage.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
        } catch (Exception e) {
            e.printStackTrace();
            chattext.setText(text);
        }
    }

}
