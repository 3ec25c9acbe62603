/*
 * Places a screen-sized image followed by a screen-sized gradient view in a vertical strip. The
 * strip sits in a ScrollView at the bottom of this layout's child stack and shifts upward as a
 * registered RecyclerView scrolls. setScrollingChild installs a scroll listener that records the
 * height and top of each first-visible item and sums them into a scrolled distance. That distance
 * is applied as a negative translationY, capped at one screen height. The ScrollView swallows
 * touches, so only this listener moves the background, and setColors and setImage fill the two
 * views after construction.
 */
package com.cymevo.m.widgets.recyclerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.cymevo.m.widgets.R;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtLinearLayoutManager;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;

/**
 * 背景（图片和渐变色）跟随RecyclerView滚动而移动的布局
 */

public class BackgroundScrollLayout extends RelativeLayout {
    private LinearLayout background;
    private CtSimpleDraweView imageView;
    private View colorView;
    private RecyclerView scrollingChild;
    /**
     * Display height in pixels, read in init; it caps how far the background moves.
     */
    int screenHeight;


    public BackgroundScrollLayout(Context context) {
        this(context, null);
    }

    public BackgroundScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each call adds one more listener to the given RecyclerView; by its first onScrolled that
     * RecyclerView's layout manager must be a CtLinearLayoutManager, or the cast throws
     * ClassCastException.
     */
    public void setScrollingChild(RecyclerView scrollingChild) {
        this.scrollingChild = scrollingChild;
        this.scrollingChild.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private CtLinearLayoutManager ctLinearLayoutManager;
            // Per-item height and top keyed by adapter position minus one; entries live as long as
            // the listener and are overwritten whenever an item is first visible again.
            private SparseArray<ItemRecord> recordSp = new SparseArray<>();
            private int mCurrentFirstVisibleItem = 0;


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Looked up on the first scroll rather than at registration, so a layout manager
                // set after setScrollingChild is still found; it is then cached.
                if (ctLinearLayoutManager == null) {
                    ctLinearLayoutManager = (CtLinearLayoutManager) scrollingChild.getLayoutManager();
                }

                mCurrentFirstVisibleItem = ctLinearLayoutManager.findFirstVisibleItemPosition();
                // Positions are stored one lower than the adapter position, so the first item is
                // keyed -1.
                mCurrentFirstVisibleItem--;
                // Child 0 is the topmost laid-out view, taken as the first visible item; it is
                // null when the list has no children, and then the background does not move.
                View firstView = ctLinearLayoutManager.getChildAt(0);

                if (firstView != null) {
                    ItemRecord itemRecord = recordSp.get(mCurrentFirstVisibleItem);
                    if (itemRecord == null)
                        itemRecord = new ItemRecord();
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    // SparseArray.append falls back to put when the key is not the largest, so
                    // revisiting an item replaces its record.
                    recordSp.append(mCurrentFirstVisibleItem, itemRecord);
                    int scrollY = getScrollY(mCurrentFirstVisibleItem, recordSp);
                    // 背景最多上移一屏的高度
                    final int bgDy;
                    // With screenHeight 1920, a scrollY of 450 gives a translation of -450, and a
                    // scrollY of 2500 is held at -1920, one full image height.
                    if (-scrollY <= -screenHeight) {
                        bgDy = -screenHeight;
                    } else {
                        bgDy =  -scrollY;
                    }
                    // translationY moves the drawn strip without a relayout; only the upward move
                    // is capped.
                    background.setTranslationY(bgDy);
                }
            }

        });
    }

    /**
     * 计算已滑出屏幕的item的总体高度
     *
     * @param currentFirstVisibleItem 当前的第一个View
     * @param recordSp                所有View的记录
     * @return 已滑动的距离
     */
    private int getScrollY(int currentFirstVisibleItem, SparseArray recordSp) {
        // Adds the recorded heights for keys -1 up to the one before currentFirstVisibleItem, then
        // subtracts the first visible item's top, which is negative once it starts leaving the
        // screen. Example: records of height 200 at keys -1 and 0, plus key 1 with top -50, give
        // 400 - (-50) = 450. Items never recorded, for instance passed over by a fast fling, add
        // nothing.
        int height = 0;
        for (int i = -1; i < currentFirstVisibleItem; i++) {
            ItemRecord itemRecord = (ItemRecord) recordSp.get(i);
            if (itemRecord != null) {
                height += itemRecord.height;
            }
        }
        ItemRecord itemRecord = (ItemRecord) recordSp.get(currentFirstVisibleItem);
        // A missing record counts as top 0.
        if (itemRecord == null) {
            itemRecord = new ItemRecord();
        }
        return height - itemRecord.top;
    }


    /**
     * recyclerview Item 记录类
     */
    class ItemRecord {
        int height = 0;
        int top = 0;
    }

    private void init(Context context) {
        Resources res = context.getResources();

        // Wraps the two-screen-tall strip so it can be taller than this layout.
        ScrollView sc = new ScrollView(context);
        sc.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 消费所有触摸事件，背景不响应手势滚动
                return true;
            }
        });

        // Sizes come from the whole display, not from this layout, so each background view is one
        // display tall.
        DisplayMetrics dm = res.getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;

        background = new LinearLayout(context);
        background.setOrientation(LinearLayout.VERTICAL);

        // Index 0 puts the ScrollView beneath any child added later, including children inflated
        // from XML after this constructor.
        addView(sc, 0);
        sc.addView(background);
        initBackGround(context, width, height);
        // Assigned once the background is built; only the scroll callbacks read it.
        screenHeight = height;
    }

    private void initBackGround(Context context, int width, int height) {
        // One LayoutParams instance, display width by display height, is shared by both background
        // views.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(width, height);
        //添加不变的背景view
        imageView = (CtSimpleDraweView) View.inflate(context, R.layout.widget_background_image, null);
        imageView.setMinimumWidth(width);
        imageView.setMinimumHeight(height);
        imageView.setLayoutParams(l);
        background.addView(imageView, l);

        //添加渐变的背景view
        colorView = new View(context);
        background.addView(colorView, l);
        // Transparent until setColors supplies a gradient.
        colorView.setBackgroundColor(0x00000000);
    }

    /**
     * GradientDrawable.setColors and View.setBackground need API 16, which the annotation
     * declares.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setColors(@NonNull @android.support.annotation.ColorInt int... colors) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(colors);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // The gradient runs from the first color at the top to the last color at the bottom of the
        // second screen-sized view.
        colorView.setBackground(gradientDrawable);
    }

    public void setImage(@DrawableRes int res) {
        imageView.setImageResource(res);
    }

    public void setImage(@NonNull String url) {
        HallImageLoader.getInstance().loadImage(imageView, Uri.parse(url), false,null);
    }

    /**
     * Exposed so callers can configure the background image view directly.
     */
    public CtSimpleDraweView getImageView() {
        return imageView;
    }
}
