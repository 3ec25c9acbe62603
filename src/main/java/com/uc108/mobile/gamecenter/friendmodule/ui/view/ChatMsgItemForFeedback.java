/*
 * Builds one row of the feedback chat history. A subclass inflates its own layout and header in
 * initHead(), which the base constructor calls; the base then finds the shared child views, wires
 * the click and long-click listeners, and fills the row. The content is chosen from the message's
 * attributeJson: "msgType" picks sent, auto-reply or received, and then "contentType" (1 or 2) or
 * "ContentType" (310 or 320) picks text or image. Text rows may carry a "questionCode" link that
 * opens another screen, and long presses open a copy or save-image dialog. setData() rebinds the
 * same views to another message and repeats the filling steps.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.tools.CtEmotionUtil;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.chat.util.ImageUtils;
import com.beldaro.tools.IMPathUtils;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.FeedbackActivity;

import java.io.File;

import org.json.JSONException;

/**
 * 历史聊天记录中的某条消息
 */
public abstract class ChatMsgItemForFeedback implements View.OnClickListener, View.OnLongClickListener {

    /**
     * msgType values 1 and 3 mark the row as the user's own (ismymessage), and values 2 and 4 mark
     * the other side.
     */
    public static final int MSGTYPE_AUTO_SEND = 1;            //自动回复  sdk
    /**
     * These are the values of lower-case "contentType", read only for msgType 3 rows.
     */
    protected static final int TYPE_TXT = 1, TYPE_IMAGE = 2;// sdk

    /**
     * These are the values of capital "ContentType", read for received rows; 320 rows take their
     * picture from the first entry of MessageContent.ImageUrl.
     */
    protected static final int CODE_MESSAGE_TXT = 310, CODE_MESSAGE_TXTANDIMAGE = 320;

    protected static final int MSGTYPE_AUTO_GET = 2;
    protected static final int MSGTYPE_SEND = 3;
    protected static final int MSGTYPE_GET = 4;

    /**
     * Some handlers cast this to FeedbackActivity or Activity, so those paths need such a context.
     */
    protected Context context;
    //用于展示消息内容
    protected RelativeLayout itemLayout;

    /**
     * The bubble receives clicks (image preview) and long clicks (option dialog), and its padding
     * is zeroed for image rows.
     */
    protected RelativeLayout bubble;
    //红点
    protected ImageView reddot;
    //头像
    protected PortraitAndFrameView head;
    protected ChatMessage message;
    /**
     * This is the previous message's time in milliseconds; 0 forces the time label to show.
     */
    protected long lasttimestamp;

    protected TextView chattext;
    /**
     * Only a subclass's initHead() sets this, so it may stay null, which initMessageView() checks.
     */
    protected TextView chatextra;
    protected CtSimpleDraweView chatimage;

    protected TextView hinttext;

    /**
     * This is true for msgType 1 or 3, and only true rows show the progress or resend indicators.
     */
    protected boolean ismymessage;

    protected ProgressBar progress;
    protected Button agreeinvite;
    protected ImageView resend;

    protected abstract void initHead();

    /**
     * The subclass's initHead() runs inside this constructor, before subclass field initializers.
     * It must assign itemLayout, which every findViewById below depends on.
     */
    public ChatMsgItemForFeedback(ChatMessage message, long lasttimestamp,
                                  Context context) {
        super();
        this.context = context;
        this.message = message;
        // If "msgType" is missing, getInt throws, and the catch leaves ismymessage false, so the
        // row is treated as the other side.
        try {
            if (message.attributeJson.getInt("msgType") == MSGTYPE_AUTO_SEND || message.attributeJson.getInt("msgType") == MSGTYPE_SEND) {
                ismymessage = true;
            } else {
                ismymessage = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This must run before any lookups, because itemLayout is still null until initHead() sets
        // it.
        initHead();

        resend = (ImageView) itemLayout.findViewById(R.id.resend);
        this.lasttimestamp = lasttimestamp;
        progress = (ProgressBar) itemLayout.findViewById(R.id.progress);
        chattext = (TextView) itemLayout.findViewById(R.id.chattext);

        hinttext = (TextView) itemLayout.findViewById(R.id.hinttext);
        chatimage = (CtSimpleDraweView) itemLayout.findViewById(R.id.chatimage);

        bubble = (RelativeLayout) itemLayout.findViewById(R.id.bubble);
        agreeinvite = (Button) itemLayout.findViewById(R.id.agreeinvite);
        // init() runs last because it attaches listeners to resend, bubble and agreeinvite, which
        // are found just above.
        init();
    }

    /**
     * This is called again from setData(), which adds the listeners once more.
     */
    public void init() {
        resend.setOnClickListener(this);
        bubble.setOnClickListener(this);
        bubble.setOnLongClickListener(this);
        agreeinvite.setOnClickListener(this);
        showTimeString();
        initMessageView();
    }

    protected void showTimeString() {
        // The label shows when there is no previous time or when the gap is at least 300000 ms (5
        // × 1000 × 60). For example, times 1000000 and 1250000 differ by 250000, so no label is
        // set.
        if (lasttimestamp == 0 || message.msgTime - lasttimestamp >= 5 * 1000 * 60) {
            hinttext.setText(ApiManager.getHallApi().getShowTime(message.msgTime));
            hinttext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * CREATE or INPROGRESS shows the spinner, FAIL shows the resend icon, and any other status
     * makes the spinner INVISIBLE, so it keeps its space. Rows of the other side are left
     * untouched.
     */
    public void updateProgressStatus() {
        //只有消息的发送者才显示progressbar
        if (ismymessage) {
            if (message.status == Status.CREATE
                    || message.status == Status.INPROGRESS) {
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
     * 初始化信息的内容
     */
    protected void initMessageView() {
        // A reused view first drops the text, picture and link of the message it showed before.
        chattext.setText("");
        chatimage.setVisibility(View.GONE);
        bubble.findViewById(R.id.chatimage_layer).setVisibility(View.GONE);
        if (chatextra != null) {
            chatextra.setVisibility(View.GONE);
        }
        // If the key is missing, -1 remains and the row falls to the last branch, where it is read
        // as a received message.
        int msgType = -1;
        try {
            msgType = message.attributeJson.getInt("msgType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (msgType == MSGTYPE_SEND) {
            int contenType = -1;
            try {
                contenType = message.attributeJson.getInt("contentType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Any other contentType leaves the bubble showing only the cleared text.
            if (contenType == TYPE_TXT) {// 文本
                initTextView(false);
            } else if (contenType == TYPE_IMAGE) {// 图片
                initImageView();

                // Image rows use a fixed 90×70 dp picture with an overlay layer of the same size
                // and no bubble padding.
                bubble.setPadding(0, 0, 0, 0);
                chatimage.setLayoutParams(new RelativeLayout.LayoutParams(
                        PxUtils.dip2px(90), PxUtils.dip2px(70)));
                View v = bubble.findViewById(R.id.chatimage_layer);
                v.setVisibility(View.VISIBLE);
                v.setLayoutParams(new RelativeLayout.LayoutParams(
                        PxUtils.dip2px(90), PxUtils.dip2px(70)));
            }
        } else if (msgType == MSGTYPE_AUTO_GET || msgType == MSGTYPE_AUTO_SEND) {
            initTextView(false);
        } else {
            // optInt gives 0 when "ContentType" is absent, so such rows match neither 310 nor 320
            // and stay empty.
            int contentType = message.attributeJson == null ? -1 : message.attributeJson.optInt("ContentType");
            if (contentType == CODE_MESSAGE_TXT) {// 文本
                initTextView(true);
            } else if (contentType == CODE_MESSAGE_TXTANDIMAGE) {// 图片
                String imageUrl = "";
                try {
                    imageUrl = (String) message.attributeJson
                            .getJSONObject("MessageContent")
                            .getJSONArray("ImageUrl").get(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ChatImageMessageBody body = new ChatImageMessageBody();
                body.setRemoteUrl(imageUrl);
                // The local file name is the last path segment of the URL; for example,
                // ".../pic/a1.jpg" becomes "a1.jpg" under the image folder, and the thumbnail
                // becomes "a1.jpg.png" under the thumbnail folder.
                body.setLocalUrl(IMPathUtils.getImagePath("11") + body.getRemoteUrl().substring(body.getRemoteUrl().lastIndexOf("/") + 1));
                body.setThumbnailUrl(body.getRemoteUrl());
                body.setThumbnailLocalPath(IMPathUtils.getThumImagePath("11") + body.getRemoteUrl().substring(body.getRemoteUrl().lastIndexOf("/") + 1) + ".png");

                // The built body replaces the message's own body before the download starts, so
                // initImageView(), clicks and the save dialog all read these paths.
                message.chatMessageBody = body;
                message.downloadAttachment();

                initImageView();
                bubble.setPadding(0, 0, 0, 0);
                chatimage.setLayoutParams(new RelativeLayout.LayoutParams(
                        PxUtils.dip2px(90), PxUtils.dip2px(70)));
                View v = bubble.findViewById(R.id.chatimage_layer);
                v.setVisibility(View.VISIBLE);
                v.setLayoutParams(new RelativeLayout.LayoutParams(
                        PxUtils.dip2px(90), PxUtils.dip2px(70)));
            }
        }
        // This runs after the content is filled, so the status indicators reflect the message now
        // bound.
        updateProgressStatus();
    }


    protected void initImageView() {
        chatimage.setVisibility(View.VISIBLE);
        // The cast needs an image body; for received rows, initMessageView() has just set one.
        ChatImageMessageBody imgBody = (ChatImageMessageBody) message.chatMessageBody;

        // Received rows load the thumbnail URL directly, while all others look for local files
        // first.
        if (message.attributeJson.optInt("msgType") == MSGTYPE_GET) {
            Uri imageUri = Uri.parse(imgBody.getThumbnailUrl());
            HallImageLoader.getInstance().loadImage(chatimage, imageUri, true, null);
        } else {
            String filePath = imgBody.getLocalUrl();
            String thum = ImageUtils.getThumbnailImagePath("11", imgBody.getLocalUrl());
            // 优先本地原图，其次本地缩略图，最后远程地址
            File file = new File(filePath);
            if (file.exists()) {
                Uri imageUri = Uri.parse("file://" + filePath);
                HallImageLoader.getInstance().loadImage(chatimage, imageUri, true, null);
            } else {
                File thumbnailFile = new File(thum);
                if (thumbnailFile.exists()){
                    Uri imageUri = Uri.fromFile(thumbnailFile);
                    HallImageLoader.getInstance().loadImage(chatimage, imageUri, true, null);
                } else {
                    HallImageLoader.getInstance().loadImage(chatimage, Uri.parse(imgBody.getRemoteUrl()), true, null);
                }
            }
        }
    }

    /**
     * 设置信息的文本框
     */
    protected void initTextView(boolean isImGet) {
        String text;
        // Received rows read MessageContent.Text, and on any failure they fall back to the body's
        // message text.
        if(isImGet){
            try {
                text = message.attributeJson.getJSONObject("MessageContent").getString("Text");
            } catch (Exception e) {
                e.printStackTrace();
                ChatTextMessageBody textbody = (ChatTextMessageBody) message.chatMessageBody;
                text = textbody.getMessage();
            }
        }else {
            ChatTextMessageBody textbody = (ChatTextMessageBody) message.chatMessageBody;
            text = textbody.getMessage();
        }

        // A link is offered only for a non-empty questionCode; an unknown code still gets the
        // listeners, but chatextra stays hidden from initMessageView().
        if (message.attributeJson != null &&
                message.attributeJson.opt("questionCode") != null &&
                !message.attributeJson.opt("questionCode").equals("")) {
            String questionCode = (String) message.attributeJson.opt("questionCode");

            if (questionCode.equals("Fbjxx")) {
                chatextra.setText("编辑信息 >");
                chatextra.setVisibility(View.VISIBLE);
            } else if (questionCode.equals("Fwjmm")) {
                chatextra.setText("忘记密码 >");
                chatextra.setVisibility(View.VISIBLE);
            } else if (questionCode.equals("Fgnsz")) {
                chatextra.setText("切换账号 >");
                chatextra.setVisibility(View.VISIBLE);
            } else if (questionCode.equals("Fqhcs")) {
                chatextra.setText("切换城市 >");
                chatextra.setVisibility(View.VISIBLE);
            }

            chattext.setText(CtEmotionUtil.getEmotionString(context, text));

            // The code is read from the message at click time, so after setData() the link follows
            // the new message.
            chatextra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dealQuestionCode(message.attributeJson.opt("questionCode"));
                }
            });

            // This gives the text itself the same long-press dialog as the bubble.
            chattext.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onLayoutLongClick();
                    return true;
                }
            });
        } else {
            chattext.setText(CtEmotionUtil.getEmotionString(context, text));
        }
    }

    /**
     * These are the same four codes that initTextView() labels, and any other value does nothing.
     * The first branch needs a FeedbackActivity context, and the last needs an Activity.
     */
    protected void dealQuestionCode(Object questionCode) {
        if ("Fbjxx".equals(questionCode)) {
            ((FeedbackActivity) context).openMyuserinfo();
        } else if ("Fwjmm".equals(questionCode)) {
            ApiManager.getAccountApi().openFindPwd(context);
        } else if ("Fgnsz".equals(questionCode)) {
            EventUtil.onEvent("settings_onclick");
            ApiManager.getProfileApi().openSettingActivity(context);
        } else if ("Fqhcs".equals(questionCode)) {
            ApiManager.getProfileApi().showChooseLocationActivity((Activity) context, "");
        }
    }

    public RelativeLayout getLayout() {
        return itemLayout;
    }

    @Override
    public boolean onLongClick(View v) {
        onLayoutLongClick();
        // This returns true, so no normal click fires after the long press.
        return true;
    }

    /**
     * 长按布局弹出dialog。
     */
    protected void onLayoutLongClick() {
        // The classification matches initMessageView(), so each dialog fits what the row shows; a
        // missing msgType leaves -1, and no dialog opens.
        int msgType = -1;
        try {
            msgType = message.attributeJson.getInt("msgType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (msgType == MSGTYPE_SEND) {
            int contenType = -1;// 1文本,2图片
            try {
                contenType = message.attributeJson.getInt("contentType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (contenType == TYPE_TXT) {// 文本
                showTextOptionDialog();
            } else if (contenType == TYPE_IMAGE) {// 图片
                showImageOptionDialog();
            }
        } else if (msgType == MSGTYPE_AUTO_SEND || msgType == MSGTYPE_AUTO_GET) {
            showTextOptionDialog();
        } else if (msgType == MSGTYPE_GET) {
            int contentType = message.attributeJson.optInt("ContentType");
            if (contentType == CODE_MESSAGE_TXT) {// 文本
                showTextOptionDialog();
            } else if (contentType == CODE_MESSAGE_TXTANDIMAGE) {// 图片
                showImageOptionDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bubble) {
            onChatBubbleClicked();
        } else if (id == R.id.resend) {
            // The resend icon is swapped for the spinner right away, and the final state comes
            // from updateProgressStatus() when the row is filled again.
            resend.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);
            ((FeedbackActivity) context).resendMessage(message);
        }
    }


    protected void onChatBubbleClicked() {
        // Only rows whose "contentType" is 2 open the viewer, using the local file if it exists
        // and the remote URL otherwise.
        if (message.attributeJson.optInt("contentType") == 2) {
            ChatImageMessageBody imagebody = (ChatImageMessageBody) message.chatMessageBody;

            if (!TextUtils.isEmpty(imagebody.getLocalUrl()) && new File(imagebody.getLocalUrl()).exists()) {
                ApiManager.getHallApi().showImageViewActivity(context, "file:///" + imagebody.getLocalUrl());

            } else if (!TextUtils.isEmpty(imagebody.getRemoteUrl())) {
                ApiManager.getHallApi().showImageViewActivity(context, imagebody.getRemoteUrl());
            }
        }
    }


    /**
     * This dialog offers only saving the picture; the delete entry and the divider are hidden.
     */
    protected void showImageOptionDialog() {
        Dialog dialog = null;
        final View contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_chat_image_options, null);

        final View view = contentView.findViewById(R.id.view_divider);
        view.setVisibility(View.GONE);

        dialog = new Dialog(context, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
        View tvDel = contentView.findViewById(R.id.rl_delete_msg);
        tvDel.setVisibility(View.GONE);
        View tvCopy = contentView.findViewById(R.id.rl_saveimage);

        final Dialog finalDialog = dialog;
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first. The save uses the local file when it exists (flag
                // true), otherwise the remote URL (flag false), and otherwise it shows a toast.
                finalDialog.dismiss();
                ChatImageMessageBody imagebody = (ChatImageMessageBody) message.chatMessageBody;

                if(!TextUtils.isEmpty(imagebody.getLocalUrl()) && new File(imagebody.getLocalUrl()).exists()) {
                    com.uc108.gamecenter.commonutils.utils.ImageUtils.saveImageToGallery(context, imagebody.getLocalUrl(), true);
                } else if(!TextUtils.isEmpty(imagebody.getRemoteUrl())) {
                    com.uc108.gamecenter.commonutils.utils.ImageUtils.saveImageToGallery(context, imagebody.getRemoteUrl(), false);
                } else {
                    Toast.makeText(context, "获取图片失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setContentView(contentView);
        View content = contentView.findViewById(R.id.content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // The width is the screen width minus 24 dp; for example, 1080 px at 3× density gives 1080
        // − 72 = 1008 px.
        params.width = content.getResources().getDisplayMetrics().widthPixels
                - PxUtils.dip2px(24);
        content.setLayoutParams(params);

        dialog.show();
    }

    /**
     * This dialog offers only copying the text; the delete entry and the divider are hidden after
     * the width is set.
     */
    protected void showTextOptionDialog() {
        Dialog dialog = null;
        final View contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_chat_text_options, null);
        View tvDel2 = contentView.findViewById(R.id.rl_delete_msg);
        View tvCopy = contentView.findViewById(R.id.rl_copy_text);
        View view = contentView.findViewById(R.id.view_divider);

        dialog = new Dialog(context, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
        dialog.setContentView(contentView);
        View content = contentView.findViewById(R.id.rl_delete_msg_content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.width = content.getResources().getDisplayMetrics().widthPixels
                - PxUtils.dip2px(24);
        content.setLayoutParams(params);

        tvDel2.setVisibility(View.GONE);
        view.setVisibility(View.GONE);

        final Dialog finalDialog1 = dialog;
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog1.dismiss();
                // 复制到剪切板
                if (Build.VERSION.SDK_INT >= 11) {
                    // API 11 and newer use android.content.ClipboardManager, and older releases
                    // use the android.text one. Both copy the text as shown in chattext.
                    ClipboardManager cmb = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(chattext.getText().toString());
                } else {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(chattext.getText().toString());
                }
            }
        });

        dialog.show();
    }


    /**
     * The view is reused for another message. lasttimestamp is taken from it as FeedbackAdapter
     * gives it when it makes a view (the message's own time); ismymessage stays, as the adapter
     * gives each view only messages of its own side.
     */
    public void setData(ChatMessage chatMessage) {
        // init() repeats the time label and content filling for the new message on the same views.
        this.message = chatMessage;
        this.lasttimestamp = chatMessage.msgTime;
        init();
    }

}
