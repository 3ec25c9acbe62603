/*
 * Shows a one-page introduction and then sends the user on, either to the login screen with a
 * failure message or to the hall home screen. The enter button, the jump button and a local
 * broadcast all end in the same steps. First the SHOW_INTRODUCTION flag is cleared and the current
 * game version code is stored as last_version. Then the next activity is started and this one
 * finishes. A non-empty loginFailToast extra, read once in onCreate, picks the login route, and
 * the broadcast also carries a login method that is passed on to the login screen.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends BaseActivity {

    private ViewPager mPager;
    private MyFragmentAdapter mAdapter;
    private IconPageIndicator mIndicator;
    private Animation fadeIn;
    private Animation fadeOut;
    private ImageView enterIV;
    private ImageView jumpIV;
    private View view;
    private String loginFailToast;
    /**
     * Login method taken from the broadcast's deliverShareBean extra; it stays -1 until a
     * broadcast arrives, and only the broadcast route forwards it, since the jump button passes a
     * literal -1.
     */
    private int loginMethon = -1;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        setIsTint(false);
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_introduction);
        // Null or empty means there is no login failure to report; any other text later sends the
        // user to the login screen and is shown as a toast.
        loginFailToast = getIntent().getStringExtra("loginFailToast");
        jumpIV = (ImageView) findViewById(R.id.guide_jump_iv);

        // Starts hidden; its click listener is still attached, so it works whenever the view is
        // made visible.
        jumpIV.setVisibility(View.GONE);
        jumpIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true makes the login screen open with method -1 instead of the value taken from
                // the broadcast.
                onBtnJumpClick(true);
            }
        });
        // Listens for the local TAG_SHARE_TO_INTRODUCE broadcast, which ends the introduction the
        // same way the jump button does.
        registerBroadcast();
        // On KitKat and later, the jump button is placed below the top edge of the window's
        // visible display frame instead of using its layout position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewTreeObserver vto = jumpIV.getViewTreeObserver();
            // Runs on every global layout pass, so the offset is recomputed whenever the visible
            // frame changes.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @TargetApi(16)
                @Override
                public void onGlobalLayout() {
                    Rect outRect= new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                    int height = outRect.top;
                    // Copies the current width and height into fresh RelativeLayout params, so the
                    // margins and rules below replace the old placement.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(jumpIV.getLayoutParams());
                    int gameSplashHeight = PxUtils.dip2px(20);
                    // Top margin is half of 20dp plus the frame's top offset, and the right margin
                    // is half of 20dp; for example, at density 2 with a 50px offset, 20dp is 40px,
                    // giving a top margin of 70px and a right margin of 20px.
                    params.setMargins(0, gameSplashHeight / 2 + height,gameSplashHeight/2,0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    jumpIV.setLayoutParams(params);
                }
            });
        }
        enterIV = (ImageView) findViewById(R.id.enter_iv);
        enterIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the steps of onBtnJumpClick(true); any change to the exit steps has to
                // be made in both places.
                HomeConfigManager.getInstance().setBooleanValue("SHOW_INTRODUCTION", false);
                int versionCode = PackageUtilsInCommon.getGameVersionCode();
                HomeConfigManager.getInstance().setIntValue("last_version", versionCode);
                // A failure text routes to login with method -1 and shows the text; otherwise the
                // hall home screen opens. Both paths finish this activity.
                if (loginFailToast != null && !"".equals(loginFailToast)) {
                    UIHelper.showLoginActivity(IntroductionActivity.this, false, false, -1);
                    ToastUtils.showToast(loginFailToast, 1);
                    finish();
                } else {
                    UIHelper.showHallHomeActivity(mContext);
                    finish();
                }
            }
        });
        enterIV.setVisibility(View.VISIBLE);
        enterIV.setClickable(true);
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this,R.anim.fade_out);
        enterIV.setAnimation(fadeIn);
        // The adapter builds its single page up front, before the pager is attached to it.
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mIndicator = (IconPageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        // The indicator is bound to the pager but kept hidden, because there is only one page to
        // show.
        mIndicator.setVisibility(View.GONE);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 注册登陆后情况
     */
    private ShareFromSplashBroadcast shareFromSplashBroadcast;

    /**
     * Matches only the TAG_SHARE_TO_INTRODUCE action and registers through BroadcastManager's
     * local receiver path, with this activity as the context.
     */
    private void registerBroadcast() {
        IntentFilter shareFilter = new IntentFilter();
        shareFilter.addAction(BroadcastActions.TAG_SHARE_TO_INTRODUCE);
        shareFromSplashBroadcast = new ShareFromSplashBroadcast();
        BroadcastManager.getInstance().registerLocalReceiver(this, shareFromSplashBroadcast, shareFilter);
    }

    /**
     * Shared exit for the jump button (fromCreate true) and the broadcast (false). fromCreate only
     * decides whether login receives -1 or loginMethon; for example, a broadcast with
     * deliverShareBean 2 plus a failure text opens login with 2.
     */
    private void onBtnJumpClick(boolean fromCreate) {
        HomeConfigManager.getInstance().setBooleanValue("SHOW_INTRODUCTION", false);
        int versionCode = PackageUtilsInCommon.getGameVersionCode();
        HomeConfigManager.getInstance().setIntValue("last_version", versionCode);
        if (loginFailToast != null && !"".equals(loginFailToast)) {
            if (fromCreate){
                UIHelper.showLoginActivity(IntroductionActivity.this, false,false,-1);
            }else{
                UIHelper.showLoginActivity(IntroductionActivity.this, false,false,loginMethon);
            }
            ToastUtils.showToast(loginFailToast, 1);
            finish();
        } else {
            UIHelper.showHallHomeActivity(mContext);
            finish();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Creates every page in the constructor and always returns those same instances. The loop runs
     * once and makes one IntroductionFragment with index 1 and guide_type guide, so getCount
     * returns 1.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter{

        private List<Fragment> fragments = new ArrayList<>();

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
            IntroductionFragment pageFragment;
            for (int i = 1; i <= 1; i++) {
                pageFragment = new IntroductionFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("index",i);
                bundle.putString("guide_type","guide");
                pageFragment.setArguments(bundle);
                fragments.add(pageFragment);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getIconResId(int index) {
            // Pager positions start at 0 while fragment indexes start at 1, so the single page at
            // position 0 gets the indicator_one icon.
            return index == 1 ? R.drawable.select_view_pager_indicator_two : R.drawable.select_view_pager_indicator_one;
        }
    }

    class ShareFromSplashBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // If the extra is missing this gives -1, the same value the jump button uses.
            loginMethon = intent.getIntExtra("deliverShareBean", -1);
            // false tells onBtnJumpClick to forward the loginMethon value just read.
            onBtnJumpClick(false);
        }
    }

}
