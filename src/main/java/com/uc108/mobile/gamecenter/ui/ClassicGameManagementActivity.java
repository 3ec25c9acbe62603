/*
 * Lists the classic-mode games and keeps the list in step with download, install and uninstall
 * events. The activity receives download callbacks through a GameDownloadBroadcastReceiver and
 * list refresh requests through the "GAME_CENTER_UPDATE" event. When a package is already in the
 * adapter, only its row is refreshed through notifyDataChanged; otherwise initGames reloads the
 * whole list and re-evaluates the empty state. The edit label toggles the adapter's edit mode.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.adapter.ClassicGameManagementAdapter;
import com.uc108.mobile.gamecenter.util.GameManagementLogicUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ClassicGameManagementActivity extends BaseGameManagementActivity
		implements GameDownloadListener {
	private List<AppBean> myGameList = new ArrayList<>();
	private ClassicGameManagementAdapter mMyGameListAdapter;
	private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
	private Subscriber<Boolean> gameCenterUpdateSubscriber;

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		// The adapter exists once initUI returns, before the download receiver and event
		// subscriber are registered.
		initUI();
		registerDownloadListener();

	}

	// 初始化UI
	private void initUI() {
		// 最上面的View距离顶部留10DP的gap
		View view = findViewById(R.id.view);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Gives the topmost view a 10dp gap.
		layoutParams.height = PxUtils.dip2px(10);
		view.setLayoutParams(layoutParams);

		mMyGameListAdapter = new ClassicGameManagementAdapter(this);
		mListView.setAdapter(mMyGameListAdapter);
		editTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label and the adapter's mode flip together, so one tap enters and the next
				// leaves edit mode.
				isEditMode = !isEditMode;
				editTv.setText(isEditMode ? "完成" : "编辑");
				mMyGameListAdapter.changeEditMode(isEditMode);
			}
		});
		initGames();

	}

	private void initGames() {
		// Replaces the list with a fresh classic-mode query; an empty result shows the no-game
		// panel and hides the edit label.
		myGameList = new GameManagementLogicUtil().getGameList(GameMode.MODE_CLASSIC);
		mMyGameListAdapter.setData(myGameList);
		showNoGameLL(CollectionUtils.isEmpty(myGameList));
	}

	// 注册下载监听
	private void registerDownloadListener() {
		mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(
				this);
		GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(
				this, mDownloadReceiver);

		gameCenterUpdateSubscriber = new Subscriber<Boolean>() {
			@Subscribe
			@Override
			public void onChange(Boolean result) {
				// Only a true event triggers a full redraw; false is ignored.
				if (result && mMyGameListAdapter != null) {
					mMyGameListAdapter.notifyDataSetChanged();
				}
			}
		};
		EventBusManager.register("GAME_CENTER_UPDATE",
				gameCenterUpdateSubscriber);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusManager.unregister("GAME_CENTER_UPDATE",
				gameCenterUpdateSubscriber);
	}

	@Override
	public void onNewDownload(DownloadTask task) {
		// 下载新游戏时需要刷新列表
		if (mMyGameListAdapter.contains(task.getId())) {
			notifyDataChanged(task.getId());
		} else {
			initGames();
		}
	}

	@Override
	public void onDownloadUpdated(DownloadTask task) {
		notifyDataChanged(task.getId());
	}

	@Override
	public void onDownloadSuccessed(DownloadTask task) {
		if (mMyGameListAdapter != null && task != null) {
			// A finished download of an unlisted game reloads the list so it appears.
			if (mMyGameListAdapter.contains(task.getId())) {
				// 游戏已在列表中，下载完成后更新该项
				notifyDataChanged(task.getId());
			} else {
				// 游戏不在列表中，重新获取列表
				initGames();
			}

		}
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
		if (task != null) {
			notifyDataChanged(task.getId());
		}
	}

	@Override
	public void onDownloadRetry(DownloadTask task) {
		if (task != null) {
			notifyDataChanged(task.getId());
		}
	}

	@Override
	public void onDownloadResumed(DownloadTask task) {
		if (task != null) {
			notifyDataChanged(task.getId());
		}
	}

	@Override
	public void onDownloadPaused(DownloadTask task) {
		if (task != null) {
			notifyDataChanged(task.getId());
		}
	}

	@Override
	public void onDownloadFailed(DownloadTask task) {
		if (task != null) {
			notifyDataChanged(task.getId());
		}
	}

	@Override
	public void onDownloadCanceled(DownloadTask task) {
		if (task != null && mMyGameListAdapter != null) {
			AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
			// An installed game here means an update was cancelled, so only its row changes;
			// otherwise the new-game row must go, so the list is reloaded.
			if (appBean != null && GameUtils.isGameInstalled(appBean)) {
				notifyDataChanged(task.getId());// 游戏更新，取消更新只改变原有item
			} else {
				initGames();// 下载新游戏
			}
		}
	}

	@Override
	public void onIngoreUpdate(AppBean appBean) {
		if (appBean != null) {
			notifyDataChanged(appBean.gamePackageName);
		}
	}

	@Override
	public void onApkInstall(String packagename) {
		notifyDataChanged(packagename);

	}

	/**
	 * Central single-row refresh keyed by package name, ignored before the adapter exists.
	 */
	private void notifyDataChanged(String packagename) {
		if (mMyGameListAdapter != null) {
			mMyGameListAdapter.updateItem(packagename);
		}
	}

	@Override
	public void onApkUnInstall(String packagename) {
		if (mMyGameListAdapter != null) {
			// Reloads the list after an uninstall; if the package is still cached, the stored
			// game_center_update_time value is reset to an empty string.
			initGames();
			AppBean appBeanTemp = GameCacheManager.getInstance().getAppCache(packagename);
			if (appBeanTemp != null) {
				GameLibraryConfigManager.getInstance().setStringValue("game_center_update_time", "");

			}

		}
	}

}
