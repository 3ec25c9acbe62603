/*
 * Shows a share panel with close, WeChat friend, WeChat timeline and QQ friend buttons, and hands
 * the chosen share to CtShareSDK. Share data is read once from the launching Intent into fields,
 * either from a serialized Share object or from separate extras. A click checks the network, then
 * either fills a parameter map with text, link and icon at once or first downloads a large image,
 * and both paths end in doShare. SDK callbacks show a toast, log an event and broadcast a result
 * code. WeChat shares close the page right after the SDK call, while QQ shares close only on a
 * callback or on onActivityResult.
 */
package com.uc108.mobile.gamecenter.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;
import com.uc108.gamecenter.commonutils.utils.BitmapUtils;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.ctsharesdk.CtShareSDK;
import com.uc108.mobile.ctsharesdk.listener.CtShareListener;
import com.uc108.mobile.ctsharesdk.tools.Utils;
import com.uc108.mobile.gamecenter.R;

import java.util.HashMap;

/**
 * 微信分享页面
 * Class Name: com.uc108.mobile.gamecenter.wxapi.ShareApp2WXActivity.java
 */
public class ShareApp2WXActivity extends BaseActivity {
    /**
     * When the Intent's "decodeType" extra equals this value, all share fields come from one
     * serialized Share extra instead of separate extras.
     */
    public static final String DECODE_TYPE_1 = "decode_type_1";
    private static final int TYPE_WEIXINFRIEND = 0;//0微信好友
    private static final int TYPE_WEIXINTIMELINE = 1;//1微信朋友圈
    /**
     * TYPE_WORDS, TYPE_IMAGE and TYPE_ALL are compared only with the shareType field, and
     * TYPE_QQFRIEND only with a share target, so TYPE_QQFRIEND and TYPE_IMAGE both being 2 never
     * collides.
     */
    private static final int TYPE_WORDS = 1, TYPE_IMAGE = 2, TYPE_ALL = 3, TYPE_QQFRIEND = 2;// shareType：1文字，2图片，3文字、图片；分享目标：2分享到QQ好友
    private String shareUrl;
    private String shareContent;
    private String shareGamePackage;
    private String imageUrl;
    private String shareTitle;
    private TextView mTVShareFriends, mTVShareTimeline, mTVShareQQFriends;
    /**
     * 关闭
     */
    private ImageButton mIbtnClose;
    /**
     * 是否来自于web分享
     */
    private boolean isFromWeb;
    private String shareId;
    private String bigImgUrl;
    /**
     * At -1, or any value other than TYPE_IMAGE or TYPE_ALL, both targets take the text-and-link
     * path.
     */
    private int shareType = -1;//默认为-1，传进来什么就是什么

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are filled before the SDK is initialised and listeners are attached, so a click
        // always sees the Intent's data.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app_simple);
        initParams();
        CtShareSDK.init(this);
        initUI();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // In the Share branch shareGamePackage stays null and isFromWeb is false; in the
            // extras branch a missing "isFromWeb" reads as false and a missing "shareType" as -1.
            String decodeType = intent.getStringExtra("decodeType");
            if (DECODE_TYPE_1.equals(decodeType)) {
                Share share = (Share) intent.getSerializableExtra("share");
                LogUtil.d("thmShare share = " + share.toString());
                shareUrl = share.getUrl();
                shareContent = share.getContent();
                imageUrl = share.getImgUrl();
                shareTitle = share.getTitle();
                shareId = share.getId();
                shareType = share.getShareType();
                bigImgUrl = share.getBigImgUrl();
                isFromWeb = false;
            } else {
                shareUrl = intent.getStringExtra("shareUrl");
                shareContent = intent.getStringExtra("shareContent");
                shareGamePackage = intent.getStringExtra("shareGamePackage");
                imageUrl = intent.getStringExtra("imageUrl");
                shareTitle = intent.getStringExtra("shareTitle");
                isFromWeb = intent.getBooleanExtra("isFromWeb", false);
                bigImgUrl = intent.getStringExtra("bigImgUrl");
                shareType = intent.getIntExtra("shareType", -1);
            }
        }
    }

    private void initUI() {
        mIbtnClose = (ImageButton) findViewById(R.id.ibtn_close);
        mIbtnClose.setOnClickListener(mOnClickListener);
        mTVShareFriends = (TextView) findViewById(R.id.tv_share_wx_friend);
        mTVShareFriends.setOnClickListener(mOnClickListener);
        mTVShareTimeline = (TextView) findViewById(R.id.tv_share_wx_timeline);
        mTVShareTimeline.setOnClickListener(mOnClickListener);
        mTVShareQQFriends = (TextView) findViewById(R.id.tv_share_qq);
        mTVShareQQFriends.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each share button returns early with a toast when offline; the QQ button also needs
            // an installed QQ client, otherwise it only shows a toast.
            if (v == mIbtnClose) {
                finish();
            } else if (v == mTVShareFriends) {
                if (noNetWork())
                    return;
                share(TYPE_WEIXINFRIEND);
            } else if (v == mTVShareTimeline) {
                if (noNetWork())
                    return;
                share(TYPE_WEIXINTIMELINE);
            } else if (v == mTVShareQQFriends) {
                if (noNetWork())
                    return;
                if (Utils.isQQClientAvailable(ShareApp2WXActivity.this)) {
                    share(TYPE_QQFRIEND);
                } else {
                    ToastUtils.showToast(ShareApp2WXActivity.this.getString(R.string.toast_tips_uninstasll_qq), Toast.LENGTH_SHORT);
                }

            }
        }
    };

    /**
     * Returns true, after a toast, when NetUtils reports no network, so callers stop before
     * building a share.
     */
    private boolean noNetWork() {
        boolean f = false;
        if (!NetUtils.hasNetWork()) {
            ToastUtils.showToastNoRepeat(R.string.net_disconnect);
            f = true;
        }
        return f;
    }

    /**
     * 分享
     *
     * @param type 0微信好友，1微信朋友圈，2QQ好友
     */
    private void share(final int type) {
        // Key 0 starts at 2 for every share; shareBigImg overwrites it with 1 on the image path.
        // The "Activity" entry passes this activity to the SDK.
        final HashMap<Object, Object> cpInfo = new HashMap<Object, Object>();
        cpInfo.put(0, 2);
        cpInfo.put("Activity", this);//上下文，类型为：Activity
        switch (type) {
            case TYPE_WEIXINFRIEND:
            case TYPE_QQFRIEND:
                shareToFriend(cpInfo, type);
                break;
            case TYPE_WEIXINTIMELINE:
                shareToWechatTimeLine(cpInfo, type);
                break;
        }
    }

    /**
     * 调用SDK执行分享
     *
     * @param cpInfo
     */
    private void doShare(final HashMap<Object, Object> cpInfo, final int type) {
        // returnShareType converts the panel's target into the SDK's code. The listener keeps the
        // panel's own type, not the SDK's callback type, so events and delayFinish act on the
        // target the user chose.
        CtShareSDK.share(returnShareType(type), false, cpInfo, new CtShareListener() {
            @Override
            public void onError(int type1, String msg) {
                onShareError(type);
                delayFinish(type);
            }

            @Override
            public void onComplete(int putType, HashMap<String, Object> getInfo) {
                onShareComplete(type);
                delayFinish(type);
            }

            @Override
            public void onCancel() {
                onShareCancle();
                delayFinish(type);
            }
        });
        // When the hall API reports user task time, completing the share task is requested 3
        // seconds after the SDK call, whatever the share's outcome.
        if (ApiManager.getHallApi().getIsInUserTaskTime()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    compelteTask();
                }
            }, 3000);
        }
        // WeChat targets close the page at once; QQ keeps the activity alive so its result can
        // arrive through the listener or onActivityResult, where delayFinish closes it.
        if (type != TYPE_QQFRIEND) {
            finish();
        }
    }

    /**
     * 分享到朋友
     *
     * @param cpInfo
     */
    private void shareToFriend(final HashMap<Object, Object> cpInfo, final int type) {
        // Only shareType 2 downloads bigImgUrl for a friend or QQ share; shareType 3 still takes
        // the text path here, unlike the timeline.
        if (shareType == TYPE_IMAGE) {//1文字，2图片，3文字、图片
            getbitmap(bigImgUrl, cpInfo, type);
        } else {
            if (isFromWeb) {
                shareTextFromH5(cpInfo, type);
            } else {
                shareTextFromApp(cpInfo, type);
            }
            // doShare runs only on the text path here; on the image path getbitmap starts it after
            // the download.
            doShare(cpInfo, type);
        }
    }

    /**
     * 微信朋友圈
     *
     * @param cpInfo
     */
    private void shareToWechatTimeLine(final HashMap<Object, Object> cpInfo, final int type) {
        // For the timeline both shareType 2 and 3 download the big image, so a shareType of 3
        // shares text to friends but an image to the timeline.
        if (shareType == TYPE_IMAGE || shareType == TYPE_ALL) {//1文字，2图片，3文字、图片
            getbitmap(bigImgUrl, cpInfo, type);
        } else {
            if (isFromWeb) {
                shareTextFromH5(cpInfo, type);
            } else {
                shareTextFromApp(cpInfo, type);
            }
            doShare(cpInfo, type);
        }
    }

    /**
     * 来自H5的分享内容
     *
     * @param cpInfo
     * @param type
     */
    private void shareTextFromH5(HashMap<Object, Object> cpInfo, int type) {
        // Stores the link under key 8, an image URL under key 5 or, when none is given, the
        // full-size launcher icon as a Bitmap under key 6, then a title under key 1 and content
        // under key 3, each with a resource string as fallback.
        cpInfo.put(8, shareUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            cpInfo.put(6, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        } else {
            cpInfo.put(5, imageUrl);
        }
        if (TextUtils.isEmpty(shareTitle)) {
            cpInfo.put(1, getResources().getString(R.string.tcy));
        } else {
            cpInfo.put(1, shareTitle);
        }
        if (TextUtils.isEmpty(shareContent)) {
            cpInfo.put(3, getResources().getString(R.string.share_description));
        } else {
            cpInfo.put(3, shareContent);
        }
    }

    /**
     * 自己app分享
     *
     * @param cpInfo
     * @param type
     */
    private void shareTextFromApp(HashMap<Object, Object> cpInfo, int type) {
        if (TextUtils.isEmpty(shareUrl)) {
            // A missing link is replaced by the share_url format filled with the channel, and is
            // written back to the field, so later shares from this page reuse the same link.
            shareUrl = String.format(getString(R.string.share_url), ChannelUtils.getTcyChannel());

            cpInfo.put(8, shareUrl);
        } else {
            cpInfo.put(8, shareUrl);
        }
        if (TextUtils.isEmpty(imageUrl)) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            // Scaled only when both sides exceed 100: a 144x144 icon becomes exactly 100x100,
            // while 120x80 or 96x96 is passed unchanged. The original is recycled only after the
            // scaled copy is stored.
            if (bitmap.getHeight() > 100 && bitmap.getWidth() > 100) {//缩放为100x100
                Bitmap bitmapTemp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                cpInfo.put(6, bitmapTemp);
                bitmap.recycle();
            } else {
                cpInfo.put(6, bitmap);
            }
        } else {
            cpInfo.put(5, imageUrl);
        }
        if (TextUtils.isEmpty(shareTitle)) {
            // Without a title, the timeline uses the share_description string and other targets
            // use the tcy string.
            cpInfo.put(1, type == TYPE_WEIXINTIMELINE ? getResources().getString(R.string.share_description) : getResources().getString(R.string.tcy));
        } else {
            cpInfo.put(1, shareTitle);
        }
        if (TextUtils.isEmpty(shareContent)) {
            cpInfo.put(3, getResources().getString(R.string.share_description));
        } else {
            cpInfo.put(3, shareContent);
        }
    }

    /**
     * 大图片分享
     *
     * @param cpInfo
     * @param bitmap
     * @param type
     */
    private void shareBigImg(final HashMap<Object, Object> cpInfo, Bitmap bitmap, final int type) {
        // Sets key 0 to 1 and puts the image Bitmap under key 6. When bigImgUrl is empty the
        // downloaded bitmap is ignored and the launcher icon is used uncompressed; otherwise the
        // bitmap passes through BitmapUtils.compressBitmap with 400.0F and 2500.
        cpInfo.put(0, 1);
        if (TextUtils.isEmpty(bigImgUrl)) {
            cpInfo.put(6, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        } else {
            cpInfo.put(6, BitmapUtils.compressBitmap(bitmap, 400.0F, 2500));
        }
        doShare(cpInfo, type);
    }

    /**
     * Loads the image through HallImageLoader. Only state 0 leads to a share, started on the UI
     * thread via runOnUiThread. Any other state calls onShareError, and no SDK share or
     * delayFinish follows.
     */
    public void getbitmap(String imageUri, final HashMap<Object, Object> cpInfo, final int type) {
        HallImageLoader.getInstance().loadImage(imageUri, new CtImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(int state, String msg, View view, final Bitmap loadedImage, String imageUri) {
                if (state == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareBigImg(cpInfo, loadedImage, type);
                        }
                    });
                } else {
                    onShareError(type);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onShareError(int type) {
        // The toast is posted with runOnUiThread so it shows on the main thread whichever thread
        // reports the error.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastNoRepeat(R.string.share_fail);
            }
        });

        // Logs the failure event with shareGamePackage, which is null for Share-object launches,
        // then broadcasts "COM_SHARETO_WX" with result 2.
        EventUtil.onEvent(returnShareEventFail(type), shareGamePackage);
        Intent intent = new Intent("COM_SHARETO_WX");
        intent.putExtra("result", 2);
        sendBroadcast(intent);

    }

    private void onShareComplete(int type) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastNoRepeat(R.string.share_success);
            }
        });
        // Logs the success event and broadcasts "COM_SHARETO_WX" with result 1.
        EventUtil.onEvent(returnShareEventSuccess(type), shareGamePackage);

        Intent intent = new Intent("COM_SHARETO_WX");
        intent.putExtra("result", 1);
        Log.e("cdh_sharedd", "sss");
        sendBroadcast(intent);

    }

    /**
     * Broadcasts result 3 on cancel and logs no analytics event, unlike success and failure.
     */
    private void onShareCancle() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastNoRepeat(R.string.share_cancle);
            }
        });

        Intent intent = new Intent("COM_SHARETO_WX");
        intent.putExtra("result", 3);
        sendBroadcast(intent);

    }

    /**
     * 调用ctframework sdk 的分享 传入type与内部type对应
     *
     * @param type
     * @return
     */
    private int returnShareType(int type) {
        // Maps panel targets to SDK codes: WeChat friend 0 to 0, timeline 1 to 1, QQ friend 2 to
        // 3, and any other value to 0.
        int result = 0;
        if (type == TYPE_QQFRIEND) {
            result = 3;
        } else if (type == TYPE_WEIXINFRIEND) {
            result = 0;
        } else if (type == TYPE_WEIXINTIMELINE) {
            result = 1;
        }
        return result;
    }

    /**
     * 根据type返回不同分享成功事件id
     *
     * @param type
     * @return
     */
    private String returnShareEventSuccess(int type) {
        // QQ and unknown targets report the same session success id as WeChat friend; only the
        // timeline has its own id.
        String eventId;
        if (type == TYPE_QQFRIEND) {
            eventId = "sharewxsessionsuccess";
        } else if (type == TYPE_WEIXINFRIEND) {
            eventId = "sharewxsessionsuccess";
        } else if (type == TYPE_WEIXINTIMELINE) {
            eventId = "sharewxtimelinesuccess";
        } else {
            eventId = "sharewxsessionsuccess";
        }
        return eventId;
    }

    /**
     * 根据type返回不同分享失败事件id
     *
     * @param type
     * @return
     */
    private String returnShareEventFail(int type) {
        // Same mapping as returnShareEventSuccess, with failure ids.
        String eventId;
        if (type == TYPE_QQFRIEND) {
            eventId = "sharewxsessionfail";
        } else if (type == TYPE_WEIXINFRIEND) {
            eventId = "sharewxsessionfail";
        } else if (type == TYPE_WEIXINTIMELINE) {
            eventId = "sharewxtimelinefail";
        } else {
            eventId = "sharewxsessionfail";
        }
        return eventId;
    }

    /**
     * 完成分享任务
     */
    private void compelteTask() {
        // Passes 1 and 3 to completeTask. A refresh broadcast is sent only when the API succeeds
        // and reports type 0; onError does nothing.
        ApiManager.getProfileApi().completeTask(new ProfileApi.CompleteTaskInImplListener() {
            @Override
            public void onResult(int type, boolean apiSuccess, String content) {
                if (apiSuccess && type == 0) {
                    //完成了分享任务,发送通知提醒任务中心刷新
                    sendBroadcast();
                }
            }

            @Override
            public void onError() {

            }
        }, 1, 3);
    }

    /**
     * 发送通知到任务中心刷新数据
     */
    private void sendBroadcast() {
        // This no-argument overload is separate from Context.sendBroadcast(Intent). It sends
        // "ACTION_TASK_STATE_CHANGED" through mContext and sends nothing when mContext is null.
        if (null != mContext) {
            Intent intent = new Intent();
            intent.setAction("ACTION_TASK_STATE_CHANGED");
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the SDK first, then the page is closed as for a QQ share,
        // whatever the request code.
        CtShareSDK.onActivityResult(requestCode, resultCode, data);
        delayFinish(TYPE_QQFRIEND);
    }

    /**
     * Closes the page only for QQ, because doShare has already called finish for the WeChat
     * targets.
     */
    public void delayFinish(int type) {
        if (type == TYPE_QQFRIEND) {
            finish();
        }

    }
}
