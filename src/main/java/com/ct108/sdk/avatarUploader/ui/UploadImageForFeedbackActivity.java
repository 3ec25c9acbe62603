/*
 * Runs one pick-and-upload round. onCreate reads the two target paths from the "bundle" extra and
 * starts the camera or the gallery. onActivityResult then hands the resulting file to
 * AvatarUploader.uploadImg, and any cancel or failure simply finishes the screen. Camera shots
 * land directly in tempFilePath, while gallery picks are first copied byte by byte into
 * finalFilePath. Saved state is passed to and from AvatarUploader, so a recreated screen does not
 * start a second picker.
 */
package com.ct108.sdk.avatarUploader.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.ct108.sdk.avatarUploader.AvatarUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes one picture for a feedback (camera or gallery, by the "type" extra), without cropping,
 * and uploads it through AvatarUploader; the upload closes this screen.
 */
public class UploadImageForFeedbackActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    private String finalFilePath;
    private String tempFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the bundle there are no target paths, so the screen closes at once.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            finish();
            return;
        }
        // The paths are read before the restore check because onActivityResult still needs them
        // after the screen is recreated.
        finalFilePath = bundle.getString("finalFilePath");
        tempFilePath = bundle.getString("tempFilePath");
        // A recreated screen already has a picker result on its way, so it must not launch another
        // picker.
        if (savedInstanceState != null) {
            AvatarUploader.onRestoreInstanceState(savedInstanceState);
            return;
        }
        // Any type other than TYPE_CAMERA opens the gallery, and so does a missing extra, which
        // defaults to TYPE_PHOTO.
        if (getIntent().getIntExtra("type", AvatarUploader.TYPE_PHOTO) == AvatarUploader.TYPE_CAMERA) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File tempFile = new File(tempFilePath);
            // From API 24 a file URI in an intent throws, so the camera gets a FileProvider
            // content URI with read and write grants; the authority must match the provider
            // declared in the manifest.
            if (Build.VERSION.SDK_INT >= 24) {
                Uri uri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileprovider", tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            }
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AvatarUploader.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker ends the round with no upload.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // The camera wrote straight into tempFilePath, so that file is uploaded as it is.
        if (requestCode == REQUEST_CAMERA) {
            AvatarUploader.uploadImg(this, tempFilePath, false);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null && copy(data.getData())) {
            AvatarUploader.uploadImg(this, finalFilePath, false);
        } else {
            finish();
        }
    }

    /** Copies the picked picture into finalFilePath. */
    private boolean copy(Uri uri) {
        try {
            // Any failure, including a null stream, returns false, so onActivityResult closes the
            // screen instead of uploading a partial file.
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            OutputStream out = new FileOutputStream(finalFilePath);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
