/*
 * Extends the tab pager activity for screens where a header sits above the tabs inside an
 * observable scroll view. After the tabs are set up, a delayed task sizes the pager to fill the
 * space below the indicator, toolbar and status bar, records the header height and starts
 * listening to scroll changes, which keep scrolledY current. isAlignBottom then reports whether
 * the header has scrolled fully out of view.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget.scrollvp;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.basecontent.R;
import com.uc108.mobile.gamecenter.profilemodule.widget.CustomViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class BaseScrolltabFragmentActivity extends BaseTabFragmentActivity implements ScrollViewListener{

    protected ObservableScrollView obScrollView;
    protected View headerView;
    protected int screenHeight;
    /**
     * Latest vertical scroll offset; stays zero until the delayed task registers this activity as
     * scroll listener.
     */
    protected int scrolledY;
    protected int headerViewHeight;

    /**
     * @param topView header view; the pager is aligned to the bottom once it has scrolled past this view's height
     */
    protected void initTabs(List<Fragment> fragments,CustomViewPager pager,TabPageIndicator indicator,ObservableScrollView obScrollView,View topView, final boolean isFromMyGame ) {
        super.initTabs(fragments,pager,indicator, isFromMyGame);
        // Must follow super.initTabs, which stores the pager and indicator that estimateViews
        // checks for null.
        estimateViews(obScrollView,topView);
        
        // Resets the scroll to the top after 400 ms, later than the 200 ms sizing task.
        if(obScrollView!=null)obScrollView.postDelayed(new Runnable(){
            @Override
            public void run() {
                obScrollView.scrollTo(0, 0);
            }}, 400);

    }
    
    /**
     * Re-runs sizing with the stored views; does nothing until an earlier call has stored them.
     */
    public void estimateViews(){
        estimateViews(obScrollView ,headerView);
    }
    
    private void estimateViews(final ObservableScrollView obScrollView, final View topView ){
        
        // If any of the four views is null nothing is stored, sizing is skipped and scroll
        // tracking never starts.
        if(pager!=null && indicator!=null && topView!=null && obScrollView!=null){

            this.headerView = topView ;
            this.obScrollView = obScrollView ;
            
            DisplayMetrics displayMetrics = Utils.displayMetrics();
            screenHeight = displayMetrics.heightPixels;
            
            // fix pager height
            indicator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 200 ms delay gives layout time to run so the measured heights read here
                    // are filled in.
                    int contentHeight = getWindow().findViewById(android.R.id.content)
                            .getMeasuredHeight();
                    int indicatorHeight = indicator
                            .getHeight();
                    int statusHeight = 0;
                    if (Build.VERSION.SDK_INT >= 19) {
                        statusHeight = Utils.getStatusBarHeight();
                    }
                    // Example: a 1920 px content area minus a 100 px indicator, a 150 px toolbar
                    // and a 60 px status bar gives a 1610 px pager; the status bar is subtracted
                    // only on API 19 and above.
                    int pageHeight = contentHeight
                            - indicatorHeight
                            - mContext.getResources().getDimensionPixelOffset(R.dimen.toolbar_height) - statusHeight ;
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    		LinearLayout.LayoutParams.MATCH_PARENT, pageHeight);
                    pager.setLayoutParams(lp);
                    headerViewHeight = topView.getHeight();
                    obScrollView.setScrollViewListener(BaseScrolltabFragmentActivity.this);
                }
            }, 200);
            
        }
        
    }
    
    @Override
    public void onPageSelected(int posision) {
        super.onPageSelected(posision);
    }
    
    @Override
    public void adjustScroll(int height){
    }  
    
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x,
            int y, int oldx, int oldy) {
    	scrolledY = y  ;
    }
    
    
    public boolean isAlignBottom() {
        // True once the scroll offset reaches the header height, e.g. 300 px scrolled with a 300
        // px header.
        return scrolledY >= headerViewHeight;
    }

}
