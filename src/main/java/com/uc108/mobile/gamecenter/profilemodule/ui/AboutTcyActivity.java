/*
 * Shows an about screen with the user id, channel, device model, OS release and app version. The
 * screen closes on a slide gesture, the back button or the system back key. Tapping the scroll
 * view's content quickly enough reveals a hidden row that opens DebugSettingsActivity. The tap
 * counter and the unlocked flag are static, so they last across instances for the life of the
 * process, while the last tap time starts again at zero with each new instance. initToolBar, when
 * called, stretches the toolbar under a translucent status bar.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.SlidingFinishRLView;
import com.uc108.mobile.gamecenter.profilemodule.DebugSettingsActivity;
import com.uc108.mobile.gamecenter.profilemodule.R;

/**
 * 关于页面
 */
public class AboutTcyActivity extends BaseActivity {

    /**
     * Static, so quick taps from an earlier visit still count toward the unlock.
     */
    private static int clickCount;
    /**
     * Once true it stays true until the process ends, so later visits show the debug row at once.
     */
    private static boolean debugMode;
    private static int DEBUG_COUNT = 10;
    private long lastClickTime;
    private LinearLayout llDebug;
    private TextView userIdTextView;
    private TextView channelIdTextView;
    private TextView phoneTypeTextView;
    private TextView phoneSystemTextView;
    private TextView settingTcyAppVerstion;
    private SlidingFinishRLView slidingFinishRLView;
    private ImageButton mBackIBtn;
    private LinearLayout mLinerLayout;
    private ScrollView aboutTcySV;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_about_tcy);
        aboutTcySV = (ScrollView) findViewById(R.id.about_tcy_sv);
        slidingFinishRLView = (SlidingFinishRLView) findViewById(R.id.silding_finish_rl);
        slidingFinishRLView.setOnSildingFinishListener(new SlidingFinishRLView.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        slidingFinishRLView.setTouchView(aboutTcySV);
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        llDebug = (LinearLayout) findViewById(R.id.llDebug);
        showInfo();
        initDebugMode();
    }

    private void initDebugMode() {
        // Each tap within 500 ms of the previous one adds one, and a longer gap or a clock that
        // moved backwards resets the count to zero. The first tap in a fresh instance sees a zero
        // gap and counts, so ten quick taps unlock the row. After a pause, the slow tap itself
        // resets the count to zero, and ten more quick taps are needed.
        aboutTcySV.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!debugMode) {
                    long clickTime = System.currentTimeMillis();
                    if (lastClickTime == 0) {
                        lastClickTime = clickTime;
                    }
                    long diff = clickTime - lastClickTime;
                    if (diff >= 0 && diff <= 500) {
                        clickCount++;
                    } else {
                        clickCount = 0;
                    }
                    lastClickTime = clickTime;
                    // Testing equality is enough: counting runs only while debugMode is false, and
                    // reaching ten sets it, so the count never passes ten.
                    if (clickCount == DEBUG_COUNT) {
                        debugMode = true;
                        llDebug.setVisibility(View.VISIBLE);
                        ToastUtils.showToast("点击按钮打开调试设置", 1000);
                    }
                }
            }
        });

        // Handles a reopened screen after an earlier unlock, where the tap branch above no longer
        // runs.
        if (debugMode) {
            llDebug.setVisibility(View.VISIBLE);
        }

        llDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutTcyActivity.this, DebugSettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the default layout.
     */
    private void initToolBar() {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        final RelativeLayout toolBarRL = (RelativeLayout) findViewById(R.id.toolbar_rl);
        ViewTreeObserver vto = toolBarRL.getViewTreeObserver();
        // Runs on every layout pass because the listener is not removed. Each pass reads the
        // status bar height as the top of the visible frame and adds it to the toolbar height. For
        // example, a 48 px toolbar with a 24 px status bar gives 72 px, and the back button gets a
        // 24 px top margin.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                Rect localRect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
                int statusHeight = localRect.top;
                RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelOffset(R.dimen.toolbar_height) + statusHeight);
                toolBarRL.setLayoutParams(toolbarParams);

                RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(mBackIBtn.getLayoutParams());
                btnParams.setMargins(0, statusHeight, 0, 0);
                mBackIBtn.setLayoutParams(btnParams);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the module's exit animation only to the system back key, not to the slide
        // gesture or the back button.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
    }

    private void showInfo() {
        userIdTextView = (TextView) findViewById(R.id.setting_userid);
        channelIdTextView = (TextView) findViewById(R.id.setting_channelid);
        phoneTypeTextView = (TextView) findViewById(R.id.setting_phonetype);
        phoneSystemTextView = (TextView) findViewById(R.id.setting_phonesystem);
        settingTcyAppVerstion = (TextView) findViewById(R.id.settingTcyAppVerstion);
        mLinerLayout = (LinearLayout) findViewById(R.id.liyt_show);
        // Concatenating with an empty string turns the id into text whatever its numeric type.
        userIdTextView.setText("" + ProfileManager.getInstance().getUserProfile().getUserId());
        String channel = ChannelUtils.getTcyChannel();
        if (channel == null) {
            channelIdTextView.setText("无");
        } else {
            channelIdTextView.setText(channel);
        }
        phoneTypeTextView.setText(Build.MODEL);
        phoneSystemTextView.setText(android.os.Build.VERSION.RELEASE);
        settingTcyAppVerstion.setVisibility(View.VISIBLE);
        settingTcyAppVerstion.setText("V" + PackageUtilsInCommon.getVersionName());
    }
}
