/*
 * Plays a "send flowers" effect between two avatars inside an inflated layout. startGif loads both
 * portraits, then asks the image loader to play one of three GIFs chosen by flowerType. When the
 * loader's start callback fires, both avatars are shown and their window positions are stored in
 * the two location arrays. One to three flower images then fly from the friend's avatar toward
 * mine, and my avatar gets a delayed pulse. The stop callback hides the flower images and this
 * whole view; the location arrays must be filled before getAnimationSet reads them.
 */
package com.uc108.mobile.gamecenter.friendmodule.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.friendmodule.R;

public class FlowerAnimatorView extends RelativeLayout {

    /**
     * The accepted flowerType values; each one picks the GIF and how many flying flower images
     * (one, two or three) are shown.
     */
    public final static int FLOWER_TYPE_1 = 1;
    public final static int FLOWER_TYPE_11 = 11;
    public final static int FLOWER_TYPE_99 = 99;

    private final static String FLOWER_1_URL = "http://images.example/downloadbackgroundimg/_0_1462789804.gif";
    private final static String FLOWER_11_URL = "http://images.example/downloadbackgroundimg/_0_1462786639.gif";
    private final static String FLOWER_99_URL = "http://images.example/downloadbackgroundimg/_0_1462789819.gif";

    private CtSimpleDraweView flowerSimpleDraweeView;
    private PortraitAndFrameView myAvatarSimpleDraweeView, friendAvatarSimpleDraweeView;

    private ImageView singleFlowerIv, singleFlowerIvTwo, singleFlowerIvThree;
    /**
     * Window coordinates [x, y] of the friend's avatar (start) and my avatar (end), written in
     * onAnimStart; only index 0 is read when the translations are built.
     */
    int startLocaitionOne[] = new int[2];
    int endLocationOne[] = new int[2];

    public FlowerAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlowerAnimatorView(Context context) {
        super(context);
        initView(context);
    }

    public FlowerAnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout with this view as its parent and caches the child views that the other
     * methods use; every constructor ends here.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_flower_animator, this);
        flowerSimpleDraweeView = findViewById(R.id.iv_flower_animator);
        myAvatarSimpleDraweeView = findViewById(R.id.iv_my_avatar);
        friendAvatarSimpleDraweeView = findViewById(R.id.iv_friend_avatar);
        singleFlowerIv = findViewById(R.id.ic_single_flower);
        singleFlowerIvTwo = findViewById(R.id.ic_single_flower_2);
        singleFlowerIvThree = findViewById(R.id.ic_single_flower_3);
    }

    public void startGif(String myAvatarUrl, String friendAvatorUrl, int flowerType) {
        // When the signed-in user's portrait data exists, my avatar keeps the caller's image URL
        // but takes the head frame from that data; otherwise the URL is loaded with no frame.
        if (UserDataCenter.getInstance().getPortraitData() != null) {
            PortraitData portraitData = new PortraitData();
            portraitData.portraiturl = myAvatarUrl;
            portraitData.headframeUrl = UserDataCenter.getInstance().getPortraitData().headframeUrl;
            DefaultPortraitUtils.loadPortrait(myAvatarSimpleDraweeView, portraitData, -1);
        } else {
            DefaultPortraitUtils.loadPortrait(myAvatarSimpleDraweeView, myAvatarUrl, null, -1);
        }
        DefaultPortraitUtils.loadPortrait(friendAvatarSimpleDraweeView, friendAvatorUrl,null, -1);
        // A flowerType other than 1, 11 or 99 still loads the avatars, but no GIF is started and
        // no listener is registered here, so no flowers fly.
        switch (flowerType) {
            case FLOWER_TYPE_1:
                startFlowerAnim(FLOWER_1_URL, FLOWER_TYPE_1);
                break;
            case FLOWER_TYPE_11:
                startFlowerAnim(FLOWER_11_URL, FLOWER_TYPE_11);
                break;
            case FLOWER_TYPE_99:
                startFlowerAnim(FLOWER_99_URL, FLOWER_TYPE_99);
                break;
        }

    }

    private void startFlowerAnim(String gitUrl, final int flowerType) {
        HallFrescoImageLoader.loadGif(flowerSimpleDraweeView, gitUrl, new HallFrescoImageLoader.AnimatorListerer() {
            @Override
            public void onAnimStart() {
                myAvatarSimpleDraweeView.setVisibility(VISIBLE);
                friendAvatarSimpleDraweeView.setVisibility(VISIBLE);
                // flowers fly from the friend's avatar towards my avatar
                friendAvatarSimpleDraweeView.getLocationInWindow(startLocaitionOne);
                // Positions are read before the deal methods run because getAnimationSet computes
                // the travel distance from these arrays.
                myAvatarSimpleDraweeView.getLocationInWindow(endLocationOne);
                switch (flowerType) {
                    case FLOWER_TYPE_1:
                        dealFlower1();
                        break;
                    case FLOWER_TYPE_11:
                        dealFlower11();
                        break;
                    case FLOWER_TYPE_99:
                        dealFlower99();
                        break;
                }
                startAnim();

            }

            @Override
            public void onAnimStop() {
                dealAnimStop();
            }
        });
    }

    /**
     * Hides the flower images and then this whole view; nothing in this class makes the view
     * visible again, so a caller that replays must show it first.
     */
    private void dealAnimStop() {
        singleFlowerIv.setVisibility(GONE);
        singleFlowerIvTwo.setVisibility(GONE);
        singleFlowerIvThree.setVisibility(GONE);
        setVisibility(GONE);
    }

    private void startAnim() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. After 1100 ms, near the end of the 1200 ms flight, my avatar scales from 120%
        // back to 100% around its centre over 300 ms, finishing at 1400 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 1f, 1.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(300);
                myAvatarSimpleDraweeView.startAnimation(scaleAnimation);
            }
        }, 1100);
    }

    /**
     * Only the first image flies; the other two are set GONE so that images left visible by a
     * larger bouquet do not remain.
     */
    private void dealFlower1() {
        singleFlowerIv.setVisibility(VISIBLE);
        singleFlowerIvTwo.setVisibility(GONE);
        singleFlowerIvThree.setVisibility(GONE);
        singleFlowerIv.startAnimation(getAnimationSet(1));

    }

    private void dealFlower11() {
        singleFlowerIv.setVisibility(VISIBLE);
        singleFlowerIvTwo.setVisibility(VISIBLE);
        singleFlowerIvThree.setVisibility(GONE);
        singleFlowerIv.startAnimation(getAnimationSet(1));
        singleFlowerIvTwo.startAnimation(getAnimationSet(2));
    }

    /**
     * All three images fly: one on the centre path, one 30 px above it and one 30 px below it.
     */
    private void dealFlower99() {
        singleFlowerIv.setVisibility(VISIBLE);
        singleFlowerIvTwo.setVisibility(VISIBLE);
        singleFlowerIvThree.setVisibility(VISIBLE);
        singleFlowerIv.startAnimation(getAnimationSet(1));
        singleFlowerIvTwo.startAnimation(getAnimationSet(2));
        singleFlowerIvThree.startAnimation(getAnimationSet(3));
    }

    /**
     * Builds a 1200 ms horizontal flight whose length is my avatar's x minus the friend's x, in
     * pixels relative to the image's own position. Type 1 moves along the image's row, type 2
     * starts 35 px right and stays 30 px up, and any other type starts 35 px right and stays 30 px
     * down. Example: friend at x = 700 and me at x = 100 give -600, so type 2 moves from (35, -30)
     * to (-565, -30).
     */
    private AnimationSet getAnimationSet(int type) {
        TranslateAnimation translateAnimation;
        if (type == 1) {
            translateAnimation = new TranslateAnimation(0, endLocationOne[0] - startLocaitionOne[0], 0, 0);
        } else if (type == 2) {
            translateAnimation = new TranslateAnimation(35, endLocationOne[0] - startLocaitionOne[0] + 35, -30, -30);
        } else {
            translateAnimation = new TranslateAnimation(35, endLocationOne[0] - startLocaitionOne[0] + 35, 30, 30);
        }
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(1200);
        return animationSet;
    }

    /**
     * Delegates to HallFrescoImageLoader's static removeAnimatorListener, which receives no
     * reference to this view or its listener.
     */
    public void removeAnimatorListerer() {
        HallFrescoImageLoader.removeAnimatorListener();
    }
}
