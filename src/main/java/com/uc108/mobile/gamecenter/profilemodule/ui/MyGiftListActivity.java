/*
 * Shows the current user's received gifts and charm value. On create it builds the views, puts the
 * empty view into its loading state, and requests the user's gifts by user ID. A successful reply
 * goes to render(), which shows either the gift list or a "no gifts" view. A failure or error
 * shows a reload view that retries the same request. The back count received in onActivityResult
 * is returned through the result intent and checkBackCount() when the screen closes, by either the
 * back button or the system back key.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.GiftBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.GiftListItemAdapter;

import java.util.List;

/**
 * 我的礼物列表界面
 * 
 */
public class MyGiftListActivity extends BaseActivity {

	/**
	 * Prefix for the debug log lines written in onActivityResult and putResult.
	 */
	private static final String MYTAG = MyGiftListActivity.class.getSimpleName();
	private ListView mListView;
	private EmptyView mEmptyView;
	private GiftListItemAdapter mAdapter;
	private ImageButton mBackBtn;

	private EmptyView mNoGiftEmptyView; // 还没有礼物时显示
	private TextView mTextView;
	/**
	 * Back count received from the screen opened with REQUEST_CODE_USER_INFO_ACTIVITY; it is
	 * handed on via putResult() and checkBackCount() when this screen closes.
	 */
	private int mBackCount = 0;

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_my_gifts_list);
		initUI();
		getGifts();
	}

	/**
	 * Looks up the views and binds the adapter. The adapter also acts as the item click listener.
	 * mEmptyView stays in its loading state until a reply arrives.
	 */
	private void initUI() {
		mNoGiftEmptyView = (EmptyView) findViewById(R.id.empty_imageview);
		mEmptyView = (EmptyView) findViewById(R.id.empty_view);
		mEmptyView.setLoading(R.string.loading);
		mBackBtn = (ImageButton) findViewById(R.id.ibtn_back);
		mBackBtn.setOnClickListener(listener);
		mListView = (ListView) findViewById(R.id.listview_user_gifts_list);
		mTextView = (TextView) findViewById(R.id.textview_title_message);
		mAdapter = new GiftListItemAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mAdapter);
	}

	/**
	 * The user ID is turned into a string by concatenating it with an empty string. The request
	 * tag from getRequestTag() ties the request to this screen. A false status and onError both
	 * end in showFailEmptyView.
	 */
	private void getGifts() {
		ProfileRequestManager.getTopMy(new ProfileRequestManager.GetTopListener() {

			@Override
			public void onResult(boolean status, String message, String number, List<GiftBean> giftBeans) {
				// A failed status shows the failure view and stops here, since render() hides
				// mEmptyView in both branches.
				if (!status){
					showFailEmptyView();
					return;
				}
				render(giftBeans, number);
			}

			@Override
			public void onError(String error) {
				showFailEmptyView();
			}
		}, getRequestTag(), UserDataCenter.getInstance().getUserID() + "");
	}

	/**
	 * A non-empty list shows the list and hides both empty views. Otherwise the "no gifts" view is
	 * shown with its image and text. The charm value is written to the title in both cases.
	 */
	private void render(List<GiftBean> list, String number) {
		if (CollectionUtils.isNotEmpty(list)) {
			mNoGiftEmptyView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mAdapter.setGivers(list);
			mAdapter.notifyDataSetChanged();
			mTextView.setText("我的魅力值： " + number);
		} else {
			mNoGiftEmptyView.setLoadImage(R.drawable.gifts_none);
			mNoGiftEmptyView.setNoContent(getResources().getString(R.string.no_gifts_my));
			mNoGiftEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mTextView.setText("我的魅力值：" + number);
		}
	}

	/**
	 * Shows the failure view over the list. Tapping reload with no network only shows a toast and
	 * leaves the failure view in place. With a network, it switches back to loading and calls
	 * getGifts again, which then ends in render() or back here.
	 */
	private void showFailEmptyView() {
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyView.setLoadFailReason(R.string.load_fail_reason);
		mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetUtils.hasNetWork()) {
					ToastUtils.showToastNoRepeat(R.string.net_disconnect);
					return;
				} else {
					mEmptyView.setLoading(R.string.loading);
					getGifts();
				}
			}
		});
	}

	/**
	 * For the back button, putResult must run before finish() so the result intent is set before
	 * the screen closes.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			if (id == R.id.ibtn_back) {
				putResult();
				ApiManager.getHallApi().checkBackCount(mContext, mBackCount);
				finish();

				// Applies the closing animation to this back-button exit only. onBackPressed
				// closes without it.
				overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null == data) {
			return;
		}
		switch (requestCode) {

		case UIHelper.REQUEST_CODE_USER_INFO_ACTIVITY:
			mBackCount = data.getIntExtra("backCount", 0);


			LogUtil.d(MYTAG + "::onActivityResult() this.mBackCount =" + this.mBackCount);
			break;
		default:
			break;
		}
	}

	/**
	 * Always reports RESULT_OK, with the current back count under the same "backCount" key that
	 * onActivityResult reads.
	 */
	private void putResult() {

		Intent intent = new Intent();
		intent.putExtra("backCount", mBackCount);
		LogUtil.d(MYTAG + "::putResult()->backCount = " + mBackCount);
		setResult(Activity.RESULT_OK, intent);
	}

	@Override
	public void onBackPressed() {

		this.putResult();
		ApiManager.getHallApi().checkBackCount(mContext, mBackCount);
		finish();
	}

}
