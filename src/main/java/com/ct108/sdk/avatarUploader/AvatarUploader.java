/*
 * Runs one image-upload flow through static state. A start method captures the app ID, user ID,
 * access token, debug flag and failure text, then opens a picker activity with a bundle of target
 * file paths. That activity later calls uploadImg. The image goes to CTCloudFds under "Portrait/".
 * After that, either a form POST updates the user portrait, or an image URL is built directly.
 * Every terminal path dismisses the shared progress dialog, notifies the single stored callback
 * and finishes the activity. The save/restore hooks let a recreated activity keep its credentials.
 */
package com.ct108.sdk.avatarUploader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;

import com.ct108.ctfile.CTCloudFds;
import com.ct108.ctfile.CTCloudFdsFactory;
import com.ct108.ctfile.CTUploadProcess;
import com.ct108.sdk.R;
import com.ct108.sdk.avatarUploader.ui.SelectPhotoDialogActivity;
import com.ct108.sdk.avatarUploader.ui.UploadImageForFeedbackActivity;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.StringRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 头像上传工具类
 */
public class AvatarUploader
{
    /**
     * One shared callback; each start call overwrites it, so only the most recent caller is
     * notified, including through callbackOnFailure.
     */
    private static Callback mCallback;
    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_PHOTO = 1;

    /**
     * 开始上传
     *
     * @param context 上下文
     * @param callback 上传成功或失败的回调
     */
    @Deprecated
    public static void startUpload(Context context, Callback callback) {
        // A null context returns without storing the callback or starting anything.
        if(context == null) {
            return;
        }
        mCallback = callback;

        // Snapshot taken at start; changes in the data centers afterwards are not seen until the
        // next start call.
        appId = AppDataCenter.getInstance().getAppID();
        userId = UserDataCenter.getInstance().getUserID();
        accessToken = UserDataCenter.getInstance().getAccessToken();
        debug = AppDataCenter.getInstance().isDebug();
        // Reads resources through CtGlobalDataCenter.applicationContext, which must already be
        // set.
        failureMsg = CtGlobalDataCenter.applicationContext.getResources().getString(R.string.uploadFailure);

        Intent intent = new Intent(context, SelectPhotoDialogActivity.class);
        // getBundle creates fresh timestamped paths for every call.
        intent.putExtra("bundle", getBundle());
        context.startActivity(intent);
    }

    /**
     * Same flow as startUpload, but opens the feedback activity and forwards type as an extra.
     */
    public static void uploadImageForFeedback(Context context, Callback callback, int type) {
        if (context == null) {
            return;
        }
        mCallback = callback;

        appId = AppDataCenter.getInstance().getAppID();
        userId = UserDataCenter.getInstance().getUserID();
        accessToken = UserDataCenter.getInstance().getAccessToken();
        debug = AppDataCenter.getInstance().isDebug();
        failureMsg = CtGlobalDataCenter.applicationContext.getResources().getString(R.string.uploadFailure);

        Intent intent = new Intent(context, UploadImageForFeedbackActivity.class);
        intent.putExtra("bundle", getBundle());
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Only the credentials are saved; the callback, failure text and dialog are not part of the
     * bundle.
     */
    public static void onSaveInstanceState(Bundle outState) {
        outState.putString("appId", appId);
        outState.putInt("userId", userId);
        outState.putString("accessToken", accessToken);
        outState.putBoolean("debug", debug);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        appId = savedInstanceState.getString("appId");
        userId = savedInstanceState.getInt("userId");
        accessToken = savedInstanceState.getString("accessToken");
        debug = savedInstanceState.getBoolean("debug");
        // After a restore, the progress dialog is still created but never shown.
        isDialogNeedShow = false;
    }

    /**
     * 选择图片后上传
     *
     * @param activity
     * @param finalFile          裁剪过之后的图片
     */
    public static void uploadImg(final Activity activity, final String finalFile, final boolean isUploadAvatar) {
        // Bound to the calling thread's looper; it is used only to deliver upload-failure
        // callbacks, while success paths call back on whatever thread the library uses.
        final Handler handler = new Handler();
        progressDialog = showProgressDialog(activity);

        //使用CTFile上传图片
        CTCloudFds cloud = CTCloudFdsFactory.getCTCloudFdsInstance();
        // Reloads everything from the data centers when no start call populated the statics, for
        // example after process recreation without a restore.
        if (appId == null) {
            appId = AppDataCenter.getInstance().getAppID();
            userId = UserDataCenter.getInstance().getUserID();
            accessToken = UserDataCenter.getInstance().getAccessToken();
            debug = AppDataCenter.getInstance().isDebug();
        }
        cloud.setAppId(appId);
        cloud.setUserId(userId);
        cloud.setUserToken(accessToken);
        cloud.setIsDebug(debug);

        // Both avatar and feedback images go under the "Portrait/" prefix.
        cloud.asyncUpload(finalFile, "Portrait/", new CTUploadProcess() {

            @Override
            public void onUploading(String fileKey, int byteCount, int totalCount) {
            }

            @Override
            public void onSuccessed(String fileKey) {
                // Avatars need a second server call to register the key; feedback images only need
                // a URL.
                if (isUploadAvatar) {
                    doUploadRequest(fileKey, activity, finalFile);
                } else {
                    doImageUpload(fileKey, activity, finalFile);
                }
            }

            @Override
            public void onFailed(String fileKey, final String error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (mCallback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The localized failure text goes first, and the upload library's raw
                            // error second.
                            mCallback.onFailure(failureMsg, error);
                        }
                    });
                }
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }


    /**
     * No server call is made; the URL is built from the debug-selected host plus the raw,
     * unencoded fileKey.
     */
    private static void doImageUpload(String fileKey, Activity activity, String finalFile) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String portraitPath = null;
        if (debug) {
            portraitPath = "http://img-test.example/" + fileKey;
        } else {
            portraitPath = "http://img.example/" + fileKey;
        }

        if (mCallback != null) {
            mCallback.onSuccess(portraitPath, finalFile);
        }
        if (activity != null) {
            activity.finish();
        }
    }


    /**
     * Uses external storage when mounted, otherwise the data directory; e.g. package com.a.b gives
     * <root>/com.a.b/avatar/avatar_<millis>.jpg. The two timestamps are read separately and can
     * differ by a millisecond. The mkdirs result is ignored.
     */
    private static Bundle getBundle() {
        Bundle bundle = new Bundle();
        String path = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator
                    + CtGlobalDataCenter.applicationContext.getPackageName()
                    + File.separator
                    + "avatar";
        } else {
            path = Environment.getDataDirectory().getAbsolutePath()
                    + File.separator
                    + "data"
                    + File.separator
                    + CtGlobalDataCenter.applicationContext.getPackageName()
                    + File.separator
                    + "avatar";
        }
        File dir = new File(path);
        dir.mkdirs();
        String finalFilePath = path + File.separator + "avatar_" + System.currentTimeMillis() + ".jpg";
        String tempFilePath = path + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
        bundle.putString("finalFilePath", finalFilePath);
        bundle.putString("tempFilePath", tempFilePath);
        return bundle;
    }

    /**
     * In the shown calls, onSuccess receives the full image URL as its first argument, not the
     * bare key.
     */
    public interface Callback
    {
        public void onSuccess(final String fileKey, String finalFile);

        public void onFailure(String tipMessage, String error);
    }

    private static Dialog progressDialog;

    /**
     * Overwrites the shared field, so callbacks dismiss only the most recently created dialog.
     */
    private static Dialog showProgressDialog(Context context) {
        progressDialog = new Dialog(context, R.style.CustomDialog);
        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.setContentView(R.layout.au_progress_dialog);
        // Not cancelable, so only an upload or request callback can dismiss it.
        progressDialog.setCancelable(false);
        if (isDialogNeedShow) {
            progressDialog.show();
        }
        return progressDialog;
    }

    /**
     * Starts true and is cleared only by onRestoreInstanceState; no shown code sets it back.
     */
    private static boolean isDialogNeedShow = true;
    private static boolean debug;
    private static String appId;
    private static int userId;
    private static String accessToken;
    private static String failureMsg;

    private static void doUploadRequest(final String fileKey, final Activity activity, final String finalFile) {
        String url = "";
        if (debug) {
            url = "http://portrait-test.example:1505/portrait/updateportrait";
        } else {
            url = "http://portrait.example/portrait/updateportrait";
        }

        // Builds "PortraitKey=<encoded key>&FromAppID=<appId>"; only the key is URL-encoded, e.g.
        // "a/b c" becomes "a%2Fb+c".
        StringBuilder data = new StringBuilder();
        data.append("PortraitKey=");
        try {
            data.append(URLEncoder.encode(fileKey, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        data.append("&FromAppID=");
        data.append(appId);

        StringRequest<JSONObject> request = new StringRequest<JSONObject>(url, new JsonListener(new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject body, BaseResponse rsp) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A missing StatusCode defaults to -1 and takes the failure branch; only 0 counts
                // as success.
                int status = body.optInt("StatusCode", -1);
                if (status == 0) {
                    String portraitPath = null;
                    if (debug) {
                        portraitPath = "http://img-test.example/" + fileKey;
                    } else {
                        portraitPath = "http://img.example/" + fileKey;
                    }

                    if (mCallback != null) {
                        mCallback.onSuccess(portraitPath, finalFile);
                    }
                } else {
                    // Prefers the server's Message and falls back to the generic failure text when
                    // it is empty; no error detail is passed.
                    String message = body.optString("Message");

                    if (TextUtils.isEmpty(message)) {
                        message = failureMsg;
                    }

                    if (mCallback != null) {
                        mCallback.onFailure(message, null);
                    }
                }
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onError(int errorCode, Exception e, BaseResponse rsp) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (mCallback != null) {
                    mCallback.onFailure(failureMsg, null);
                }
                if (activity != null) {
                    activity.finish();
                }
            }
        }));

        request.setRequestData(data.toString());
        // Header value has the form "CtUserAuth UserID=<id>&AppID=<app>&AccessToken=<token>", with
        // unencoded values.
        request.addRequestHeader("Authorization", "CtUserAuth"
                + " " + "UserID=" + userId
                + "&" + "AppID=" + appId
                + "&" + "AccessToken=" + accessToken);
        request.setRequestMethod("POST");
        request.setContentType("application/x-www-form-urlencoded");

        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * Passes the same text as both tip and error, and neither dismisses the dialog nor finishes
     * any activity.
     */
    public static void callbackOnFailure(String tipMessage)
    {
        if(mCallback != null)
        {
            mCallback.onFailure(tipMessage, tipMessage);
        }
    }

}
