/*
 * Shows a bill image, read from the file path in the "gamebill" extra and scaled to 250 dp wide,
 * beside a QR code, and shares a capture of the screen to WeChat friends, WeChat timeline or QQ.
 * After the image is set, a delayed task redraws all of the scroll view's content into bitmap, and
 * that is the image that gets shared. The activity closes if that content has no height. Each
 * share outcome is sent as a "COM_SHARETO_WX" broadcast with a result code.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.uc108.gamecenter.commonutils.utils.BitmapUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.ctsharesdk.CtShareSDK;
import com.uc108.mobile.ctsharesdk.listener.CtShareListener;
import com.uc108.mobile.ctsharesdk.tools.Utils;
import com.uc108.mobile.gamecenter.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class GameBillShareActivity extends BaseActivity implements View.OnClickListener{
    private ImageView resultIgvb, gamebillIgv,qrcodeIgv, weixinFriendIgv, weixinLineIgv, qqIgv,ivClose;
    private String qrString = "http://m.gamehall.example/app-181789700.html";
    /**
     * bitmap first holds the decoded file and is then replaced by the full scroll-view capture
     * used for sharing; finishBitmap is the scaled copy shown on screen.
     */
    private Bitmap bitmap,finishBitmap;
    private String filePath;
    /**
     * Button-level share types used inside this class; returnShareType turns them into the share
     * SDK's codes.
     */
    private static final int TYPE_WEIXINFRIEND = 0;
    private static final int TYPE_WEIXINTIMELINE = 1;
    private static final int TYPE_QQFRIEND = 2;
    private ScrollView scrollView;
    private LinearLayout relativelayout,gameLL;


    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_gamebillshareactivity);
        getWindow().setBackgroundDrawableResource(R.color.color_transparent);
        initUi();
        initData();
        // The share SDK is set up before any share tap can reach CtShareSDK.share.
        CtShareSDK.init(this);
    }

    private Handler mHandler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initData() {
        // A missing file is only printed; if no bitmap is decoded, nothing is shown and bitmap
        // stays null, so shareWeChat does nothing.
        filePath = getIntent().getStringExtra("gamebill");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap = BitmapFactory.decodeStream(fis);
        if (bitmap != null) {
            // 250 dp is converted to pixels, and zoomImg scales the height by the same factor.
            finishBitmap = zoomImg(bitmap, PxUtils.dip2px(250));
            gamebillIgv.setImageBitmap(finishBitmap);
            // After 100 ms, the children's heights are summed so the capture covers all of the
            // scroll content and not just the visible part; a sum of zero or less means nothing
            // was laid out, so the activity finishes.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int h = 0;
                    for (int i = 0; i < scrollView.getChildCount(); i++) {
                        h += scrollView.getChildAt(i).getHeight();
                    }
                    if (h <= 0)
                        finish();
                    else {
                        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        scrollView.draw(canvas);
                    }
                }
            }, 100);

        }
    }

    /**
     * Scales both axes by newWidth / width to keep the aspect ratio, with filtering; for example a
     * 1000×1600 image scaled to 500 becomes 500×800.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth) {
        // 得到图片的宽，高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    private void initUi() {
        qrcodeIgv = (ImageView) findViewById(R.id.igv_qrcode);
        // The QR image comes from the profile API for qrString while the views are being bound.
        qrcodeIgv.setImageBitmap(getRealQrcode());
        weixinFriendIgv = (ImageView) findViewById(R.id.igv_weixinfriend);
        weixinFriendIgv.setOnClickListener(this);
        weixinLineIgv = (ImageView) findViewById(R.id.igv_weixinline);
        weixinLineIgv.setOnClickListener(this);
        qqIgv = (ImageView) findViewById(R.id.igv_qqfriend);
        qqIgv.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scv_screenshot);
        gameLL = (LinearLayout) findViewById(R.id.ll_gamebill);
        resultIgvb = (ImageView) findViewById(R.id.igv_result);
        gamebillIgv = (ImageView) findViewById(R.id.igv_gamebill);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Shares the current bitmap after compressing it with BitmapUtils.compressBitmap and the given
     * arguments. The map keys are passed to the SDK as they are. Toasts are posted through
     * runOnUiThread, and each outcome also sends a broadcast.
     */
    private void shareWeChat(int type) {
        if (bitmap != null) {
            // Logs the uncompressed size as row bytes × height; for example, a 1080 px ARGB_8888
            // row of 4320 bytes × 2000 rows gives 8640000.
            LogUtil.e("share image byte " + bitmap.getRowBytes() * bitmap.getHeight());
            HashMap<Object, Object> cpInfo = new HashMap<Object, Object>();
            cpInfo.put("Activity", this);
            cpInfo.put(0, 1);
            cpInfo.put(6, BitmapUtils.compressBitmap(bitmap, 200.0f, 2500));
            CtShareSDK.share(returnShareType(type), false, cpInfo, new CtShareListener() {
                @Override
                public void onComplete(int action, HashMap<String, Object> hashMap) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.share_success), Toast.LENGTH_LONG).show();
                        }
                    });
                    sendResultBroadcast(1);
                }

                @Override
                public void onError(int i, String s) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.share_fail), Toast.LENGTH_LONG).show();
                        }
                    });
                    sendResultBroadcast(2);
                }

                @Override
                public void onCancel() {
                    sendResultBroadcast(3);
                }
            });
            // Finishes right after starting the share without waiting for the outcome; the
            // callbacks still send their broadcasts.
            finish();
        }

    }
    /**
     * resultcode 1 分享成功
     * resultcode 2 分享失败
     * resultcode 3 分享取消
     */
    private void sendResultBroadcast(int resultcode) {
        // Receivers must match this action string and read the "result" extra.
        Intent intent = new Intent("COM_SHARETO_WX");
        intent.putExtra("result", resultcode);
        sendBroadcast(intent);
    }

    /**
     * QQ friend maps to SDK code 3, not 2, and any unknown type falls back to 0, the same code as
     * WeChat friend.
     */
    private int returnShareType(int type) {
        switch (type) {
            case TYPE_WEIXINFRIEND:
                return 0;
            case TYPE_WEIXINTIMELINE:
                return 1;
            case TYPE_QQFRIEND:
                return 3;
            default:
                return 0;

        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Fast repeat taps are ignored entirely; when offline, a non-repeating toast replaces the
        // share.
        if (!CommonUtils.isFastDouleClick()) {
            if(NetUtils.hasNetWork()){
                // Each tap logs its events and shares the picture; QQ is tried only when its
                // client is installed.
                if (i == R.id.igv_weixinfriend) {
                    EventUtil.onEvent("playtogether.myrecord.share.click");
                    EventUtil.onEvent("playtogether.myrecord.share.wechat.click");
                    shareWeChat(TYPE_WEIXINFRIEND);
                } else if (i == R.id.igv_weixinline) {
                    EventUtil.onEvent("playtogether.myrecord.share.click");
                    EventUtil.onEvent("playtogether.myrecord.share.moment.click");
                    shareWeChat(TYPE_WEIXINTIMELINE);
                } else if (i == R.id.igv_qqfriend) {
                    EventUtil.onEvent("playtogether.myrecord.share.click");
                    EventUtil.onEvent("playtogether.myrecord.share.qq.click");
                    if (Utils.isQQClientAvailable(this))
                        shareWeChat(TYPE_QQFRIEND);
                    else
                        ToastUtils.showToast(getString(R.string.toast_tips_uninstasll_qq),0);
                    return;
                }
            }else{
            	ToastUtils.showToastNoRepeat(R.string.net_disconnect);
            }
        }

    }

    /**
     * Called from initUi, so the QR image is fetched once when the activity is created.
     */
    public Bitmap getRealQrcode() {
       return ApiManager.getProfileApi().getQrBitmap(qrString);
    }
}
