/*
 * Renders an image chat message as a fixed 90 by 70 dp picture inside the bubble. The picture is
 * loaded from the local file, then a local thumbnail, then the remote URL, whichever is first
 * available. A long press opens a dialog that deletes the message through ChatActivity or saves
 * the image to the gallery. A tap on the bubble opens the full-screen viewer, preferring the local
 * file over the remote URL.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ct108.tcysdk.data.struct.FriendData;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.Direct;
import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.util.ImageUtils;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.ChatActivity;

import java.io.File;

public class ChatImageMsgItem extends ChatMsgItem {

    public ChatImageMsgItem(BaseViewHolder viewHolder,
                            BeldaRoConversation mConversation,
                            ChatMessage message, FriendData data,
                            Activity context) {
        super(viewHolder, mConversation, message, data, context);

    }

    @Override
    protected void initChildView() {
        // Clears any earlier bitmap so a reused holder does not show another message's picture
        // while the new one loads.
        chatimage.setImageBitmap(null);
        initImageView();
        // With no padding the picture fills the bubble, and the overlay layer is then sized to
        // match it.
        bubble.setPadding(0, 0, 0, 0);
        chatimage.setVisibility(View.VISIBLE);
        chatimage.setLayoutParams(new RelativeLayout.LayoutParams(PxUtils.dip2px(90f), PxUtils.dip2px(70f)));
        View chatimagelayer = bubble.findViewById(R.id.chatimage_layer);
        chatimagelayer.setVisibility(View.VISIBLE);
        chatimagelayer.setLayoutParams(new RelativeLayout.LayoutParams(PxUtils.dip2px(90f), PxUtils.dip2px(70f)));

    }

    private void initImageView() {
        chatimage.setVisibility(View.VISIBLE);

        // The message body must be a ChatImageMessageBody; any other body type makes this cast
        // throw.
        ChatImageMessageBody imgBody = (ChatImageMessageBody) message.chatMessageBody;
        // Received messages first request the thumbnail URL, and the local-or-remote load below
        // then issues a second request for the same view.
        if (message.direct == Direct.RECEIVE) {
            Uri imageUri = Uri.parse(imgBody.getThumbnailUrl());
            HallImageLoader.getInstance().loadImage(chatimage, imageUri, true, null);
        }

        String filePath = imgBody.getLocalUrl();
        // The thumbnail path is derived from the friend id and the local path, and is tried only
        // when the full local file is missing.
        String thumbPath = ImageUtils.getThumbnailImagePath(data.FriendId, imgBody.getLocalUrl());
        File file = new File(filePath);
        if (file.exists()) {
            Uri imageUri = Uri.parse("file://" + filePath);
            HallImageLoader.getInstance().loadImage(chatimage, imageUri, true, null);
        } else {
            File file1 = new File(thumbPath);
            if (file1.exists()) {
                Uri imageUri = Uri.fromFile(file1);
                HallImageLoader.getInstance().loadImage(chatimage, imageUri, true, null);
            } else {
                HallImageLoader.getInstance().loadImage(chatimage, Uri.parse(imgBody.getRemoteUrl()), true, null);
            }
        }

    }

    @Override
    public boolean onLongClick(View view) {
        showImageOptionDialog();
        return true;
    }

    /**
     * The dialog offers delete and save; each button dismisses the dialog before acting.
     */
    private void showImageOptionDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_chat_image_options, null);
        View tvDel = contentView.findViewById(R.id.rl_delete_msg);
        View tvSave = contentView.findViewById(R.id.rl_saveimage);
        final Dialog dialog = new Dialog(context,
                com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
        dialog.setContentView(contentView);
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ((ChatActivity) context).deleteMessage(message);
            }
        });
        View content = contentView.findViewById(R.id.content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // The content is the screen width minus dip2px(24f), the same sizing used by the
        // message-list delete dialog.
        params.width = content.getResources().getDisplayMetrics().widthPixels - PxUtils.dip2px(24f);
        content.setLayoutParams(params);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ChatImageMessageBody imagebody = (ChatImageMessageBody) message.chatMessageBody;
                // Saving prefers an existing local file and passes true with it; otherwise it
                // passes the remote URL with false, and with neither available it shows a short
                // failure toast.
                if (!TextUtils.isEmpty(imagebody.getLocalUrl()) && new File(imagebody.getLocalUrl()).exists()) {
                    com.uc108.gamecenter.commonutils.utils.ImageUtils.saveImageToGallery(context, imagebody.getLocalUrl(), true);
                } else if (!TextUtils.isEmpty(imagebody.getRemoteUrl())) {
                    com.uc108.gamecenter.commonutils.utils.ImageUtils.saveImageToGallery(context, imagebody.getRemoteUrl(), false);
                } else {
                    Toast.makeText(context, "获取图片失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();

    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; only taps on the bubble open the image viewer.
        super.onClick(v);
        if (v.getId() == R.id.bubble) {
            //图片控件
            ChatImageMessageBody imagebody = (ChatImageMessageBody) message.chatMessageBody;
            // An existing local file is shown through a file URI; otherwise the remote URL is
            // used, and with neither available nothing opens.
            if (!TextUtils.isEmpty(imagebody.getLocalUrl()) && new File(imagebody.getLocalUrl()).exists()) {
                ApiManager.getHallApi()
                        .showImageViewActivity(context, "file:///" + imagebody.getLocalUrl());
            } else if (!TextUtils.isEmpty(imagebody.getRemoteUrl())) {
                ApiManager.getHallApi()
                        .showImageViewActivity(context, imagebody.getRemoteUrl());
            }
        }
    }
}
