/*
 * Renders one text chat message in a chat row, picking one of several displays from the message
 * content: a hint with a clickable add-friend link for the friend-removed notice, a plain hint
 * when the attribute JSON has TypeId 100, an emotion image, a game invitation with an optional
 * join button, or ordinary text with inline emotions. initChildItem sets the visibility of the
 * shared row views, then initTextView chooses the branch. Ordinary text is parsed by
 * EmotionPresenter and comes back through onEmotionStringLoaded. That result is cached in the
 * owning DialogChat's spStringmap by message id, so a rebound row skips parsing. The join button
 * leads to onAgreeInvite, which parses the invitation again from the message body.
 */
package com.ct108.tcysdk.dialog.base;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.dialog.DialogAddFriendFromSearch;
import com.ct108.tcysdk.dialog.DialogChat;
import com.ct108.tcysdk.listener.IAgreeToBeInvitedCallback;
import com.ct108.tcysdk.listener.OnEmotionStringListener;
import com.ct108.tcysdk.presenter.EmotionPresenter;
import com.ct108.tcysdk.tools.CallFriendWrapper;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.TypeAnalysisHelper;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.Utils;

import java.util.Date;

import org.json.JSONObject;

public class ChatTextItem extends ChatItem implements OnEmotionStringListener {

    /**
     * Receives the result of enterRoomToPlay; its handler body is empty, so the outcome is not
     * acted on in this class.
     */
    private IAgreeToBeInvitedCallback iAgreeToBeInvitedCallback;
    private EmotionPresenter emotionPresenter;

    public ChatTextItem(BaseViewHolder holder, ChatMessage message, FriendData data, DialogBase dialog,
                        BeldaRoConversation conversation) {
        super(holder, message, data, dialog, conversation);
    }

    @Override
    protected void initChildItem() {
        chattext.setVisibility(View.VISIBLE);
        agreeinvite.setVisibility(View.GONE);
        chatimage.setVisibility(View.GONE);
        chattext.setOnLongClickListener(this);
        agreeinvite.setOnClickListener(this);

        messagemain.setVisibility(View.VISIBLE);
        iAgreeToBeInvitedCallback = new IAgreeToBeInvitedCallback() {
            @Override
            public void onAgreeToBeInvited(int result, String message) {
            }
        };
        // Built with this item as its listener, so parsed text is delivered back to this same
        // row's onEmotionStringLoaded.
        emotionPresenter = new EmotionPresenter(this);
        initTextView();
    }

    private void initTextView() {
        ChatTextMessageBody textbody = (ChatTextMessageBody) message.chatMessageBody;
        String text = textbody.getMessage();
        // The friend-removed notice is not shown as a bubble; it becomes a hint line with an
        // appended add-friend link.
        if (text.equals("你与他已经不是好友关系了，需要重新验证通过后才能互发消息。")
                || text.equals("你与他已经不是好友关系了，需要重新验证通过后才能互发消息。")) {
            messagemain.setVisibility(View.GONE);
            setTextViewStyle();
        } else {
            // TypeId 为 100 的消息以提示文字显示
            JSONObject extObject = message.attributeJson;
            if(extObject != null && extObject.optInt("TypeId") == 100){
                messagemain.setVisibility(View.GONE);
                hinttext.setText(((ChatTextMessageBody) message.chatMessageBody).getMessage());
                hinttext.setVisibility(View.VISIBLE);
                return;
            }

            // The length guard keeps substring(0, 16) in range; shorter texts skip the prefix
            // checks and go straight to plain text.
            if (text.length() >= 16) {
                if (text.substring(0, 16).equals("[tcysdk_emotion]")) {
                    showEmotion(text);
                } else if (text.substring(0, 15).equals("[tcysdk_invite]")) {
                    showInvite(text);
                } else {
                    setText(text);
                }
            } else {
                setText(text);
            }
        }
    }

    /**
     * 加载自己声明的表情
     *
     * @param strshow
     */
    private void setText(String strshow) {
        // A cached spannable for this message id is reused directly; otherwise the raw text goes
        // to the presenter and chattext is filled later by onEmotionStringLoaded.
        if (dialog instanceof DialogChat && ((DialogChat) dialog).spStringmap.containsKey(message.msgId))
            chattext.setText(((DialogChat) dialog).spStringmap.get(message.msgId));
        else
            emotionPresenter.loadEmotionString(strshow);
    }

    private void setTextViewStyle() {
        String str = "你与他已经不是好友关系了，需要重新验证通过后才能互发消息。";
        // start marks where the appended link text begins, so only that tail gets the blue color
        // and the click span.
        int start = str.length();
        str += context.getString(R.string.tcy_send_addfriend);
        int end = str.length();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        int fontcolor = context.getResources().getColor(Utils.getIdByName("color", "tcy_font_color_blue"));
        style.setSpan(
                new ForegroundColorSpan(fontcolor),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The search dialog opens when the owner is not a DialogChat or its friend is
                // flagged deleted; for a DialogChat with a current friend the tap does nothing.
                if ((!(dialog instanceof DialogChat) || ((DialogChat) dialog).getFriendData().isDeleted)) {
                    // FriendId is a string parsed as an int, so a non-numeric id throws
                    // NumberFormatException here.
                    new DialogAddFriendFromSearch(Integer.parseInt(data.FriendId), context.getString(R.string.tcy_accurate_search), null).show(false);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        }, start, end, 0);
        // LinkMovementMethod is what lets the ClickableSpan receive taps inside the TextView.
        hinttext.setMovementMethod(LinkMovementMethod.getInstance());
        hinttext.setText(style, TextView.BufferType.SPANNABLE);
        hinttext.setVisibility(View.VISIBLE);
    }

    private void showInvite(String text) {
        try {
            // Everything after the first '=' is the serialized PlayerInfo; for
            // "[tcysdk_invite]a=b=c" this yields "b=c". Text without '=' throws, and the catch
            // shows the error string instead.
            String playerinfostring = text.split("=", 2)[1];
            PlayerInfo info = PlayerInfo.stringToPlayerInfo(playerinfostring);
            chattext.setText("【游戏邀请】 " + info.getStringFromPlayerInfo());

            long nowtime = new Date().getTime();
            // The join button appears only for received invitations younger than 30 minutes
            // (1,800,000 ms), with msgTime compared against the current epoch milliseconds.
            if (!ismymessage) {
                if (nowtime - message.msgTime < 30 * 60 * 1000) // 判断是否是30分钟的信息
                {
                    agreeinvite.setVisibility(View.VISIBLE);
                    // Room type 1 only changes the button label; other types keep the layout's
                    // default text.
                    if (info.roomtype == 1)
                        agreeinvite.setText(context.getString(R.string.tcy_together_playgame));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            chattext.setText(context.getString(R.string.tcy_getinviteinfo_error));
        }
    }


    private void showEmotion(String text) {
        Drawable chatImageDrawable = TypeAnalysisHelper.getEmotionImage(
                context, text);
        // If no image matches the tag, the raw tag text is shown as ordinary text.
        if (chatImageDrawable == null) {
            chattext.setText(text);
        } else {
            chattext.setVisibility(View.GONE);
            chatimage.setVisibility(View.VISIBLE);
            chatimage.setBackgroundDrawable(chatImageDrawable);
        }
    }

    /**
     * Time of the last accepted join tap, used for the 3000 ms debounce; it starts at 0, so the
     * first tap is always accepted.
     */
    private long btnagreeinviteclicktime;

    @InjectHandlerEvent(name = "agreeinvite")
    private void onAgreeInvite() {
        long nowtime = new Date().getTime();
        // Taps within 3 seconds of the last accepted one only show a warning toast. For example,
        // if a tap at t=1000 ms is accepted, a tap at 3500 is rejected (2500 ms apart) and a tap
        // at 4100 is accepted (3100 ms apart).
        if (nowtime - btnagreeinviteclicktime > 3000) {
            btnagreeinviteclicktime = nowtime;
            PlayerInfo info = new PlayerInfo();
            try {
                ChatTextMessageBody textbody = (ChatTextMessageBody) message.chatMessageBody;
                String playerinfostring = textbody.getMessage().split("=", 2)[1];
                info = PlayerInfo.stringToPlayerInfo(playerinfostring);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context,
                        context.getString(R.string.tcy_join_gameroom_error),
                        Toast.LENGTH_SHORT).show();
            }

            boolean isInroom = CallFriendWrapper.getInstance().enterRoomToPlay(info,
                    iAgreeToBeInvitedCallback);
            if (!isInroom) {
                Toast.makeText(context,
                        context.getString(R.string.tcy_join_gameroom_error),
                        Toast.LENGTH_SHORT).show();
            }
            // The owning dialog is closed whether or not entering the room succeeded, and
            // DialogBase.onClose closes every SDK dialog.
            if (dialog != null) {
                dialog.onClose();
            }
        } else {
            Toast.makeText(context,
                    context.getString(R.string.tcy_click_toomuch),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEmotionStringLoaded(final SpannableString spString) {
        // The emotion loader may call back off the main thread, so caching and setText are posted
        // to the UI thread. A text parsed for an earlier message of a recycled row is dropped.
        Tcysdk.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!spString.toString().equals(((ChatTextMessageBody) message.chatMessageBody).getMessage()))
                    return;
                // Only a DialogChat owner caches the result, keyed by msgId, which setText checks
                // the next time this message is bound.
                if (dialog instanceof DialogChat)
                    ((DialogChat) dialog).spStringmap.put(message.msgId, spString);
                chattext.setText(spString);
            }
        });
    }
}
