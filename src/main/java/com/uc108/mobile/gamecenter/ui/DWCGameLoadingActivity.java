/*
 * Reads launch parameters from the starting intent into fields, then start() either hands the
 * target game straight to the presenter or first asks the hall for room info and passes it on.
 * onCreate must run before start(), because start() and startGame() read only the fields it fills.
 * The landscape and portrait subclasses call start() from their own onCreate when the launch came
 * from an H5 page. A per-instance flag, cleared in onDestroy, lets the asynchronous room-info
 * callback drop results that arrive after the screen is gone.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.cymevo.m.hallhomemodule.logic.PlaytogetherManager;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

/**
 * 开始游戏的 loading
 */

public class DWCGameLoadingActivity extends BaseGameLoadingActivity {

	/**
	 * Intent extra keys read in onCreate; SOURCE_APP_VER, CHILD_GAME_CODE and CHILD_GAME_ID are
	 * also reused as keys on the intent built in startGame.
	 */
	public static final String SOURCE_APP_CODE = "sourceappcode";
	public static final String TARGET_APP_CODE = "targetappcode";
	public static final String SOURCE_APP_ID = "sourceappid";
	public static final String TARGET_APP_ID = "targetappid";
	public static final String SOURCE_APP_VER = "sourcever";
	public static final String CHILD_GAME_CODE = "childgamecode";
	public static final String CHILD_GAME_ID = "childgameid";
	public static final String IS_H5_START = "ish5start";//标示是否是h5页面发起的调用
    protected  String sourceAppCode;

    protected  String targetAppCode;
    protected  String sourceAppId;
    protected  String targetAppId;
    protected boolean isTogetherGame;//是否是一起玩模式
    protected String childGameCode;
	protected String childGameId;
	protected boolean isH5Start = false;//标示是否是h5页面发起的调用，默认是 false
	/**
	 * Static, so it is shared by every instance: any onCreate sets it true and any onDestroy sets
	 * it false, so it reflects only the latest of those calls.
	 */
	public static boolean isActivityExit=false;
	/**
	 * Per-instance counterpart of isActivityExit; the room-info callback checks this flag, not the
	 * static one.
	 */
	private boolean isInstanceAlive=false;
	private String sourceVer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isActivityExit=true;
		isInstanceAlive=true;
		Intent intent = getIntent();
		sourceAppCode=intent.getStringExtra(SOURCE_APP_CODE);
		sourceAppId=intent.getStringExtra(SOURCE_APP_ID);
		targetAppId=intent.getStringExtra(TARGET_APP_ID);
		targetAppCode=intent.getStringExtra(TARGET_APP_CODE);
		// Read with a literal key and defaulting to true, so an intent without this extra takes
		// the room-info path in start().
		isTogetherGame = intent.getBooleanExtra("isTogetherGame", true);
		sourceVer = intent.getStringExtra(SOURCE_APP_VER);
		childGameCode = intent.getStringExtra(CHILD_GAME_CODE);
		childGameId = intent.getStringExtra(CHILD_GAME_ID);
		isH5Start = intent.getBooleanExtra(IS_H5_START, false);
		// Set only after every extra above has been copied into the fields.
		downLoadOrStartGamePresenter.isIntentInit = true;

	}

	/**
	 * Requires onCreate to have filled the fields; the branch depends only on isTogetherGame.
	 */
	public void start()

	{
		if(!isTogetherGame){
			// The bean comes from the local cache by targetAppCode and may be null if that app was
			// never cached; it is passed on unchecked.
			AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(targetAppCode);
			downLoadOrStartGamePresenter.startGame(appBean, sourceAppId, sourceAppCode, childGameId, childGameCode,
					sourceVer);
			// The loading screen closes one second after the hand-off; new Handler() posts to the
			// looper of the calling thread.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 1000);
		}
		else {
			// Asynchronous request keyed by targetAppCode; the screen stays open until a callback
			// finishes it or starts the game.
			HallRequestManager.getInstance().getRoomInfo(new HallApi.GetRoomInfoListener() {

				@Override
				public void onResult(boolean successed, String msg, AllRoomInfo allRoomInfo, int loadingType) {
					// The request can outlive this screen; after onDestroy the flag is false, and
					// once the screen is finishing (the quit dialog), the result is ignored instead
					// of toasting or starting the game on a dead activity.
					if(!isInstanceAlive || isFinishing()){
						Log.d("lwj_dwc", "dwcloading finish,不处理请求");
						return;
					}
					
					if (!successed) {
						ToastUtils.showToast("进入游戏失败", Toast.LENGTH_SHORT);
						finish();
						return;
					}
					
					if (allRoomInfo == null) {
						ToastUtils.showToast(getString(R.string.toast_enter_game_offline), Toast.LENGTH_SHORT);
						finish();
						return;
					}
					
					// Outcomes: room info with upApp starts the game; room info without upApp
					// shows the offline toast; no room info but upHall starts the game; anything
					// else shows the offline toast.
					if ((allRoomInfo.getRoomInfo() != null) && (allRoomInfo.getUpApp() != null)) {
						startGame(allRoomInfo);
						return;
					}
					
					if ((allRoomInfo != null) && (allRoomInfo.getRoomInfo() != null) && (allRoomInfo.getUpApp() == null)) {
						ToastUtils.showToast(getString(R.string.toast_enter_game_offline), Toast.LENGTH_SHORT);
						finish();
						return;
					}
					
					if ((allRoomInfo != null) && (allRoomInfo.getRoomInfo() == null) && (allRoomInfo.getUpHall() != null)) {
						startGame(allRoomInfo);
						return;
					}
					
					// Reached when both room info and upHall are null.
					ToastUtils.showToast(getString(R.string.toast_enter_game_offline), Toast.LENGTH_SHORT);
					finish();
				}

				@Override
				public void onError(String msg) {
					ToastUtils.showToast(getString(R.string.toast_enter_game_offline), Toast.LENGTH_SHORT);
					finish();
				}
			}, "lwj_getallroominfo", targetAppCode);
		
		}


	}
	/**
	 * Wraps the room info in an intent with fixed values (isRecord false, roomType 0, the
	 * open-game watch flag), adds the source and child-game fields, then calls downLoadOrStartGame
	 * before init.
	 */
	private void startGame(AllRoomInfo allRoomInfo) {
		Intent intent = new Intent();
		intent.putExtra("isRecord", false);
		intent.putExtra("allroominfo", allRoomInfo);
		intent.putExtra("roomType", 0);
		intent.putExtra("watch_flag", PlaytogetherManager.LOADING_TYPE_GAME_OPEN_GAME);
		intent.putExtra("sourcename", sourceAppCode);
		intent.putExtra("sourceid", sourceAppId);
		intent.putExtra(SOURCE_APP_VER, sourceVer);
		intent.putExtra(CHILD_GAME_CODE, childGameCode);
		intent.putExtra(CHILD_GAME_ID, childGameId);
		
		downLoadOrStartGamePresenter.downLoadOrStartGame(intent);
		downLoadOrStartGamePresenter.init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after super.onDestroy so pending room-info callbacks are skipped. The static
		// flag is shared; callbacks check the per-instance flag.
		isActivityExit=false;
		isInstanceAlive=false;
	}
}
