/*
 * A full-screen page that shows download progress for a game reached through a social invite and
 * opens the game once the download finishes. onCreate reads the AppBean, user id, user name and
 * invite JSON from the Intent. It then loads a game-specific background, registers this activity
 * as a download listener and fills the progress bar from any existing task. Only onDownloadUpdated
 * and onDownloadSuccessed act, and each ignores tasks whose id differs from the bean's package
 * name. On success the game is launched with the invite data and the page closes.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.util.GameUtils;

public class SocialGameDownloadActivity extends BaseActivity implements
		GameDownloadListener {
	private CtSimpleDraweView backgroundIv;
	private ProgressBar progressBar;
	private TextView tvPercent;
	private AppBean appBean;
	private String userId;
	private String username;
	private String gameBackgroundImage;
	private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
	private String inviteJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIsTint(false);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_social_game_download);
		Intent intent = getIntent();
		// The appBean extra is required: its package name is read a few lines below without a null
		// check.
		appBean = (AppBean) getIntent().getSerializableExtra("appBean");
		userId = intent.getStringExtra("userId");
		username = intent.getStringExtra("username");
		inviteJson = intent.getStringExtra("inviteJson");
		gameBackgroundImage = ApiManager.getProfileApi().findSocialGameBackgroundImage(appBean.gamePackageName);
		mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(this);
		GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(
				this, mDownloadReceiver);
		backgroundIv = (CtSimpleDraweView) findViewById(R.id.backgroundIv);
		HallFrescoImageLoader.loadImage(backgroundIv, gameBackgroundImage);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		tvPercent = (TextView) findViewById(R.id.tv_percent);
		
		// With no existing task the bar and label start at zero; otherwise they are filled from
		// the task's current sizes.
		DownloadTask downloadTask = GameDownloadManager.getInstance()
				.getDownloadTask(GameUtils.getPackageName());
		if (downloadTask == null) {
			progressBar.setProgress(0);
			tvPercent.setText("0%");
		} else {
			// 100L makes the product long before dividing, so large sizes do not overflow int; for
			// example, 30 of 120 finished gives 3000 / 120 = 25 percent. A total size of zero
			// gives 0.
			long totalSize = downloadTask.getDownloadTotalSize();
			int progress = totalSize > 0 ? (int) (100L
					* downloadTask.getDownloadFinishedSize() / totalSize) : 0;
			progressBar.setProgress(progress);
			// The label shows CommonUtil.generateSpeed output, not the computed percentage.
			tvPercent.setText(CommonUtil.generateSpeed(downloadTask));
		}
	}

	/**
	 * Only the back button is handled; any other view id does nothing.
	 */
	public void onViewClick(View view) {
		if (view.getId() == R.id.ibtn_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * This and the other empty callbacks leave the screen unchanged; only update and success
	 * events move the bar or close the page.
	 */
	@Override
	public void onNewDownload(DownloadTask downloadTask) {

	}

	@Override
	public void onDownloadUpdated(DownloadTask downloadTask) {
		// Progress from other games' downloads is ignored; the percentage uses the same formula as
		// onCreate, including zero for a zero total.
		String packageName = appBean.gamePackageName;
		if (packageName.equals(downloadTask.getId())) {
			long totalSize = downloadTask.getDownloadTotalSize();
			int progress = totalSize > 0 ? (int) (100L
					* downloadTask.getDownloadFinishedSize() / totalSize) : 0;
			progressBar.setProgress(progress);
			tvPercent.setText(CommonUtil.generateSpeed(downloadTask));
		}
	}

	@Override
	public void onDownloadSuccessed(DownloadTask downloadTask) {
		String packageName = appBean.gamePackageName;
		if (packageName.equals(downloadTask.getId())) {
			
			// Launches the finished game with the user and invite data from the Intent, then
			// finishes this page.
			GameUtils.openGame(mContext, appBean, userId, username, inviteJson, null, true);
			finish();
			
		}
	}

	@Override
	public void onDownloadStart(DownloadTask downloadTask) {

	}

	@Override
	public void onDownloadRetry(DownloadTask downloadTask) {

	}

	@Override
	public void onDownloadResumed(DownloadTask downloadTask) {

	}

	@Override
	public void onDownloadPaused(DownloadTask downloadTask) {

	}

	@Override
	public void onDownloadFailed(DownloadTask downloadTask) {

	}

	@Override
	public void onDownloadCanceled(DownloadTask downloadTask) {

	}

	@Override
	public void onApkInstall(String packagename) {

	}

	@Override
	public void onApkUnInstall(String packagename) {

	}

	@Override
	public void onIngoreUpdate(AppBean appBean) {

	}

}
