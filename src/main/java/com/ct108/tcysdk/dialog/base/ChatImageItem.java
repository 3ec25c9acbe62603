/*
 * Shows an image chat message in a chat row and opens it full size when tapped. Both the row
 * display and the tap pick the best available source in the same order: the full local file, then
 * a local thumbnail, then the remote URL. Received messages instead load the thumbnail URL
 * directly.
 */
package com.ct108.tcysdk.dialog.base;

import android.net.Uri;
import android.view.View;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.DialogBigImage;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.Direct;
import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.util.ImageUtils;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallImageLoader;

import java.io.File;

public class ChatImageItem extends ChatItem{
	/**
	 * Assigned inside initChildItem, which runs from the ChatItem constructor. Because the field
	 * has no initializer, the assignment is not wiped once this constructor continues.
	 */
	private ChatImageMessageBody imgBody;
	public ChatImageItem(BaseViewHolder holder, ChatMessage message, FriendData data, DialogBase dialog
			, BeldaRoConversation conversation) {
		super(holder, message, data, dialog, conversation);
	}

	@InjectHandlerEvent(name = "chatimage")
	private void onImageClicked(){
		ChatImageMessageBody imagebody = ((ChatImageMessageBody)message.chatMessageBody);
		File file = new File(imagebody.getLocalUrl());
		if (file.exists()) {
			// original image exists
			new DialogBigImage("file://" + imagebody.getLocalUrl()).show();
		} else {
			File thumbFile = new File(imagebody.getThumbnailLocalPath());
			if (thumbFile.exists()) {
				new DialogBigImage("file://" + imagebody.getThumbnailLocalPath()).show();
			} else {
				new DialogBigImage(imagebody.getRemoteUrl()).show();
			}
		}
	}

	@Override
	protected void initChildItem() {
		chattext.setVisibility(View.GONE);
		agreeinvite.setVisibility(View.GONE);
		chatimage.setVisibility(View.VISIBLE);
		// Clears the previous bitmap so a reused row does not show another message's image while
		// the new one loads.
		chatimage.setImageBitmap(null);
		imgBody = ((ChatImageMessageBody)message.chatMessageBody);
		// Received images load from the thumbnail URL. Sent images try local files first.
		if (message.direct == Direct.RECEIVE) {
			Uri imageUri = Uri.parse(imgBody.getThumbnailUrl());
			HallImageLoader.getInstance().loadImage(chatimage, imageUri, true, null);
		} else {
			String filePath = imgBody.getLocalUrl();
			// For sent images the thumbnail path is derived from the friend id and the local file
			// path, not read from the body.
			String thumbPath = ImageUtils.getThumbnailImagePath(data.FriendId, imgBody.getLocalUrl());
			File file = new File(filePath);
			if (file.exists()) {
				Uri imageUri = Uri.parse("file://" + filePath);
				HallImageLoader.getInstance().loadImage(chatimage, imageUri, true, null);

			} else {
				File thumbFile = new File(thumbPath);
				if (thumbFile.exists()) {
					Uri imageUri = Uri.fromFile(thumbFile);
					HallImageLoader.getInstance().loadImage(chatimage, imageUri, true, null);
				} else {
					HallImageLoader.getInstance().loadImage(chatimage,Uri.parse(imgBody.getRemoteUrl()),true, null);
				}
			}
		}
	}
}
