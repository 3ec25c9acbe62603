/*
 * Runs the chat screen's extra panels below the input bar: an image panel with album and camera
 * entries, and a grid of 27 emotion buttons. It borrows the DialogChat's main view to find its
 * views, and keeps the two panels mutually exclusive through paired show and hide methods that
 * also update flags. An emotion click appends that emotion's text to the chat input. Album and
 * camera clicks launch platform intents on the hosting Activity with DialogChat's request codes.
 * The camera path first asks for camera permission and records the target file, which callers read
 * back through getCameraFile.
 */
package com.ct108.tcysdk.dialog.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.dialog.DialogChat;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.TcysdkconfigJsonReader;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.tools.TypeAnalysisHelper;
import com.beldaro.tools.IMPathUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.ctpermission.PermissionCallbackAdapter;
import com.uc108.mobile.ctpermission.PermissionGroup;
import com.uc108.mobile.ctpermission.PermissionHelper;

import java.io.File;

public class ChatFootExtraBar extends DialogBase implements View.OnClickListener{

	/**
	 * Must match the number of views with ids emotion0 through emotion26.
	 * TypeAnalysisHelper.emotion_String needs at least this many entries, since a click indexes it
	 * by position.
	 */
	private static final int EMOTION_COUNT = 27;

	private LinearLayout footextra;
	private LinearLayout emotionextra;
	private ImageView[] emotion = new ImageView[EMOTION_COUNT];

	/**
	 * Track panel visibility for callers through the getters; the show and hide methods are the
	 * only places that change them.
	 */
	private boolean isfootextrashowing = false;
	private boolean isemotionextrashowing = false;
	private File cameraFile;
	private DialogChat dialogChat;
	private LinearLayout mainlayout;
	private PermissionHelper helper;

	public ChatFootExtraBar(DialogChat dialog){
		dialogChat = dialog;
		// The views are looked up inside the chat dialog's own layout, so this bar adds no layout
		// of its own.
		mainlayout = (LinearLayout) dialog.mainView;
		initView();
	}

	private void initView() {
		footextra = (LinearLayout) findViewById(mainlayout, R.id.footextra);
		emotionextra = (LinearLayout) findViewById(mainlayout, R.id.emotionextra);
		setOnClickListener(mainlayout, R.id.local, this);
		setOnClickListener(mainlayout, R.id.camera, this);
		for(int i=0;i<EMOTION_COUNT;i++){
			// Ids are resolved by name, so for example i = 3 looks up the id named emotion3. Each
			// view is registered with this class as its click listener.
			emotion[i] =  (ImageView) setOnClickListener(mainlayout, Utils.getIdByName("id", "emotion"+i), this);
		}
	}
	public void showFootExtraView(){
		// When the config turns chat images off, this does nothing and the flag stays false.
		if(TcysdkconfigJsonReader.getInstance().isChatImage()){
			// The emotion panel is closed first, so the two panels are never both open.
			hideEmotionExtraView();
			footextra.setVisibility(View.VISIBLE);
			isfootextrashowing = true;
		}
	}
	public void hideFootExtraView(){
		footextra.setVisibility(View.GONE);
		isfootextrashowing = false;
	}
	public void showEmotionExtraView(){
		// Mirrors showFootExtraView: the image panel closes first, and the chat's emotion button
		// switches to its keyboard background.
		hideFootExtraView();
		emotionextra.setVisibility(View.VISIBLE);
		isemotionextrashowing = true;
		dialogChat.setBtnEmotionBackgroundKeyboard();
	}
	public void hideEmotionExtraView(){
		emotionextra.setVisibility(View.GONE);
		isemotionextrashowing = false;
		dialogChat.setBtnEmotionBackgroundEmotion();
	}
	public boolean getIsFootExtraShowing(){
		return isfootextrashowing;
	}
	public boolean getIsEmotionExtraShowing(){
		return isemotionextrashowing;
	}

	public File getCameraFile() {
		return cameraFile;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Emotion views are checked first by id. A match at index j appends emotion_String[j] to
		// the input and stops there.
		for(int j=0;j<EMOTION_COUNT;j++){
			if(i==emotion[j].getId()){
				sendEmotionMessage(j);
				return;
			}
		}
		// Other ids, such as local and camera, go to onExcuteClick. The handler annotations below
		// carry these same names.
		onExcuteClick(this, i);
	}
	private void sendEmotionMessage(int pos){
		dialogChat.addInputText(TypeAnalysisHelper.emotion_String[pos]);
	}
	@InjectHandlerEvent(name = "local")
	private void onGetPicFromAlbum(){
		hideFootExtraView();
		selectPicFromLocal();
	}
	@InjectHandlerEvent(name="camera")
	private void onGetPicFromCamera(){
		// The helper and its callback are created once and then reused by every later camera
		// click.
		if (null == helper){
			helper = new PermissionHelper((Activity)context, new PermissionCallbackAdapter(){
				@Override
				public String[] getUnNecessaryPermissions() {
					return PermissionGroup.PERMISSION_CAMERA;
				}

				@Override
				public void requestUnNecessaryPermissionRationale(String[] permissions) {
					// Only the first permission name is checked; a rationale is shown when it
					// contains CAMERA.
					if (permissions[0].contains("CAMERA")){
						helper.showUnNecessaryRationaleDialog("相机");
					}
				}

				@Override
				public void requestUnNecessaryPermissionsFail(String[] permissions) {
					if (permissions[0].contains("CAMERA")){
						helper.showUnNecessaryFailDialog("相机");
					}
				}

				@Override
				public void requestPermissionsSuccess() {
					// The panel closes and the camera starts only after permission is granted.
					hideFootExtraView();
					selectPicFromCamera();
				}
			});
		}
		helper.requestPermissions();
	}
	private void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic image GET_CONTENT request is sent; from 19 on, a PICK on external
		// image media is used. Either result returns to the Activity under REQUEST_CODE_GETPIC.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		((Activity)context).startActivityForResult(intent, DialogChat.REQUEST_CODE_GETPIC);
	}
	private void selectPicFromCamera() {
		// Without external storage nothing happens, and cameraFile keeps its previous value.
		if(Tools.isExitsSdcard()){
			// The file sits in the per-friend image directory and is named user name, underscore,
			// current milliseconds, .jpg, for example name_123456789.jpg. The parent directory is
			// created next so the camera app can write there.
			this.cameraFile = new File(IMPathUtils.getImagePath(dialogChat.getFriendId())
					, GlobalData.UserBasicInfo.getUserName() + "_"+ System.currentTimeMillis() + ".jpg");
			cameraFile.getParentFile().mkdirs();
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			if (Build.VERSION.SDK_INT >= 24) {
				Uri imageUri = FileProvider.getUriForFile(
						context, ((Activity)context).getApplication().getPackageName() + ".fileprovider", cameraFile);
				//putExtra中将刚刚制定的目录传给拍照intent
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			} else {
				//将这张照片的保存位置交给MediaStore.ACTION_IMAGE_CAPTURE意图处理
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(cameraFile));
			}
			//通过startActivityForResult启动带返回结果的activity，
			//onActivityResult中拿到返回结果
			((Activity)context).startActivityForResult(takePictureIntent, DialogChat.REQUEST_CODE_CAMERA);
		}
	}


}
