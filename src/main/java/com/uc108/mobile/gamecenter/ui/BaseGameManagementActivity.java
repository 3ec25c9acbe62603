/*
 * Sets up a game-management screen: chooses the toolbar style, inflates the shared layout, wires
 * both back buttons with a custom exit animation, and binds the list and edit label for
 * subclasses, which may use mListView, editTv and isEditMode once super.onCreate returns.
 * showNoGameLL swaps the empty-state panel and the edit label.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;

public class BaseGameManagementActivity extends BaseActivity {
	TextView editTv;
	boolean isEditMode = false;
	CustomRecyclerView mListView;
	private LinearLayout mNoGameLL;
	private ImageView bgView;
	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		// The toolbar style is chosen before super.onCreate.
		if (CtGlobalDataCenter.isWhiteStyle) {
			setIsWhiteToolbar(true);
		} else {
			setIsTint(false);
		}
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_new_game_management);
		initCommonUI();
	}

	private void initCommonUI() {
		// In the white style the status-bar spacer is left as the layout defines it.
		if (!CtGlobalDataCenter.isWhiteStyle) {
			View statusBar = findViewById(R.id.view_status_bar);
			//设置statusBar高度为状态栏高度
			int statusBarHeight = Utils.getStatusBarHeight();
			// Below API 19 the spacer keeps its layout height.
			if (Build.VERSION.SDK_INT >= 19) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
				statusBar.setLayoutParams(lp);
			}
		}

		findViewById(R.id.ll_back).setOnClickListener(backClickListener);
		mListView = (CustomRecyclerView) findViewById(R.id.lv_all_game);
		// A zero change duration makes single-item refreshes redraw without a change animation.
		mListView.getItemAnimator().setChangeDuration(0);
		mNoGameLL = (LinearLayout) findViewById(R.id.no_game_ll);

		findViewById(R.id.ibtn_back).setOnClickListener(backClickListener);
		editTv = (TextView) findViewById(R.id.edit_my_game_tv);
	}

	/**
	 * Shared by the two back views; finishes with the stay/finish animation pair.
	 */
	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mContext.finish();
			mContext.overridePendingTransition(R.anim.activity_stay,
					R.anim.activity_finsh);
		}
	};


	/**
	 * 显示No game提示
	 * @param needShow
	 */
	public void showNoGameLL(boolean needShow) {
		// Does nothing if called before initCommonUI has bound the views.
		if(mNoGameLL==null || editTv==null) return;
		if( needShow){
			mNoGameLL.setVisibility(View.VISIBLE);
			editTv.setVisibility(View.GONE);
		} else {
			mNoGameLL.setVisibility(View.GONE);
			editTv.setVisibility(View.VISIBLE);
		}
	}

}
