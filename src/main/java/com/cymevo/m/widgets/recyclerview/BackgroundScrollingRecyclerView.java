/*
 * Stacks a background RecyclerView holding two adapter items behind a pull-to-refresh foreground
 * list, and scrolls the background along with the foreground. A scroll listener on the foreground
 * records each first-visible item's height and top and turns them into a scrolled distance. It
 * clamps that distance to between zero and one screen height and scrolls the background by the
 * change since the last applied value. setBackgroundImage and setBackgroundColor reach the two
 * background items through the adapter's image views, once those exist.
 */
package com.cymevo.m.widgets.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cymevo.m.widgets.R;
import com.cymevo.m.widgets.recyclerview.adapter.BackgroundAdapter;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtLinearLayoutManager;
import com.uc108.ctimageloader.HallImageLoader;

import java.util.ArrayList;

/**
 * 背景可滚动位移的RecyclerView，
 * 包括单张背景图和背景色。
 * 背景由一个RecyclerView（见BackgroundAdapter）实现，随前景RecyclerView的滚动而滚动
 * <p>
 * 用法：
 * 1.设置背景
 * 1.1 {@link #setBackgroundImage(String)}   设置图片背景
 * 1.2 {@link #setBackgroundColor(int)}      设置背景颜色
 * 2.通过 foregroundRv 设置数据适配器和布局管理器
 */

public class BackgroundScrollingRecyclerView extends RelativeLayout {
    private CustomRecyclerView backgroundRv;
    /**
     * Public so callers can set the adapter and layout manager; scrolling is tracked only when
     * that layout manager is a CtLinearLayoutManager.
     */
    public SwipeRefreshRecyclerView foregroundRv;
    private CtLinearLayoutManager ctLinearLayoutManager;
    private BackgroundAdapter backgroundAdapter;
    /**
     * Static, so all instances share it and each construction overwrites it with the display
     * height.
     */
    public static int screenHeight;


    public BackgroundScrollingRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public BackgroundScrollingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BackgroundScrollingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widgets_layout_backgroundscrollingrecyclerview,
                this, true);

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        screenHeight = dm.heightPixels;

        //背景RV的初始化
        backgroundRv = (CustomRecyclerView) findViewById(R.id.backgroundRv);
        backgroundRv.setLayoutManager(new CtLinearLayoutManager(context));
        ArrayList<Integer> backgroundDatas = new ArrayList<>();
        // The background list holds these two entries, FIRST then SECOND; their views are the
        // targets of setBackgroundImage and setBackgroundColor.
        backgroundDatas.add(BackgroundAdapter.FIRST);
        backgroundDatas.add(BackgroundAdapter.SECOND);
        backgroundAdapter = new BackgroundAdapter(backgroundDatas);
        backgroundRv.setAdapter(backgroundAdapter);
        //前景RV的初始化
        foregroundRv = (SwipeRefreshRecyclerView) findViewById(R.id.foregroundRv);
        foregroundRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private SparseArray<ItemRecord> recordSp = new SparseArray<>();

            // Offset last applied to the background, so each callback scrolls only by the
            // difference.
            private int backgroundNowY;


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Checked on every callback until a CtLinearLayoutManager is found, then cached;
                // until then the listener does nothing, not even the super call.
                if (null == ctLinearLayoutManager && foregroundRv.getRefreshableView().getLayoutManager() instanceof CtLinearLayoutManager) {
                    ctLinearLayoutManager = (CtLinearLayoutManager) foregroundRv.getRefreshableView().getLayoutManager();
                }
                if (null != ctLinearLayoutManager) {
                    int mCurrentFirstVisibleItem = ctLinearLayoutManager.findFirstVisibleItemPosition();

                    // As in BackgroundScrollLayout, records are keyed one below the adapter
                    // position, so the first item is keyed -1.
                    mCurrentFirstVisibleItem--;
                    // Child 0 is taken as the first visible item; with no children nothing is
                    // recorded or scrolled.
                    View firstView = ctLinearLayoutManager.getChildAt(0);
                    if (firstView != null) {
                        ItemRecord itemRecord = recordSp.get(mCurrentFirstVisibleItem);
                        if (itemRecord == null)
                            itemRecord = new ItemRecord();
                        itemRecord.height = firstView.getHeight();
                        itemRecord.top = firstView.getTop();
                        // append replaces the record when the key already exists, since
                        // SparseArray then falls back to put.
                        recordSp.append(mCurrentFirstVisibleItem, itemRecord);
                        int scrollY = getScrollY(mCurrentFirstVisibleItem, recordSp);
                        // Clamped to 0..screenHeight: with screenHeight 1920, a value of 2500
                        // becomes 1920 and -30 becomes 0.
                        if (scrollY > screenHeight) {
                            scrollY = screenHeight;
                        } else if (scrollY < 0) {
                            scrollY = 0;
                        }
                        // Example: with backgroundNowY 300 and scrollY 450, the background scrolls
                        // by 150; the horizontal dx is passed through unchanged.
                        int backgroundDy = scrollY - backgroundNowY;
                        backgroundRv.scrollBy(dx, backgroundDy);
                        backgroundNowY = scrollY;
                    }
                    super.onScrolled(recyclerView, dx, dy);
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
        // Adds the recorded heights for keys -1 up to the one before the first visible item, then
        // subtracts that item's top; items never recorded count as zero. Heights 300 and 300 with
        // a top of -100 give 700.
        int height = 0;
        for (int i = -1; i < currentFirstVisibleItem; i++) {
            ItemRecord itemRecord = (ItemRecord) recordSp.get(i);
            if (itemRecord != null) {
                height += itemRecord.height;
            }
        }
        ItemRecord itemRecord = (ItemRecord) recordSp.get(currentFirstVisibleItem);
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

    /**
     * 设置背景（图片）
     *
     * @param url 图片链接地址
     */
    public void setBackgroundImage(String url) {
        // Until the adapter has created its first view, this reference is null and the call is
        // dropped; it is not retried later.
        if (backgroundAdapter.firstImageView != null) {
            HallImageLoader.getInstance().loadImage(backgroundAdapter.firstImageView,
                    Uri.parse(url),
                    true,
                    null);
        }
    }

    /**
     * 设置背景色
     *
     * @param color 背景色
     */
    @Override
    public void setBackgroundColor(int color) {
        // Overrides View.setBackgroundColor, so this layout's own background is not set here; the
        // color goes to the adapter's second view and is dropped while that view is null.
        if (backgroundAdapter.secondImageView != null) {
            backgroundAdapter.secondImageView.setBackgroundColor(color);
        }
    }
}
