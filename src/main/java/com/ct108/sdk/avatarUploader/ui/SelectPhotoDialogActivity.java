/*
 * Shows a transparent dialog that lets the user pick an avatar from the camera or the gallery,
 * crop it to a square, and hand it to AvatarUploader for upload. The camera path first asks for
 * the camera permission through PermissionHelper, then captures to tempFilePath. The gallery path
 * picks an image. Both paths feed startPhotoZoom, whose crop result is written to finalFilePath
 * and uploaded. currentState records which request is expected next. The two paths come from the
 * launching intent or from saved state, and are saved together with AvatarUploader's own state so
 * the flow can resume if the activity is recreated while another app is in front.
 */
package com.ct108.sdk.avatarUploader.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.ct108.sdk.R;
import com.ct108.sdk.avatarUploader.AvatarUploader;
import com.uc108.mobile.ctpermission.PermissionCallbackAdapter;
import com.uc108.mobile.ctpermission.PermissionGroup;
import com.uc108.mobile.ctpermission.PermissionHelper;

import java.io.File;

public class SelectPhotoDialogActivity extends Activity{

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 101;// 从相机获取
    private static final int PHOTO_REQUEST_GALLERY = 102;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 103;// 结果

    /**
     * Built lazily from the path strings the first time a camera or crop intent needs them.
     */
    File tempFile;
    File finalFile;
    String tempFilePath = "";  //拍照保存照片路径
    String finalFilePath = "";  //剪裁后照片路径

    /**
     * Holds savedInstanceState so initFile can prefer restored paths over the intent extra.
     */
    Bundle bundle = null;

    /**
     * Created on the first camera tap and reused, so later taps reuse the same callbacks.
     */
    private PermissionHelper helper;
    /**
     * Request code of the step in progress, starting at 0, which matches no case in
     * onActivityResult.
     */
    private int currentState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        Log.d("lwj", "onCreate");

        // Must be assigned before initFile, which reads it to choose between saved state and the
        // launching intent.
        bundle = savedInstanceState;
        initFile();
        if (bundle != null) {
            Log.d("lwj", "onRestoreInstanceState");
            this.onActivityResult(currentState, RESULT_OK, null);
        }

        // The transparent window background lets the caller stay visible behind the dialog layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.au_select_photo_dialog_activity);

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //相机
        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper == null) {
                    // Camera is requested as a non-essential permission, and a denial or rationale
                    // only shows the helper's dialogs. Only requestPermissionsSuccess continues to
                    // takePicture.
                    helper = new PermissionHelper(SelectPhotoDialogActivity.this, new PermissionCallbackAdapter() {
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
                            takePicture();
                        }
                    });
                }
                // Runs on every tap; the helper calls back asynchronously, with results arriving
                // through onRequestPermissionsResult.
                helper.requestPermissions();

            }
        });


        //相册
        findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开相册
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Recorded before launching so the state is saved if the activity is recreated
                // during the pick.
                currentState = PHOTO_REQUEST_GALLERY;
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        });
    }


    private void takePicture() {
        // 拍照
        if (tempFile == null)
            tempFile = new File(tempFilePath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileprovider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(tempFile));
        }
        currentState = PHOTO_REQUEST_TAKEPHOTO;
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("lwj", "onActivityResult");

        // 结果码不是RESULT_OK时直接关闭
        if (resultCode != RESULT_OK) {
            finish();
        }else {
            switch (requestCode) {
                case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时

                    currentState = PHOTO_REQUEST_CUT;

                    // The picked image's URI comes from the result intent; with no intent there is
                    // nothing to crop.
                    if (data != null)
                        startPhotoZoom(data.getData(), 500);
                    else
                        finish();

                    break;
                case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时
                    currentState = PHOTO_REQUEST_CUT;
                    Log.d("lwj", "PHOTO_REQUEST_TAKEPHOTO");
                    // The camera wrote to tempFile through EXTRA_OUTPUT and returns no image in
                    // data, so the same URI that takePicture built is rebuilt for the crop.
                    if (tempFile == null)
                        tempFile = new File(tempFilePath);
                    if (Build.VERSION.SDK_INT >= 24) {
                        Uri uri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileprovider", tempFile);
                        startPhotoZoom(uri, 500);
                    } else {
                        startPhotoZoom(Uri.fromFile(tempFile), 500);
                    }

                    break;
                case PHOTO_REQUEST_CUT:// 返回的结果
                    if(finalFilePath != null){
                        // The crop wrote to finalFilePath; the dialog content is hidden while the
                        // upload runs, but the activity is not finished here.
                        AvatarUploader.uploadImg(this, finalFilePath, true);
                        findViewById(R.id.rootLinearLayout).setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            // Reached only for RESULT_OK, since the other branch finishes instead.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Asks an app that handles the crop action to produce a size by size square. With size 500,
     * the output is 500x500 pixels.
     */
    private void startPhotoZoom(Uri uri, int size) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // The cropped image is not returned in the result intent but written to the EXTRA_OUTPUT
        // file that onActivityResult then uploads.
        intent.putExtra("return-data", false);

        if (finalFile == null)
            finalFile = new File(finalFilePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(finalFile));
        // CompressFormat.JPEG.toString() yields "JPEG".
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Log.d("lwj", "startActivityForResult：PHOTO_REQUEST_CUT");
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    private void initFile() {
        // Saved state wins only when it has a non-empty temp path; it also restores
        // AvatarUploader.
        if (bundle != null && bundle.getString("tempFilePath") != null && !bundle.getString("tempFilePath").equals("")) {
            finalFilePath = bundle.getString("finalFilePath");
            tempFilePath = bundle.getString("tempFilePath");
            AvatarUploader.onRestoreInstanceState(bundle);
        } else {
            // Otherwise the launching intent must carry a "bundle" extra with both paths, since b
            // is dereferenced directly.
            Bundle b = getIntent().getBundleExtra("bundle");
            tempFilePath = b.getString("tempFilePath");
            finalFilePath = b.getString("finalFilePath");
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.d("lwj", "onSaveInstanceState");

        // Both paths must survive recreation because the camera and crop apps write to them while
        // this activity may be destroyed.
        outState.putString("tempFilePath", tempFilePath);
        outState.putString("finalFilePath", finalFilePath);
        AvatarUploader.onSaveInstanceState(outState);

        Log.d("lwj", "onSaveInstanceStateOver");

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        Log.d("lwj", "onRestoreInstanceState");

        // onCreate's initFile has usually filled the paths already, so this only fills them when
        // they are still empty, which avoids restoring AvatarUploader twice.
        if(tempFilePath == null || tempFilePath.equals("")){
            tempFilePath = savedInstanceState.getString("tempFilePath");
            finalFilePath = savedInstanceState.getString("finalFilePath");
            AvatarUploader.onRestoreInstanceState(savedInstanceState);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so the helper can invoke the callbacks set up in the
        // camera click handler. The helper is null if the camera was never tapped.
        if (helper != null)
            helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
