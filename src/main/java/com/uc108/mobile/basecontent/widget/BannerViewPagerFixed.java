/*
 * A pager for banners that keeps the requested page away from the ends of a virtual range of
 * maxCount pages. Positions at the ends are remapped into the middle of that range.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.util.AttributeSet;

public class BannerViewPagerFixed extends ViewPagerFixed {
	private int realCount;
	private int maxCount;

	public BannerViewPagerFixed(Context context) {
		super(context);
	}

	public BannerViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getRealCount() {
		// Never returns less than 1, so the modulo in setCurrentItem cannot divide by zero.
		return realCount<=0 ? 1:realCount;
	}

	public void setRealCount(int realCount) {
		this.realCount = realCount;
		if(realCount>2){
			maxCount = realCount * 20;
		}else if(realCount==2){
			maxCount = realCount * 40;
		}
	}

	@Override
	public void setCurrentItem(int item) {
		// Example: with 5 banners maxCount is 100. Item 0 becomes 0 % 5 + 50 = 50, and item 99
		// becomes 4 + 50 = 54, which is the same banner near the middle.
		super.setCurrentItem(item>=(maxCount-1) || item<=0?item%getRealCount()+ maxCount /2:item);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item>=(maxCount-1) || item<=0?item%getRealCount()+ maxCount /2:item, smoothScroll);
	}

	/**
	 * Skips the remapping and passes the item straight to the pager.
	 */
	public void setCurrentItemForSearch(int item){
		super.setCurrentItem(item);
	}
}
