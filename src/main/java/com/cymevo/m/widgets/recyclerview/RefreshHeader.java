/*
 * Draws a pull-to-refresh header whose container grows from zero height as the caller reports the
 * pull distance through setVisibleHeight. Within that height, the icon and status text shrink
 * while the header is shorter than the icon size, and the icon turns one degree per pixel.
 * setState switches the text between its three messages and runs the rotation animation only while
 * refreshing. isHide reports whether the header is collapsed, and getRealityHeight reports which
 * of two fixed heights applies, the larger one after addSpace.
 */
package com.cymevo.m.widgets.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.widgets.R;
import com.uc108.gamecenter.commonutils.utils.PxUtils;

/**
 * 下拉刷新Header
 */
public class RefreshHeader extends LinearLayout{
    ImageView ctSimpleDraweView;
    private LinearLayout mContainer;
    private RelativeLayout mRealityContent;
    /**
     * States passed to setState; any other value only updates mState.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;
    Animation rotateAnimator;
    TextView tvState;
    private static final String STR_NOMAL = "下拉刷新";
    private static final String STR_READY = "松开刷新";
    private static final String STR_REFRESHING = "正在刷新";
    private int mState = STATE_NORMAL;
    /**
     * Pixel sizes computed once per instance from dip values.
     */
    private final int HEIGHT_NORMAL = PxUtils.dip2px(80);
    private final int HEIGHT_NEEDSPACE = PxUtils.dip2px(100);
    private final int IMAGE_HEIGHT = PxUtils.dip2px(24);
    private final int IMAGE_MARGIN = PxUtils.dip2px(50);
    /**
     * Starts true because the container is added with zero height.
     */
    private boolean hide = true;

    public RefreshHeader(Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RefreshHeader(Context context) {
        this(context, null);
    }

    public RefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init(Context context) {
        // Zero height: the header starts collapsed until setVisibleHeight opens it.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        // getParent() is null inside the constructor, so the root is null, attachToRoot is
        // ignored, and the inflated view is returned unattached to be added below.
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout
                .pullrefrefh_recyclerview_header, (ViewGroup) getParent(), true);
        addView(mContainer, lp);
        // Children sit at the bottom center, so the content stays anchored to the bottom edge as
        // the header grows.
        setGravity(Gravity.CENTER | Gravity.BOTTOM);

        mRealityContent = (RelativeLayout) mContainer.findViewById(R.id
                .pullRefresh_reality_content);
        ctSimpleDraweView = (ImageView) mContainer.findViewById(R
                .id.load_CtSimpleDraweView);
        ctSimpleDraweView.setImageResource(R.drawable.ic_refresh);
        rotateAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // Linear interpolation keeps the spin at a constant speed across repeats.
        rotateAnimator.setInterpolator(linearInterpolator);
        tvState=(TextView) mContainer.findViewById(R.id
                .tv_state);
    }

    public void setState(int state) {
        // Repeated calls with the current state do nothing, so the animation is not restarted.
        if(mState != state){
            switch (state){
                case STATE_NORMAL:
                    if (ctSimpleDraweView != null) {
                        ctSimpleDraweView.clearAnimation();
                        tvState.setText(STR_NOMAL);
                    }
                    break;
                case STATE_READY:
                    if (ctSimpleDraweView != null) {
                        ctSimpleDraweView.clearAnimation();
                        tvState.setText(STR_READY);
                    }
                    break;
                case STATE_REFRESHING:
                    if (ctSimpleDraweView != null) {
                        ctSimpleDraweView.startAnimation(rotateAnimator);
                        tvState.setText(STR_REFRESHING);
                    }
                    break;
                default:
            }
            mState = state;
        }
    }

    /**
     * 获取真实高度
     */
    public int getRealityHeight(){
        // Returns HEIGHT_NEEDSPACE once addSpace has been called, otherwise HEIGHT_NORMAL; it does
        // not depend on the current visible height.
        return needSpace ? HEIGHT_NEEDSPACE : HEIGHT_NORMAL;
    }

    public void setVisibleHeight(int height) {
        // Negative heights are clamped to zero, which also marks the header hidden.
        if (height < 0)
            height = 0;
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);

        if (height == 0) {
            hide = true;
        } else {
            hide = false;
        }

        //按可见高度缩放图标和文字并旋转图标
        RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) ctSimpleDraweView
                .getLayoutParams();
        int textSize = PxUtils.dip2px(15);
        float roate;
        // If IMAGE_HEIGHT is 48 px, a height of 24 px gives a 24 by 24 icon and a scale of 0.5, so
        // the text is half its full size; from 48 px upward both stay full size.
        if (height >= IMAGE_HEIGHT) {
            clp.height = IMAGE_HEIGHT;
            clp.width = IMAGE_HEIGHT;
            roate = 1;
        } else {
            clp.height = height;
            clp.width = height;
            roate = height * 1f / IMAGE_HEIGHT;
        }
        tvState.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * roate);
        // The right margin shrinks by half the icon width, so the right margin plus half the icon
        // width always equals IMAGE_MARGIN.
        clp.setMargins(0, 0, IMAGE_MARGIN - clp.width / 2, 0);
        ctSimpleDraweView.setLayoutParams(clp);
        if (ctSimpleDraweView != null) {
            ctSimpleDraweView.setPivotX(ctSimpleDraweView.getWidth() / 2);
            ctSimpleDraweView.setPivotY(ctSimpleDraweView.getHeight() / 2);
            // height * 360f / 360f equals height, so the icon turns one degree per pixel: a height
            // of 90 px gives 90 degrees.
            ctSimpleDraweView.setRotation(height * 360f / 360f);
        }
    }

    public int getVisibleHeight() {
        // Reads back the last height set, which is already clamped to zero or more.
        return mContainer.getLayoutParams().height;
    }

    public boolean isHide(){
        return hide;
    }
    /**
     * Set by addSpace and never reset in this class.
     */
    boolean needSpace = false;
    public void addSpace() {
        needSpace = true;
    }
}
