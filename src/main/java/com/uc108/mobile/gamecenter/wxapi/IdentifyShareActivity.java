/*
 * An activity that shows one of three dialog layouts picked by the `type` extra: 0 inflates the
 * start-vote stub, 1 the in-progress stub with a vote percentage, and 2 the success stub. Its
 * buttons either finish the activity or share a vote link to a WeChat chat or Moments through
 * `CtShareSDK`. The share outcome is sent as a `COM_SHARETO_WX` broadcast whose `result` is 1 on
 * success, 2 on error and 3 on cancel. The link is built once from the user profile and the intent
 * extras. `getResources` also forces the default font scale so system text size does not change
 * the layout.
 */
package com.uc108.mobile.gamecenter.wxapi;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.ctsharesdk.CtShareSDK;
import com.uc108.mobile.ctsharesdk.listener.CtShareListener;
import com.uc108.mobile.gamecenter.R;

import java.text.DecimalFormat;
import java.util.HashMap;

public class IdentifyShareActivity extends BaseActivity implements View.OnClickListener {

    private View inIdentifyView;
    private ImageButton inWxLineIbt;
    private ImageButton inWxFriendIbt;
    private ImageButton cancelIbt;
    private View startIdentifyView;
    private ImageButton wantWxLineIbt;
    private ImageButton wantWxFriendIbt;
    private View identifySuccessView;
    private Button suerBtn;
    private int age, sex;
    private String preavator,avator,area;
    private int type;
    /**
     * The base vote address. `initUrl` appends the user query to it the first time a share starts.
     */
    private String shareUrl=RequestUtils.getUserUrl()+"/activity/vote/";

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_identifyshare);
        CtShareSDK.init(this);
        age=getIntent().getIntExtra("age", 0);
        sex=getIntent().getIntExtra("sex", 0);
        avator=getIntent().getStringExtra("avator");
        preavator=getIntent().getStringExtra("preavator");
        area=getIntent().getStringExtra("area");
        // A missing `type` gives -1, which matches no branch in `initUI`, so no dialog view is
        // inflated.
        type=getIntent().getIntExtra("type",-1);
        initUI(type);
    }

    private void initUI(int type) {
        if (type == 0) {
            // With no `totalNum` extra, 8 votes are assumed to be needed.
            int totalNum = getIntent().getIntExtra("totalNum", 8);
            startIdentifyView = ((ViewStub) findViewById(R.id.vs_dialog_wantidentify)).inflate();
            wantWxLineIbt = (ImageButton) startIdentifyView.findViewById(R.id.ibt_wantidentify_weixinline);
            wantWxFriendIbt = (ImageButton) startIdentifyView.findViewById(R.id.ibt_wantidentify_weixinfriend);
            cancelIbt = (ImageButton) startIdentifyView.findViewById(R.id.btn_cancel);
            TextView totalNumTv = (TextView) startIdentifyView.findViewById(R.id.tv_wantidentify_totalnum);
            totalNumTv.setText("召集" + totalNum + "个小伙伴帮忙投票即可参与上榜");
            cancelIbt.setOnClickListener(this);
            wantWxFriendIbt.setOnClickListener(this);
            wantWxLineIbt.setOnClickListener(this);
        } else if (type == 1) {
            int totalNum = getIntent().getIntExtra("totalNum", 8);
            int curNum = getIntent().getIntExtra("curNum", 0);
            int needNum=totalNum-curNum;
            inIdentifyView = ((ViewStub) findViewById(R.id.vs_dialog_inidentify)).inflate();
            inWxLineIbt = (ImageButton) inIdentifyView.findViewById(R.id.ibt_inidentify_weixinline);
            inWxFriendIbt = (ImageButton) inIdentifyView.findViewById(R.id.ibt_inidentify_weixinfriend);
            cancelIbt = (ImageButton) inIdentifyView.findViewById(R.id.btn_cancel);
            TextView progressTv = (TextView) inIdentifyView.findViewById(R.id.tv_inidentify_progress_);
            ProgressBar progressBar = (ProgressBar) inIdentifyView.findViewById(R.id.pb_inidentify_progress);
            double progress = 0.0;
            // A zero total skips the division and leaves the remaining share at 0.
            if (totalNum != 0) {
                // The percentage still to collect. For total 8 and current 3: 100 - 37.5 = 62.5,
                // which `DecimalFormat("#")`, rounding half-even, formats as "62".
                progress = 100 - curNum * 100 * 1.0 / totalNum;
            }
            DecimalFormat df=new DecimalFormat("#");
            String mprogress=df.format(progress);
            if(curNum==0){
                progressTv.setText("加油！");
            }else{
                progressTv.setText("加油！还剩" +mprogress + "%");
            }

            // Parsing the formatted string keeps the bar consistent with the text's rounding. In
            // the example, the bar shows 38, the part already done.
            progressBar.setProgress(100-Integer.parseInt(mprogress));
            TextView tip1Tv = (TextView) inIdentifyView.findViewById(R.id.tv_tips1);
            tip1Tv.setText("还需要" + needNum + "个小伙伴投票~");
            cancelIbt.setOnClickListener(this);
            inWxLineIbt.setOnClickListener(this);
            inWxFriendIbt.setOnClickListener(this);
        } else if (type == 2) {
            identifySuccessView = ((ViewStub) findViewById(R.id.vs_dialog_identifysuccess)).inflate();
            suerBtn = (Button) identifySuccessView.findViewById(R.id.btn_sure);
            suerBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated taps in quick succession are ignored.
        if (CommonUtils.isFastDouleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ibt_inidentify_weixinfriend:
            case R.id.ibt_wantidentify_weixinfriend:
                // Without a network, a toast is shown and no share is attempted. The Moments case
                // below does the same.
                if(!NetUtils.hasNetWork()){
                    ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                    return;
                }
                shareWeChat(false);
                break;
            case R.id.ibt_inidentify_weixinline:
            case R.id.ibt_wantidentify_weixinline:
                if(!NetUtils.hasNetWork()){
                    ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                    return;
                }
                shareWeChat(true);
                break;
            case R.id.btn_cancel:
                 finish();
                break;
            case R.id.btn_sure:
                finish();
                break;
        }
    }

    private void shareWeChat(boolean isWXMoments) {
        EventUtil.onEvent("event_number_click_share");
        HashMap<Object, Object> cpInfo = new HashMap<>();
        cpInfo.put(0, 2);
        // `tag` is 0 only before the first `initUrl`, so the query string is appended at most once
        // per activity instance.
        if(tag==0){
            initUrl();
        }
        // Per the adjacent comments, key 3 carries the share text, 6 the thumbnail and 1 the
        // Moments message. Key 8 carries the built link.
        cpInfo.put(8, shareUrl);

        //分享文字
        cpInfo.put(3,  "在同城游，成为明星只需要动动手指就行！帮我完成本地认证，一步一步走向星光大道！");
        //缩小分享到微信的图标
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // Only icons larger than 100 on both sides are scaled to 100x100. The source bitmap is
        // recycled once the scaled copy exists; smaller icons are passed unchanged.
        if(bitmap.getHeight()>100&&bitmap.getWidth()>100){
            Bitmap bitmapTemp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            cpInfo.put(6, bitmapTemp);
            bitmap.recycle();
        }else{
            cpInfo.put(6, bitmap);
        }
        //自定义微信朋友圈信息
        cpInfo.put(1, "想拥有“明星”认证，成为网红，只需要……");
        // Scene 1 targets Moments and 0 a single chat.
        int scence = isWXMoments ? 1 : 0;
        CtShareSDK.share(scence, false, cpInfo, new CtShareListener() {

            @Override
            public void onError(int arg0, String arg1) {
                // The toast is posted to the UI thread because the callback's thread is not fixed
                // here. The broadcast is sent directly.
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.showLongToastNoRepeat(R.string.share_fail);
                    }
                });
                sendResultBroadcast(2);
            }

            @Override
            public void onComplete(int arg0, HashMap<String, Object> arg1) {
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.showLongToastNoRepeat(R.string.share_success);
                    }
                });
                sendResultBroadcast(1);

                EventUtil.onEvent("event_number_success_share");

            }

            @Override
            public void onCancel() {
                sendResultBroadcast(3);

            }
        });

        // The activity closes right after handing the share to the SDK, without waiting for any
        // callback.
        finish();
    }

    /**
     * Receivers filtering on `COM_SHARETO_WX` read `result` as 1 success, 2 error, 3 cancel.
     */
    private void sendResultBroadcast(int result) {
        Intent intent = new Intent("COM_SHARETO_WX");
        intent.putExtra("result", result);
        sendBroadcast(intent);
    }

    private int tag=0;
    private void initUrl(){
        // Produces `shareUrl` followed by
        // `?username=...&userid=...&area=...&avator=...&preavator=...&sex=...&age=...`, taking
        // values from the profile and the intent extras read in `onCreate`.
        StringBuffer urlSb=new StringBuffer();
        urlSb.append(shareUrl);
        urlSb.append("?username="+ProfileManager.getInstance().getUserProfile().getNickName());
        urlSb.append("&userid="+ProfileManager.getInstance().getUserProfile().getUserId());
        urlSb.append("&area="+area);
        urlSb.append("&avator="+avator);
        urlSb.append("&preavator="+preavator);
        urlSb.append("&sex="+sex);
        urlSb.append("&age="+age);
        shareUrl=urlSb.toString();
        tag=1;
    }
    //防止系统字体影响布局
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // When the font scale is not 1, the shared `Resources` is updated with a default
        // configuration, which has a font scale of 1. Every caller then gets unscaled text sizes.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults(); // 设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the default configuration whenever a change brings a non-default font scale.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }


}
