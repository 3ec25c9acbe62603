/*
 * Lists the installed classic-mode games in a ListView, sorted by SortGameUtils and backed by
 * MyGameListAdapter, and shows an empty-state layout when there are none. The adapter handles item
 * clicks and long clicks itself, and it hands back any dialog it opens through a callback.
 * onCreate registers a download broadcast receiver after the UI is built. Most download events
 * refresh only the affected row. Install and uninstall events re-query, re-sort and re-bind the
 * whole list, then re-check the empty state. An edit label toggles isEditMode and switches its own
 * text.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.ct108.plugin.callback.TcySDKListener;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.adapter.MyGameListAdapter;
import com.uc108.mobile.gamecenter.ui.listeners.OnGameUpdateListener;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MyGameActivity extends BaseActivity implements  TcySDKListener,OnGameUpdateListener{

	
	/** 返回按钮 */
	private ImageButton mBackIBtn;
	/**
	 * Empty-state layout, made visible by showNoGameLL only when the installed list is empty.
	 */
	private LinearLayout mNoGameLL;
	/** 游戏列表 */
	private ListView mListView;
	private MyGameListAdapter mMyGameListAdapter;

	/** 已安装游戏列表 */
	private List<AppBean> myGameList = new ArrayList<AppBean>();
	/**
	 * Kept as a field so the same receiver instance stays reachable after registration with
	 * GameBroadCastManager.
	 */
	private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
	

	/**
	 * Set from the adapter's DialogReturn callback each time the adapter reports a dialog.
	 */
	private Dialog mUnInstallGameDialog;
	private TextView editTv;
	
	/**
	 * Flipped by the edit label's click listener, which also changes the label between "编辑" and
	 * "完成".
	 */
	boolean isEditMode = false;
	

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_my_game);
		initUI();
		// Registered after initUI because every receiver callback uses mMyGameListAdapter. An
		// event delivered before the adapter exists would hit a null field.
		registerDownloadListener();

	}

	public void initUI() {
		mNoGameLL = (LinearLayout) findViewById(R.id.no_game_ll);
		mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
		mBackIBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				mContext.finish();
				mContext.overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);

			}
		});
		// 所有游戏
		mListView = (ListView) findViewById(R.id.lv_all_game);
		mMyGameListAdapter = new MyGameListAdapter(mContext, mListView);
		// The adapter passes the dialog it creates back here, so the activity holds a reference to
		// it.
		mMyGameListAdapter.setDialogReturnListener(new MyGameListAdapter.DialogReturn() {

			@Override
			public void onDialogReturn(Dialog dialog) {
				MyGameActivity.this.mUnInstallGameDialog = dialog;

			}
		});
		mListView.setAdapter(mMyGameListAdapter);
		// The adapter itself acts as the click and long-click listener, so row actions are handled
		// in MyGameListAdapter.
		mListView.setOnItemClickListener(mMyGameListAdapter);
		mListView.setOnItemLongClickListener(mMyGameListAdapter);
		// Installed games are fetched for classic mode only, sorted, and only then given to the
		// adapter, so rows appear in sorted order.
		myGameList =  GameCacheManager.getInstance()
				.getInstallGamesByGameMode(
						GameMode.MODE_CLASSIC, false);
		SortGameUtils.sortInstalledGames(myGameList);
		mMyGameListAdapter.setAppBeans(myGameList);
		showNoGameLL(CollectionUtils.isEmpty(myGameList));
		
		editTv = (TextView) findViewById(R.id.edit_my_game_tv);
		editTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isEditMode = !isEditMode;
				// "完成" (done) is shown while editing and "编辑" (edit) otherwise.
				editTv.setText(isEditMode?"完成":"编辑");
			}
		});
		
	}
	
	private void showNoGameLL(boolean needShow){
		if(needShow){
			mNoGameLL.setVisibility(View.VISIBLE);
		}else{
			mNoGameLL.setVisibility(View.GONE);
		}
	}

	public void initCount() {
	}

	

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void registerDownloadListener() {
		mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(
				new GameDownloadListener() {

					@Override
					public void onNewDownload(DownloadTask task) {
						// Download events are keyed by the task id, and only that row is refreshed
						// instead of the whole list being rebuilt.
						mMyGameListAdapter.updateItem(task.getId());
						initCount();
					}

					@Override
					public void onDownloadUpdated(DownloadTask task) {
						mMyGameListAdapter.updateItem(task.getId());
					}

					@Override
					public void onDownloadSuccessed(DownloadTask task) {
							mMyGameListAdapter.updateItem(task.getId());
							initCount();

					}

					@Override
					public void onDownloadStart(DownloadTask task) {
						mMyGameListAdapter.updateItem(task.getId());
					}

					@Override
					public void onDownloadRetry(DownloadTask task) {
						mMyGameListAdapter.updateItem(task.getId());
					}

					@Override
					public void onDownloadResumed(DownloadTask task) {
						mMyGameListAdapter.updateItem(task.getId());
					}

					@Override
					public void onDownloadPaused(DownloadTask task) {
						mMyGameListAdapter.updateItem(task.getId());
					}

					@Override
					public void onDownloadFailed(DownloadTask task) {
						mMyGameListAdapter.updateItem(task.getId());
					}

					@Override
					public void onDownloadCanceled(DownloadTask task) {
						mMyGameListAdapter.updateItem(task.getId());
						initCount();
					}

					@Override
					public void onApkInstall(String packagename) {

						// An install changes which games are present, so the list is rebuilt the
						// same way as in initUI. notifyDataSetChanged is then called to redraw the
						// rows, and the empty state is re-checked.
						myGameList =  GameCacheManager.getInstance()
								.getInstallGamesByGameMode(
										GameMode.MODE_CLASSIC, false);
						SortGameUtils.sortInstalledGames(myGameList);
						mMyGameListAdapter.setAppBeans(myGameList);
						mMyGameListAdapter.notifyDataSetChanged();
						showNoGameLL(CollectionUtils.isEmpty(myGameList));
						
					}

					@Override
					public void onIngoreUpdate(AppBean appBean) {
						// An ignored update refreshes the row identified by the bean's package
						// name.
						mMyGameListAdapter.updateItem(appBean.gamePackageName);

					}

					/**
					 * 游戏卸载广播处理
					 */
					@Override
					public void onApkUnInstall(String packagename) {

						// An uninstall rebuilds the list the same way as an install, so a removed
						// game disappears and the empty state can appear again.
						myGameList =  GameCacheManager.getInstance()
								.getInstallGamesByGameMode(
										GameMode.MODE_CLASSIC, false);
						SortGameUtils.sortInstalledGames(myGameList);
						mMyGameListAdapter.setAppBeans(myGameList);
						mMyGameListAdapter.notifyDataSetChanged();
						showNoGameLL(CollectionUtils.isEmpty(myGameList));

					}

				});
		// 注册
		GameBroadCastManager.getInstance()
				.registerDownloadBroadcastReceiver(this, mDownloadReceiver);
	}
	


	@Override
	public void onCallback(int code, String msg, Hashtable<String, String> extras) {
		
	}

	@Override
	public void onUpdate(AppBean appBean) {
		// Called through OnGameUpdateListener. It refreshes the row for the given bean, not the
		// whole list.
		mMyGameListAdapter.updateItem(appBean);
		
	}
	

}
