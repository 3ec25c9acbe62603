/*
 * Runs a full-screen camera scanner for QR codes and acts on what each code holds. Nothing is set
 * up until the camera permission is granted; then the views, the decoder and the broadcast
 * receivers are created, and a scan line is animated in a loop that the shared tag field stops and
 * starts. A decoded string from the live preview or from a cropped gallery photo goes to
 * showQrResult. That method sends it to a two-step PC login (server check, then confirm dialog), a
 * user profile page, a browser, or a plain text dialog. Camera preview is stopped while a result
 * is handled and restarted on the paths that return to scanning.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.profile.ProfileManager;
import com.github.yoojia.zxing.qrcode.Decoder;
import com.github.yoojia.zxing.qrcode.QRCodeSupport;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctpermission.PermissionCallbackAdapter;
import com.uc108.mobile.ctpermission.PermissionGroup;
import com.uc108.mobile.ctpermission.PermissionHelper;
import com.uc108.mobile.gamecenter.profilemodule.R;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity that owns the scanner, the camera reference and the dialogs for every kind of scan
 * result; it is its own click listener for the back, torch and photo buttons.
 */
public class QRCodeScanActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mBackBtn;
    /**
     * Used only to post and cancel the delayed autofocus task, so onPause can remove it without
     * touching the animation messages.
     */
    private final Handler mHandler = new Handler();
    /**
     * Created in init, which runs only after the permission is granted, so it stays null until
     * then; mOnResume and mOnPause check for null for this reason.
     */
    private QRCodeSupport mQRCodeScanSupport;
    private SurfaceView surfaceView;
    /**
     * Request codes for onActivityResult: picking an image first, then cropping it.
     */
    private static final int PHOTO_CODE = 0;// 相册
    private static final int PHOTO_CROP = 1;// 裁剪
    /**
     * Tracks whether the torch is on; it flips only after the flash mode has been applied to a
     * non-null camera.
     */
    boolean mbTorchEnabled = false;
    private ImageButton lightButton;
    private ImageButton photoButton;
    /**
     * Counts connectivity broadcasts so the receiver can ignore the first one, whose state
     * initReceiver has already applied to the UI.
     */
    int networkNum = 0;
    private NetWorkBroadcastReceiver mNetWorkBroadcastReceiver;
    private HavecameraBroadcastReceiver havecameraBroadcastReceiver;
    private LinearLayout networkLinearLayout;
    private RelativeLayout anim0tionRelativeLayout;
    /**
     * Animation switch: 0 keeps the scan line loop going, 1 makes doAnimation stop scheduling
     * itself after the current cycle. lineMove sets it to 0; scan results, pausing, offline mode
     * and the camera dialog set it to 1.
     */
    private int tag = 0;
    /**
     * Screen width in pixels, read in init; it sets how far the scan line moves.
     */
    private int width;
    /**
     * Makes the camera-failure dialog appear at most once, however many times that broadcast
     * arrives.
     */
    private boolean isSecondDialog = false;
    /**
     * Profile links that start with this prefix open a profile page, like the test prefix and the
     * base URL; which value applies depends on the release flag.
     */
    private String iosUrl = RequestUtils.IS_RELEASE ? "http://app-ios.example" : "http://sys-ios-test.example";
    private ImageView lineImageView;
    private static final int MESSAGE_ANIMATION = 0;
    /**
     * Path where the crop activity is told to write its output, set in startPhotoZoom and read
     * back in onActivityResult.
     */
    private String finalImagePath;
    /**
     * mLoginToken and mPcName are filled by setmLoginToken from the first login response and sent
     * with the confirmed login.
     */
    private String mLoginToken;
    /**
     * PC id parsed from the scanned code; it is passed to qrCodeLogin and logged again when the
     * login is confirmed.
     */
    private int pcId;

    /**
     * Moves the scan line layout from 30% of the width above its place to 30% below it over two
     * seconds. With a width of 1080 that is -324 to +324 px. While tag is 0 it schedules the next
     * run for when this one ends, giving a continuous loop.
     */
    private void doAnimation() {
        TranslateAnimation ta = new TranslateAnimation(0, 0, -width * 0.3f,
                width * 0.3f);  //设置滚动条扫动的幅度。-width * 0.3f为向上移动30%的屏幕。
        ta.setDuration(2000);
        anim0tionRelativeLayout.startAnimation(ta);
        if (tag == 0) {
            // The delay matches the animation length, so each cycle starts as the previous one
            // ends.
            animationHandler.sendEmptyMessageDelayed(MESSAGE_ANIMATION, 2000);
        }
    }

    /**
     * Drives the animation loop: each MESSAGE_ANIMATION message runs doAnimation, which may post
     * the next one.
     */
    private Handler animationHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MESSAGE_ANIMATION) {
                doAnimation();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Camera taken from the scanner's camera manager; getCamera refreshes it because the scanner
     * can re-create the camera when it is reinitialised.
     */
    private Camera camera;
    /**
     * Last 12 characters of the first segment of a PC login code, sent to qrCodeLogin.
     */
    private String codeStr;
    private String mPcName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsTint(false);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scan);
        helper = new PermissionHelper(this, new PermissionCallbackAdapter() {
            @Override
            public String[] getNecessaryPermissions() {
                return PermissionGroup.PERMISSION_CAMERA;
            }

            @Override
            public void requestNecessaryPermissionRationale(String[] rationPermissions, String[] failPermissions) {
                // When camera permission is refused, the helper's dialogs explain why it is
                // needed; scanning does not start.
                helper.showNecessaryRationaleDialog("相机");
            }

            @Override
            public void requestNecessaryPermissionsFail(String[] permissions) {
                helper.showNecessaryFailDialog("相机");
            }

            @Override
            public void requestPermissionsSuccess() {
                super.requestPermissionsSuccess();
                // The camera is read after a short delay rather than at once, because init has
                // only just created the scanner and the camera may not be open yet.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCamera();
                    }
                }, 100);
                init();
                initReceiver();
                lineMove();
            }
        });
        helper.requestPermissions();

    }

    /**
     * Copies the scanner's current camera into the camera field. It applies a fixed display
     * orientation for one device model, which needs it. Callers must run init first, or
     * mQRCodeScanSupport is null.
     */
    private void getCamera() {
        camera = mQRCodeScanSupport.getCameraController().getCameraManager().getCamera();
        if (camera != null) {
            if ("Nexus 5X".equals(Build.MODEL)) {
                setCameraDisplayOrientation(0, camera);
            }
        }
    }

    private PermissionHelper helper;


    /**
     * Restarts the scan line loop by clearing the stop flag and posting an animation message at
     * once.
     */
    private void lineMove() {
        tag = 0;
        Message msg = new Message();
        msg.what = MESSAGE_ANIMATION;
        animationHandler.sendMessage(msg);
    }

    /**
     * Sets the offline overlay from the current network state, then registers a receiver for
     * connectivity changes and one for the camera-failure action. Because the UI is already
     * correct, the connectivity receiver skips its first delivery.
     */
    private void initReceiver() {
        if (isNetworkAvailable(this)) {
            isNetShowUi(false);
        } else {
            isNetShowUi(true);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetWorkBroadcastReceiver = new NetWorkBroadcastReceiver();
        BroadcastManager.getInstance().registerGlobalReceiver(this, mNetWorkBroadcastReceiver, filter);
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction("com.havecamera");
        havecameraBroadcastReceiver = new HavecameraBroadcastReceiver();
        BroadcastManager.getInstance().registerGlobalReceiver(this, havecameraBroadcastReceiver, mfilter);

    }

    /**
     * Binds the views, reads the screen width for the animation and creates the scanner on the
     * preview surface. The result listener treats a null string as a scan error and a single space
     * as "nothing found", which it ignores. Any other value goes to showQrResult.
     */
    private void init() {
        anim0tionRelativeLayout = (RelativeLayout) findViewById(R.id.rl_animation);
        mBackBtn = (ImageButton) findViewById(R.id.igb_qr_back);
        lightButton = (ImageButton) findViewById(R.id.btn_light);
        photoButton = (ImageButton) findViewById(R.id.btn_photo);
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview_view);
        lineImageView = (ImageView) findViewById(R.id.imv_qrline);
        networkLinearLayout = (LinearLayout) findViewById(R.id.lnyt_networkinfo);
        WindowManager wm = this.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        mBackBtn.setOnClickListener(this);
        lightButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        mQRCodeScanSupport = new QRCodeSupport(surfaceView, new QRCodeSupport.OnResultListener() {
            @Override
            public void onScanResult(String notNullResult) {
                // The camera may not have been read yet if a result arrives before the delayed
                // getCamera call.
                if (camera == null) {
                    getCamera();
                }
                if (notNullResult == null) {
                    Toast.makeText(QRCodeScanActivity.this, getString(R.string.toast_qrcode_scan_error), Toast.LENGTH_LONG).show();
                } else if (" ".equals(notNullResult)) {

                } else {
                    showQrResult(notNullResult);
                }

            }
        });

    }


    /**
     * Handles a decoded string only when the network is up and the camera is available. It stops
     * the preview and the animation, then picks a branch from the string's shape. With at least
     * two '&' segments and the second starting "u=", the first segment is checked for a PC login
     * code. A string starting with one of the profile prefixes opens a user page. Any other string
     * that matches isUrl gets an open-URL dialog, and anything else is shown as text.
     */
    private void showQrResult(final String notNullResult) {
        if (isNetworkAvailable(QRCodeScanActivity.this)) {
            getCamera();

            if (camera != null) {
                camera.stopPreview();
                tag = 1;
                String[] useString = notNullResult.split("&");
                // The first segment counts as a PC login code only if it has at least 14
                // characters and the 14th from the end is 'c'. For "pc_c-ABCDEFGHIJKL&u=1001" the
                // first segment has length 17. charAt(3) is 'c', so pcId becomes 1001 and codeStr
                // becomes "ABCDEFGHIJKL". The one character between the 'c' and the code is
                // skipped.
                if (useString.length >= 2 && useString[1].startsWith("u=")) {
                    if (useString[0].length() >= 14 && useString[0].charAt((useString[0].length()) - 14) == 'c') {
                        String idStr = useString[1].substring(2, useString[1].length());
                        // A non-numeric id after "u=" shows the invalid-code toast and resumes
                        // scanning instead of calling the server.
                        try {
                            pcId = Integer.parseInt(idStr);
                        } catch (NumberFormatException e) {
                            onInvalidQrCode();
                            return;
                        }
                        codeStr = useString[0].substring((useString[0].length()) - 12, useString[0].length());
                        // The server answer arrives in onLoginCompletedListener, which stores the
                        // token and asks the user to confirm.
                        ApiManager.getAccountApi().qrCodeLogin(pcId, codeStr, onLoginCompletedListener);

                    } else {
                        // A string with a "u=" segment that is not a PC login code still goes
                        // through the profile, URL and text checks, the same ones used for strings
                        // without that segment.
                        if (notNullResult.startsWith("http://sys-test.example") || notNullResult.startsWith(RequestUtils.getBaseUrl()) || notNullResult.startsWith(iosUrl)) {
                            String idStr = getUserIdParam(notNullResult);
                            if (idStr == null) {
                                onInvalidQrCode();
                                return;
                            }
                            // Opens the scanned user's profile, passing the current user's id as a
                            // string and the scanned id from the sixth segment, then closes the
                            // scanner.
                            UIHelper.showUserinfoActivity(QRCodeScanActivity.this, ProfileManager.getInstance().getUserProfile().getUserId() + "", idStr, "扫一扫");
                            finish();
                        } else {
                            if (isUrl(notNullResult)) {
                                new HallAlertDialog.Builder(this)
                                        .setCancelable(false)
                                        .setDescription(getString(R.string.dialog_tips_get_url_open))
                                        .setTitle(getString(R.string.dialog_title_tips))
                                        .setPositiveButton(getString(R.string.dialog_button_open_url), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Non-release builds open the link in the in-app web
                                                // page; release builds send a VIEW intent to the
                                                // system.
                                                if (!RequestUtils.IS_RELEASE) {
                                                    ApiManager.getHallApi().showEventWebActivity(mContext, notNullResult, "");
                                                } else {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(Uri.parse(notNullResult));
                                                    startActivity(intent);
                                                }
                                            }
                                        })
                                        .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        })
                                        .show();
                            } else {
                                new HallAlertDialog.Builder(this)
                                        .setCancelable(false)
                                        .setTitle(getString(R.string.text))
                                        .setDescription(notNullResult)
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                if (camera != null) {
                                                    camera.startPreview();
                                                }
                                                lineMove();
                                            }
                                        })
                                        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                LogUtil.d("positivebutton");
                                            }
                                        })
                                        .show();
                            }

                        }

                    }
                } else if (notNullResult.startsWith("http://sys-test.example") || notNullResult.startsWith(RequestUtils.getBaseUrl()) || notNullResult.startsWith(iosUrl)) {

                    String idStr = getUserIdParam(notNullResult);
                    if (idStr == null) {
                        onInvalidQrCode();
                        return;
                    }
                    UIHelper.showUserinfoActivity(QRCodeScanActivity.this, ProfileManager.getInstance().getUserProfile().getUserId() + "", idStr, "扫一扫");
                    finish();
                } else {
                    if (isUrl(notNullResult)) {
                        new HallAlertDialog.Builder(this)
                                .setCancelable(false)
                                .setDescription(getString(R.string.dialog_tips_get_url_open))
                                .setTitle(getString(R.string.dialog_title_tips))
                                .setPositiveButton(getString(R.string.dialog_button_open_url), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (!RequestUtils.IS_RELEASE) {
                                            ApiManager.getHallApi().showEventWebActivity(mContext, notNullResult, "");
                                        } else {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(notNullResult));
                                            startActivity(intent);
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .show();
                    } else {
                        new HallAlertDialog.Builder(this)
                                .setCancelable(false)
                                .setTitle(getString(R.string.text))
                                .setDescription(notNullResult)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        if (camera != null) {
                                            camera.startPreview();
                                        }
                                        lineMove();
                                    }
                                })
                                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        LogUtil.d("positivebutton");
                                    }
                                })
                                .show();
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        // The pick result arrives in onActivityResult under PHOTO_CODE and is then sent on to
        // cropping.
        if (view.getId() == R.id.btn_photo) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, PHOTO_CODE);//采用ForResult打开
        }
        if (view.getId() == R.id.igb_qr_back) {
            finish();
        }
        if (view.getId() == R.id.btn_light) {
            // The camera is read again first, so the torch works on the current camera even after
            // the scanner has been reinitialised.
            getCamera();
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                LogUtil.e("qrcode build model: " + Build.MODEL);
                if (mbTorchEnabled) {
                    LogUtil.e("buildtype: " + Build.MODEL);
                    // On these two models the preview is stopped and restarted 20 ms after the
                    // flash mode changes; other models only set the parameters.
                    if ("vivo X6Plus D".equals(Build.MODEL) || "m1 note".equals(Build.MODEL)) {
                        lightButton.setBackgroundResource(R.drawable.ic_qr_light_pressed);
                        parameters.setFlashMode("off");
                        camera.setParameters(parameters);
                        camera.stopPreview();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (camera != null) {
                                    camera.startPreview();
                                }
                            }
                        }, 20);
                    } else {
                        lightButton.setBackgroundResource(R.drawable.ic_qr_light_pressed);
                        parameters.setFlashMode("off");
                        camera.setParameters(parameters);
                    }
                } else {
                    if ("vivo X6Plus D".equals(Build.MODEL) || "m1 note".equals(Build.MODEL)) {
                        camera.stopPreview();
                        lightButton.setBackgroundResource(R.drawable.ic_qr_light_);
                        parameters.setFlashMode("torch");
                        camera.setParameters(parameters);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                camera.startPreview();
                            }

                        }, 20);
                    } else {
                        lightButton.setBackgroundResource(R.drawable.ic_qr_light_);
                        parameters.setFlashMode("torch");
                        camera.setParameters(parameters);
                    }
                }
                // The flag flips only here, so a tap with no camera leaves the torch state and
                // icon unchanged.
                mbTorchEnabled = !mbTorchEnabled;
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mOnResume and mOnPause do nothing until init has created the scanner.
        mOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mOnPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PHOTO_CODE && resultCode == RESULT_OK) {
            // data is used only when resultCode is RESULT_OK, so a cancelled pick never reaches
            // here.
            Uri uri = data.getData();
            startPhotoZoom(uri, 500);

        }
        if (requestCode == PHOTO_CROP && resultCode == RESULT_OK) {
            Bitmap bitmap = BitmapFactory.decodeFile(finalImagePath);
            new QrCodeTask().execute(bitmap);
        }
    }

    /**
     * Asks a crop activity for a square crop scaled to size by size pixels (500 here). It has the
     * JPEG written to a new file instead of returned in the intent, which is why finalImagePath
     * must be set before the crop starts.
     */
    private void startPhotoZoom(Uri uri, int size) {//矩形裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //重要的两个参数
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        //设置为false，不会返回值，直接将图像转换为一个文件的形式放置在此路径下
        intent.putExtra("return-data", false);
        finalImagePath = initFile(this);
        Uri imageUri = Uri.fromFile(new File(finalImagePath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, PHOTO_CROP);
    }

    /**
     * Builds a new path under an "avatar" folder named after the package: on external storage when
     * it is mounted, otherwise under the data directory. A millisecond timestamp in the file name
     * makes each crop go to its own file. Only the folder is created here; the file is written
     * later by the crop activity.
     */
    private String initFile(Context context) {
        String folder;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            folder = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + context.getPackageName() + File.separator
                    + "avatar";
        } else {
            folder = Environment.getDataDirectory().getAbsolutePath()
                    + File.separator + "data" + File.separator
                    + context.getPackageName() + File.separator + "avatar";
        }
        new File(folder).mkdirs();
        String filepath = folder + File.separator
                + "IMG_" + System.currentTimeMillis() + ".jpg";

        return filepath;
    }

    /**
     * Returns true only when there is an active network that reports itself connected and in the
     * CONNECTED state; a missing service or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns the sixth '&' segment without its first seven characters, or null if there are fewer
     * than six segments or that segment is shorter than seven. "x&x&x&x&x&abcdefg42" gives "42". A
     * segment of exactly seven characters gives an empty string, not null.
     */
    private String getUserIdParam(String result) {
        String[] addStrings = result.split("&");
        if (addStrings.length > 5 && addStrings[5].length() >= 7) {
            return addStrings[5].substring(7);
        }
        return null;
    }

    /**
     * Shows the invalid-code toast and resumes scanning by restarting the preview and the scan
     * line.
     */
    private void onInvalidQrCode() {
        Toast.makeText(this, getString(R.string.toast_qrcode_invalid), Toast.LENGTH_LONG).show();
        if (camera != null) {
            camera.startPreview();
        }
        lineMove();
    }

    public boolean isUrl(String url) {
        String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern patt = Pattern.compile(regex);
        Matcher matcher = patt.matcher(url);
        return matcher.matches();
    }

    /**
     * Resumes the scanner, schedules the autofocus check 500 ms later and restarts the scan line;
     * a failure is logged instead of crashing the activity.
     */
    private void mOnResume() {
        if (mQRCodeScanSupport != null) {
            try {
                mQRCodeScanSupport.onResume();
                mHandler.postDelayed(mDelayAutoTask, 500);
                lineMove();
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * Stops the animation loop, pauses the scanner and cancels any pending autofocus task, so that
     * task can't run against a paused camera.
     */
    private void mOnPause() {
        if (mQRCodeScanSupport != null) {
            tag = 1;
            mQRCodeScanSupport.onPause();
            mHandler.removeCallbacks(mDelayAutoTask);
        }
    }

    /**
     * Updates the offline overlay on connectivity changes. The first delivery is skipped, and
     * networkNum keeps growing after that.
     */
    public class NetWorkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            LogUtil.e("broadcast");
            if (networkNum > 0) {
                if (!isNetworkAvailable(QRCodeScanActivity.this)) {
                    LogUtil.e("broadcast  true");
                    isNetShowUi(true);
                } else {
                    LogUtil.e("broadcast  false");
                    isNetShowUi(false);
                }
            }
            networkNum++;
        }
    }

    /**
     * Handles the "com.havecamera" broadcast by stopping the animation and showing a dialog that
     * closes the activity. isSecondDialog keeps repeated broadcasts from stacking dialogs.
     */
    public class HavecameraBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            if (!isSecondDialog) {
                isSecondDialog = true;
                tag = 1;
                new HallAlertDialog.Builder(QRCodeScanActivity.this)
                        .setCancelable(false)
                        .setTitle(getString(R.string.dialog_title_tips))
                        .setDescription(getString(R.string.toast_canot_getdata_please_check_permission_camera))
                        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Sets how much the window dims what is behind it; 0 removes the dim, 0.5 is used for the
     * offline state.
     */
    public void setWindowDim(float e) {
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = e;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * true shows the offline overlay: it dims the window, hides and stops the scan line and
     * disables the torch and photo buttons. false reverses each step and restarts the animation.
     */
    public void isNetShowUi(boolean isShow) {
        if (isShow == true) {
            networkLinearLayout.setVisibility(View.VISIBLE);
            setWindowDim(0.5f);
            tag = 1;
            lineImageView.setVisibility(View.INVISIBLE);
            lightButton.setEnabled(false);
            photoButton.setEnabled(false);
        } else {
            networkLinearLayout.setVisibility(View.INVISIBLE);
            lineImageView.setVisibility(View.VISIBLE);
            setWindowDim(0f);
            lineMove();
            lightButton.setEnabled(true);
            photoButton.setEnabled(true);
        }
    }

    /**
     * Runs after a resume. If the camera has no autofocus manager, the camera is reinitialised on
     * the preview surface. It then starts auto-scanning with a 2000 argument and refreshes the
     * camera field, since reinitialising may have replaced the camera.
     */
    private final Runnable mDelayAutoTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (mQRCodeScanSupport.getCameraController().getCameraManager().getAutoFocusManager() == null) {
                    // 自动对焦未就绪时重新初始化相机
                    mQRCodeScanSupport.getCameraController().initCamera(surfaceView.getHolder());
                }
                mQRCodeScanSupport.startAuto(2000);
                getCamera();
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    };

    /**
     * Decodes a QR code from a bitmap off the main thread. A null bitmap gives "", which means the
     * image could not be read; a null decode result means no code was found. Any other text goes
     * to showQrResult.
     */
    public class QrCodeTask extends AsyncTask<Bitmap, Void, String> {

        private Decoder mDecoder = new Decoder.Builder()
                .build();

        @Override
        protected String doInBackground(Bitmap... bitmap) {
            return bitmap[0] == null ? "" : mDecoder.decode(bitmap[0]);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) {
                Toast.makeText(QRCodeScanActivity.this, QRCodeScanActivity.this.getString(R.string.toast_qrcode_scan_error), Toast.LENGTH_LONG).show();
            } else if ("".equals(s)) {
                Toast.makeText(QRCodeScanActivity.this, QRCodeScanActivity.this.getString(R.string.toast_canot_getdata_please_check_permission_io), Toast.LENGTH_LONG).show();
            } else {
                showQrResult(s);
            }

        }

    }

    /**
     * Receives the server's answer to a scanned PC login code. Result 0 stores the returned token
     * and user name, then asks the user to confirm. A network error message resumes scanning. Any
     * other failure shows the invalid-code toast and closes the activity.
     */
    OnLoginCompletedListener onLoginCompletedListener = new OnLoginCompletedListener() {

        @Override
        public void onLoginCompleted(int result, String msg,
                                     HashMap<String, Object> data) {
            Log.e("qrcode", "result is " + result + "message is " + msg);
            if (result == 0) {
                LogUtil.e("qrcode   :" + data.keySet());
                String token = data.get("LoginToken").toString();
                String pcName = data.get("UserName").toString();
                setmLoginToken(token, pcName);
                showLoginDialog();
            } else if (msg.equals(getString(R.string.network_error_task))) {
                Toast.makeText(QRCodeScanActivity.this, getString(R.string.network_error_simple), Toast.LENGTH_LONG).show();
                if (camera != null) {
                    camera.startPreview();
                    lineMove();
                }
            } else {
                Toast.makeText(QRCodeScanActivity.this, getString(R.string.toast_qrcode_invalid), Toast.LENGTH_LONG).show();
                finish();
            }
        }

    };

    /**
     * Asks the user to confirm logging in the PC account. Confirming runs onClickListener;
     * cancelling shows a toast and closes the activity. When the dialog is dismissed, the camera
     * is reinitialised if autofocus is gone, and the preview and scan line restart.
     */
    public void showLoginDialog() {
        new HallAlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.dialog_title_tips))
                .setDescription(getString(R.string.toast_login_pc_account))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (mQRCodeScanSupport.getCameraController().getCameraManager().getAutoFocusManager() == null) {
                            mQRCodeScanSupport.getCameraController().initCamera(surfaceView.getHolder());
                        }
                        getCamera();
                        if (camera != null) {
                            camera.startPreview();
                            lineMove();
                        }
                    }
                })
                .setPositiveButton(getString(R.string.sure), onClickListener)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(QRCodeScanActivity.this, getString(R.string.toast_login_cancel), Toast.LENGTH_LONG).show();
                        finish();
                    }
                })
                .show();

    }

    /**
     * Confirms the PC login with the token and name saved by setmLoginToken, after checking the
     * network again. Success records an event, shows a toast and closes the activity. Failure
     * records an event and shows a toast but keeps the activity open.
     */
    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!isNetworkAvailable(QRCodeScanActivity.this)) {
                Toast.makeText(QRCodeScanActivity.this, getString(R.string.network_error_simple), Toast.LENGTH_LONG).show();
            } else {
                ApiManager.getAccountApi().loginAndCallback(mContext, 10000, mPcName, mLoginToken,
                        CommonUtils.getSdkLoginExtInfo(),
                        new AccountApi.LoginAndCallbackListener() {
                            @Override
                            public void onLoginCompleted(int result, String msg,
                                                         HashMap<String, Object> map) {
                                if (result == 0) {
                                    EventUtil.onEvent("event_qrcode_login_success");
                                    Toast.makeText(QRCodeScanActivity.this, getString(R.string.toast_tips_login_success), Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    EventUtil.onEvent("event_qrcode_login_fail");
                                    Toast.makeText(QRCodeScanActivity.this, getString(R.string.toast_qrcode_invalid), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                LogUtil.e("pcid: " + pcId);
            }
        }
    };

    /**
     * Must be called before the confirm button is pressed, since onClickListener reads these two
     * fields.
     */
    public void setmLoginToken(String loginToken, String UserName) {
        mLoginToken = loginToken;
        mPcName = UserName;
    }

    /**
     * Turns the preview to match the screen rotation. A back camera uses (orientation - degrees +
     * 360) % 360: orientation 90 at rotation 0 gives 90. A front camera adds the two, then mirrors
     * with (360 - result) % 360: orientation 270 at rotation 90 gives 0, then 0.
     */
    public void setCameraDisplayOrientation(int cameraId, Camera camera) {
        Camera.CameraInfo info =
                new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
