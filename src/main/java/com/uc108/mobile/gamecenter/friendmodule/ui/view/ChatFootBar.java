/*
 * Controls the chat screen's two bottom panels: an extra panel with album and camera buttons, and
 * an emotion grid of 27 images. Showing either panel hides the other. Clicks are sent on by view
 * id to an album picker, to a camera capture that first asks for camera permission, or to
 * inserting the tapped emotion's text into the input. Both pickers start activities for a result
 * on the ChatActivity. The camera target file is kept so the activity can read it when the result
 * comes back.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.tools.TypeAnalysisHelper;
import com.beldaro.tools.IMPathUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.ctpermission.PermissionCallbackAdapter;
import com.uc108.mobile.ctpermission.PermissionGroup;
import com.uc108.mobile.ctpermission.PermissionHelper;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.ChatActivity;

import java.io.File;

public class ChatFootBar implements View.OnClickListener {
    /**
     * Sets both the size of the emotion array and the number of views looked up; the views must
     * have ids named emotion0 up to emotion26.
     */
    private static final int EMOTION_COUNT = 27;
    private LinearLayout footextra, emotionextra;
    private ChatActivity chatActivity;

    private boolean isfootextrashowing = false;
    private boolean isemotionextrashowing = false;
    private File cameraFile;
    /**
     * Index i here matches index i of TypeAnalysisHelper.emotion_String, so that array needs at
     * least EMOTION_COUNT entries.
     */
    private ImageView[] emotion = new ImageView[EMOTION_COUNT];
    /**
     * Created lazily on the first camera tap and reused after that.
     */
    public PermissionHelper helper;

    public ChatFootBar(ChatActivity activity) {
        chatActivity = activity;
        initView();
    }

    private void initView() {
        footextra = (LinearLayout) chatActivity.findViewById(R.id.footextra);
        // Consumes clicks on the panel itself
        footextra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        emotionextra = (LinearLayout) chatActivity.findViewById(R.id.emotionextra);
        // Like footextra, an empty listener keeps taps on the emotion panel's background from
        // reaching the views beneath it.
        emotionextra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        for (int i = 0; i < EMOTION_COUNT; i++) {
            // Resolves each id by name, so for i = 5 it looks up the id named emotion5.
            emotion[i] = (ImageView) chatActivity.findViewById(Utils.getIdByName("id", "emotion" + i));
            emotion[i].setOnClickListener(this);
        }
    }

    /**
     * 显示拍照,贴图界面
     */
    public void showFootExtraView() {
        // Hiding the emotion panel first keeps the two panels mutually exclusive and resets the
        // emotion button's icon.
        hideEmotionExtraView();
        footextra.setVisibility(View.VISIBLE);
        isfootextrashowing = true;
    }

    public void hideFootExtraView() {
        footextra.setVisibility(View.GONE);
        isfootextrashowing = false;
    }

    public void showEmotionExtraView() {
        hideFootExtraView();
        emotionextra.setVisibility(View.VISIBLE);
        isemotionextrashowing = true;
        // While the emotion panel is open the emotion button shows the keyboard icon;
        // hideEmotionExtraView switches it back.
        chatActivity.setBtnEmotionBackgroundKeyboard();
    }

    public void hideEmotionExtraView() {
        emotionextra.setVisibility(View.GONE);
        isemotionextrashowing = false;
        chatActivity.setBtnEmotionBackgroundEmotion();
    }

    public boolean getIsFootExtraShowing() {
        return this.isfootextrashowing;
    }

    public boolean getIsEmotionExtraShowing() {
        return this.isemotionextrashowing;
    }

    public File getCameraFile() {
        return cameraFile;
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils.isFastDouleClick reports as too quick are dropped entirely.
        if (!CommonUtils.isFastDouleClick()) {
            if (v.getId() == R.id.localIBtn) {
                onGetPicFromAlbum();
                return;
            } else if (v.getId() == R.id.cameraIBtn) {
                onGetPicFromCamera();
                return;
            }

            // Matches the clicked view against the emotion views and inserts that emotion's string
            // into the input instead of sending it.
            for (int i = 0; i < EMOTION_COUNT; i++) {
                if (v.getId() == emotion[i].getId()) {
                    chatActivity.addInputText(TypeAnalysisHelper.emotion_String[i]);
                    return;
                }
            }
        }
    }

    /**
     * Sends the emotion as plain text, so for i = 3 the text is "[tcysdk_emotion]=tcy_emotion_3".
     */
    private void sendEmotionMessage(int i) {
        chatActivity.sendTextMessage("[tcysdk_emotion]=tcy_emotion_" + i);
    }

    @InjectHandlerEvent(name = "local")
    private void onGetPicFromAlbum() {
        hideFootExtraView();
        selectPicFromLocal();

    }

    @InjectHandlerEvent(name = "camera")
    private void onGetPicFromCamera() {
        // The callbacks refer to helper, which is assigned by the time any of them can run.
        if (helper == null) {
            helper = new PermissionHelper(chatActivity, new PermissionCallbackAdapter() {
                @Override
                public String[] getUnNecessaryPermissions() {
                    return PermissionGroup.PERMISSION_CAMERA;
                }

                @Override
                public void requestUnNecessaryPermissionsFail(String[] permissions) {
                    helper.showUnNecessaryFailDialog("相机");
                }

                @Override
                public void requestUnNecessaryPermissionRationale(String[] permissions) {
                    helper.showUnNecessaryRationaleDialog("相机");
                }

                @Override
                public void requestPermissionsSuccess() {
                    hideFootExtraView();
                    selectPicFromCamera();
                }
            });
        }
        // On success the callback hides the panel and launches the camera; failures and rationales
        // show the helper's dialogs instead.
        helper.requestPermissions();

    }

    /**
     * 从图库获取图片
     */
    private void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a generic image content chooser is used; from API 19 on, a pick from the
        // external images store is used instead.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }

        chatActivity.startActivityForResult(intent, ChatActivity.REQUEST_CODE_GETPIC);
    }

    /**
     * 拍照获取图片
     */
    private void selectPicFromCamera() {
        // Nothing is launched unless Tools.isExitsSdcard() returns true.
        if (Tools.isExitsSdcard()) {

            // Names the file after the user name and the current millisecond, so user abc at time
            // 12345 gets abc_12345.jpg in that friend's image directory.
            cameraFile = new File(IMPathUtils.getImagePath(chatActivity.getFriendId()),
                    ProfileManager.getInstance().getUserProfile().getUsername() + "_" + System.currentTimeMillis() + ".jpg");
            // The camera app can write the file only if its directory exists.
            cameraFile.getParentFile().mkdirs();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 如果在Android7.0以上,使用FileProvider获取Uri
                Uri imageUri = FileProvider.getUriForFile(chatActivity, chatActivity.getApplication().getPackageName() + ".fileprovider", cameraFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {

                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            }
            // The result arrives in ChatActivity under REQUEST_CODE_CAMERA, where getCameraFile
            // gives the path the picture was written to.
            chatActivity.startActivityForResult(intent, ChatActivity.REQUEST_CODE_CAMERA);
        }
    }


}
