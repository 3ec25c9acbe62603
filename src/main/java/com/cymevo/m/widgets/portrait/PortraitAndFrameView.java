/*
 * Shows a portrait image inside an optional, larger frame image, both held by image views from the
 * inflated layout. Construction inflates the layout. Only when XML attributes are present does it
 * size the portrait from them, size the frame 1.5235294 times larger and set the frame's
 * visibility. Later calls can load either image by URL, resize both views together, toggle each
 * view's visibility and attach a click callback to the portrait. The last frame URL handed to
 * loadPortrait is kept in a public field for callers to compare against.
 */
package com.cymevo.m.widgets.portrait;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cymevo.m.widgets.R;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PxUtils;

/**
 * 显示头像框和头像的控件
 * * >如果想要显示外圈框，布局文件添加 ctHasHeadFrame 属性即可，
 * 如：<br />
 * app:ctHasHeadFrame="true"
 * * >更改头像大小，布局文件添加 ctPortraitHeight、ctPortraitWidth(单位为dip)属性即可，如：<br />
 * app:ctPortraitHeight="60" <br />
 * app:ctPortraitWidth="60" <br />
 */
public class PortraitAndFrameView extends RelativeLayout {

    /**
     * Portrait view; it alone receives the click listener and the load callback.
     */
    private CtSimpleDraweView headCtSimpleDraweView;
    /**
     * Frame view drawn around the portrait; whenever this class sizes it, the size is the portrait
     * size times HEADFRAME_THAN_PORTRAIT.
     */
    private CtSimpleDraweView headFrameCtSimpleDraweView;
    private static final float HEADFRAME_THAN_PORTRAIT  = 1.5235294F;//Ui图头像和头像框大小比例

    /**
     * Code-created instances skip attribute reading, so both views keep the sizes and visibility
     * from the inflated layout until setPortraitSize or the show setters are called.
     */
    public PortraitAndFrameView(Context context) {
        super(context);
        init(context, null);
    }

    public PortraitAndFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 控件的初始化
     * 读取属性，设置头像和头像框的尺寸
     */
    private void init(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById lookups below must come after it.
        LayoutInflater.from(getContext()).inflate(R.layout.relativelayout_portrait_frame, this);
        headFrameCtSimpleDraweView = (CtSimpleDraweView) findViewById(R.id.headFrameCtSimpleDraweView);
        headCtSimpleDraweView = (CtSimpleDraweView) findViewById(R.id.headCtSimpleDraweView);

        //读取属性
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PortraitAndFrameView);
            //默认为74
            int portraitHeight = PxUtils.dip2px(typedArray.getInt(R.styleable.PortraitAndFrameView_ctPortraitHeight, 74));
            int portraitWidth = PxUtils.dip2px(typedArray.getInt(R.styleable.PortraitAndFrameView_ctPortraitWidth, 74));
            //默认显示头像框
            boolean hasHeadFrame = typedArray.getBoolean(R.styleable.PortraitAndFrameView_ctHasHeadFrame, true);
            headCtSimpleDraweView.getLayoutParams().height = portraitHeight;
            headCtSimpleDraweView.getLayoutParams().width = portraitWidth;
            // The frame size follows the portrait: a 148 px portrait gives 148 * 1.5235294 =
            // 225.48, which the int cast truncates to 225 px.
            headFrameCtSimpleDraweView.getLayoutParams().height = (int) (portraitHeight * HEADFRAME_THAN_PORTRAIT);
            headFrameCtSimpleDraweView.getLayoutParams().width = (int) (portraitWidth * HEADFRAME_THAN_PORTRAIT);
            //设置是否显示头像框
            if (hasHeadFrame) {
                headFrameCtSimpleDraweView.setVisibility(VISIBLE);
            } else {
                // GONE here, while setIsShowHeadFrame(false) uses INVISIBLE; GONE frees the
                // frame's layout space, INVISIBLE keeps it.
                headFrameCtSimpleDraweView.setVisibility(GONE);
            }
            // Recycled only after every attribute has been read; the TypedArray must not be
            // touched after this.
            typedArray.recycle();
        }
    }

    /**
     * 加载头像和头像框
     * 若传入参数为null，将不加载对应的图
     *
     * @param portraitUrl     头像连接
     *                        若不需要加载头像，此处应传入 null
     * @param headFrameUrl    头像框链接
     *                        若不需要加载头像框，此处应传入 null
     * @param isRoundAsCircle 是否需要显示圆角
     * @param ctControllerListener ControllerListener
     */
    public void loadPortrait(String portraitUrl, String headFrameUrl, boolean isRoundAsCircle, CtControllerListener ctControllerListener) {
        // Each URL is handled on its own: a null portrait URL also leaves isRoundAsCircle
        // unapplied, and the listener is passed only to the portrait load, never to the frame
        // load.
        if (portraitUrl != null) {
            headCtSimpleDraweView.setRoundAsCircle(isRoundAsCircle);
            HallImageLoader.getInstance().loadImage(headCtSimpleDraweView, Uri.parse(portraitUrl), true, ctControllerListener);
        }
        if (headFrameUrl != null) {
            // Updated only for a non-null frame URL, so the field keeps its previous value when
            // the frame load is skipped.
            lastSetHeadFrameUrl = headFrameUrl;
            HallImageLoader.getInstance().loadImage(headFrameCtSimpleDraweView, Uri.parse(headFrameUrl), true, null);
        }
    }

    /**
     * 加载头像和头像框，头像显示为圆形
     * 若传入参数为null，将不加载对应的图
     *
     * @param portraitUrl  头像连接
     * @param headFrameUrl 头像框链接
     */
    public void loadPortrait(String portraitUrl, String headFrameUrl) {
        // Shorthand for a circular portrait with no load callback.
        loadPortrait(portraitUrl, headFrameUrl, true, null);
    }

    /**
     * 头像点击事件响应
     * 若传入参数为null，则为不相应
     * @param onCilckedListener 点击事件回调
     */
    public void setOnCilckedListener(final OnClickedListener onCilckedListener) {
        // A null listener is ignored rather than clearing one set earlier; only the portrait view
        // becomes clickable, not the frame.
        if (onCilckedListener != null) {
            headCtSimpleDraweView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCilckedListener != null) {
                        onCilckedListener.onClicked();
                    }
                }
            });
        }
    }

    /**
     * 设置头像框是否可见,
     * false为不可见
     *
     * @param isShowHeadFrame 是否显示头像框，false为不显示
     */
    public void setIsShowHeadFrame(boolean isShowHeadFrame) {
        // INVISIBLE keeps the frame's layout space, so the portrait does not shift when the frame
        // is hidden.
        if (isShowHeadFrame) {
            headFrameCtSimpleDraweView.setVisibility(VISIBLE);
        } else {
            headFrameCtSimpleDraweView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置头像是可见,
     * false为不可见
     *
     * @param isShowPortrait 是否显示头像，false为不显示
     */
    public void setIsShowPortrait(boolean isShowPortrait) {
        // INVISIBLE keeps the portrait's layout space, so the frame stays where it was.
        if (isShowPortrait) {
            headCtSimpleDraweView.setVisibility(VISIBLE);
        } else {
            headCtSimpleDraweView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置头像尺寸，其中头像框尺寸也会同步变化
     *
     * @param portraitSize 头像的边长（高宽）
     */
    public void setPortraitSize(int portraitSize) {
        // Takes pixels and edits the existing LayoutParams in place, and the sizes apply when
        // these views are next laid out; 100 px gives a frame of 100 * 1.5235294 = 152.35,
        // truncated to 152 px.
        headCtSimpleDraweView.getLayoutParams().height = portraitSize;
        headCtSimpleDraweView.getLayoutParams().width = portraitSize;
        headFrameCtSimpleDraweView.getLayoutParams().height = (int) (portraitSize * HEADFRAME_THAN_PORTRAIT);
        headFrameCtSimpleDraweView.getLayoutParams().width = (int) (portraitSize * HEADFRAME_THAN_PORTRAIT);
    }

    /**
     * 最后调用loadPortrait()加载头像框时传入的url
     */
    public String lastSetHeadFrameUrl="";

    /**
     * An abstract class rather than an interface, so callers subclass it, for example anonymously,
     * to receive portrait taps.
     */
    public abstract static class OnClickedListener {
        public abstract void onClicked();
    }
}
