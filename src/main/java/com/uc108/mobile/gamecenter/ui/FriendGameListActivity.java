/*
 * Shows the games passed in the "applist" intent extra, after dropping DWC games and games with no
 * local cache entry and sorting by launch count, highest first. A download receiver refreshes
 * single rows when a download finishes or an app is installed or uninstalled. Data returned under
 * request code 1004 is kept and sent back as this screen's result when it is closed by the back
 * button or the back key.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.basecontent.widget.SlidingFinishRLView;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.adapter.FriendGameListAdapter;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendGameListActivity extends BaseActivity {
	private final static String MYTAG = FriendGameListActivity.class.getSimpleName();
	private ImageButton mBackIBtn;
	private ListView mListView;
	private EmptyView mEmptyView;
	private SlidingFinishRLView slidingFinishView;
	private FriendGameListAdapter mMyGameListAdapter;
	private List<AppBean> myGameList = new ArrayList<AppBean>();
	private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
	/**
	 * Holds the data from the latest result for request code 1004; it stays null until then, so
	 * putResult may send RESULT_OK with no data.
	 */
	private Intent intent;
	private int mBackCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_game);
		// Registered before the adapter exists; updateItem skips calls while the adapter is null,
		// so events arriving earlier are ignored.
		registerBroadcastReceiver();
		// Unchecked cast of the serialized extra; initGames iterates it directly, so the extra
		// must be present.
		List<AppBean> applist = (List<AppBean>) getIntent().getSerializableExtra("applist");
		// Must run before initUI, which passes myGameList to the adapter and chooses the empty
		// view from its size.
		initGames(applist);
		initUI();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initUI() {

		mBackIBtn = (ImageButton) this.findViewById(R.id.ibtn_back);
		mBackIBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set before finish so the caller receives it.
				putResult();
				CommonUtil.checkBackCount(mContext, mBackCount);
				mContext.finish();
				mContext.overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
			}
		});
		mListView = (ListView) this.findViewById(R.id.lv_all_game);
		slidingFinishView = (SlidingFinishRLView) this.findViewById(R.id.silding_finish_rl);
		slidingFinishView.setTouchView(mListView);
		slidingFinishView.setOnSildingFinishListener(new SlidingFinishRLView.OnSildingFinishListener() {
			@Override
			public void onSildingFinish() {
				// The slide-to-close path finishes without calling putResult, so no result is set
				// on this path.
				mContext.finish();
				mContext.overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
			}
		});
		mMyGameListAdapter = new FriendGameListAdapter(mContext, mListView);
		mListView.setAdapter(mMyGameListAdapter);
		// The adapter receives the filtered, sorted list itself, not a copy made here.
		mMyGameListAdapter.setAppBeans(myGameList);
		// The adapter also handles row clicks.
		mListView.setOnItemClickListener(mMyGameListAdapter);
		mEmptyView = (EmptyView) this.findViewById(R.id.empty_view);
		// The empty view shows when filtering left nothing, for example when every game passed in
		// was a DWC game or had no cache entry.
		if (!CollectionUtils.isNotEmpty(myGameList)) {
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setText(R.string.no_game_message);
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 注册广播(游戏下载广播，游戏安装、卸载广播)
	 */
	private void registerBroadcastReceiver() {
		mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {

			@Override
			public void onNewDownload(DownloadTask task) {
			}

			@Override
			public void onDownloadUpdated(DownloadTask task) {
			}

			@Override
			public void onDownloadSuccessed(DownloadTask downloadTask) {
				// The task id is passed where the install and uninstall callbacks pass a package
				// name; the adapter matches rows by that string.
				updateItem(downloadTask.getId());
			}

			@Override
			public void onDownloadStart(DownloadTask task) {

			}

			@Override
			public void onDownloadRetry(DownloadTask task) {
			}

			@Override
			public void onDownloadResumed(DownloadTask task) {
			}

			@Override
			public void onDownloadPaused(DownloadTask task) {
			}

			@Override
			public void onDownloadFailed(DownloadTask task) {
			}

			@Override
			public void onDownloadCanceled(DownloadTask task) {
			}

			@Override
			public void onApkInstall(String packageName) {
				updateItem(packageName);
			}

			@Override
			public void onIngoreUpdate(AppBean appBean) {
			}

			@Override
			public void onApkUnInstall(String packageName) {
				updateItem(packageName);
			}
		});
		GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this, mDownloadReceiver);
	}

	private void updateItem(String packagename) {
		if (mMyGameListAdapter != null) {
			LogUtil.d("thmpackagename packagename = " + packagename);
			mMyGameListAdapter.updateItem(packagename);
		}
	}

	private void initGames(List<AppBean> appBeanList) {
		for (AppBean listItem : appBeanList) {
			if (listItem != null) {
				// 过滤 DWC 游戏和本地没有缓存的游戏
				if (!GameUtils.isDWC(listItem.gameAbbreviation) && GameCacheManager.getInstance().getAppCacheById(listItem.appId) != null) {
					myGameList.add(listItem);
				}
			}
		}
		// 按启动次数降序排序
		if (myGameList.size() > 1) {
			Collections.sort(myGameList, new Comparator<AppBean>() {
				@Override
				public int compare(AppBean appBean1, AppBean appBean2) {

					// Higher launchCount sorts first: with counts 5 and 2, compare(bean5, bean2)
					// returns 2 - 5 = -3, so the count-5 game comes before the count-2 game.
					return appBean2.launchCount - appBean1.launchCount;
				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1004) {
			// Any result code is accepted and data may be null; only the request code is checked.
			intent = data;
		}
	}

	private void putResult() {
		// Always reports RESULT_OK, with whatever onActivityResult last stored.
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onBackPressed() {
		putResult();
		finish();
	}

}
