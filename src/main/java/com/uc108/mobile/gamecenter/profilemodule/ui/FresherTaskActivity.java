/*
 * Runs the newcomer task screen: a pull-to-refresh page with the user's portrait and nickname, a
 * count of users who have claimed the reward, the amount earned so far, a collapsible task list
 * and a withdraw button. On create it fills the page from the cached task response. Each onResume,
 * pull-down and local broadcast then fetches the task list through ProfileRequestManager, caches
 * the raw JSON and updates the views. The shared field mReceiveState drives withdrawal: a value of
 * 1 loads the award options and turns the button orange. A click then opens a dialog of awards,
 * and picking one sends a receive request; success sets the state to 2 and closes the page once
 * the result dialog is confirmed.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.widgets.ctpulltorefresh.PullToRefreshBase;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.AwardBean;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserTask;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.AwardAdapter;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.FresherTaskAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.gamecenter.profilemodule.widget.PullToRefreshListenerYScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FresherTaskActivity extends BaseActivity {
	private final String mytag = FresherTaskActivity.class.getSimpleName();
	private UpdateStateBroadcastReceiver updateStateReceiver;
	/**
	 * Set true when setWithDrawState sees state 1, and reset to false on every network task
	 * result.
	 */
	private boolean isCanWithdrawFlag = false;// 标记是否可提现
	/**
	 * Only the value 1 enables withdrawal; the cache path passes 0, and a successful receive
	 * stores 2.
	 */
	private int mReceiveState = 0;// 领取状态，为1时可提现
	/**
	 * Never filled; it is handed to the adapter to show the list collapsed.
	 */
	private List<UserTask> emptyList = new ArrayList();// 空任务列表

	// 头部的几个控件
	private TextView mBtnSign;
	private TextView mBtnPlay;
	private TextView mBtnWithdraw;
	private TextView mTvGotNum;// 已有多少人领取福利
	private TextView mTvMoneyGot;// 当前获得多少钱
	private TextView mTvName;// 昵称
	private PortraitAndFrameView myPortraitAndFrameView;
	private PullToRefreshListenerYScrollView mScrollerView; //整体scrollerView
	private RecyclerView mList;//任务列表
	private FresherTaskAdapter mAdapter;
	private RelativeLayout mListPlace;//recyclerView收起
	private ImageView mIvArr;//收起时上下按钮

	/**
	 * Filled by the receive-config callback in setWithDrawState; when null or empty, withdraw
	 * shows noAwardMessage instead of the award list.
	 */
	private List<AwardBean> awardBeens = null;
	/**
	 * Built on the first withdraw that has awards and reused afterwards, so it keeps the award
	 * list present when it was first built.
	 */
	private Dialog awardDialog = null;
	private Button mButtonDialog;
	/**
	 * Last list given to onGetDataResult; the collapse bar restores it when the list is expanded.
	 */
	private List<UserTask> datas; //服务器返回的任务列表

	/**
	 * The adapter reports a completed task with the new money text and status, and the withdraw
	 * button is re-evaluated from that status.
	 */
	private FresherTaskAdapter.CompleteTaskListener listener = new FresherTaskAdapter.CompleteTaskListener() {
		@Override
		public void completeTask(String moneyGot, int status) {
			LogUtil.d("completeTask status = " + status);
			mReceiveState = status;
			mTvMoneyGot.setText(moneyGot);
			setWithDrawState();
		}
	};

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		// initUI must find the views before loadCache writes to them, and before resetSize reads
		// mBtnSign's layout params.
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_fresher_task);
		initUI();
		loadCache();
		resetSize();

		registerUpdateBroadcast();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared every time the page comes back to the foreground.
		ApiManager.getAccountApi().setDoBindMobileTask(false);

		// Reloads the portrait on resume, so a portrait changed on the home page (opened by
		// tapping it) is shown again.
		if (myPortraitAndFrameView != null) {
			PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
			if (portraitData!=null) {
				DefaultPortraitUtils.loadPortrait(myPortraitAndFrameView, portraitData, -1);
			}
		}

		JsonObject apiList = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		JsonObject userinfo = new JsonObject();
		userinfo.addProperty("Id", "1");
		userinfo.addProperty("Host", RequestUtils.getUserUrl() + "/");
		userinfo.addProperty("Uri", "api/User/GetBasicInfo");
		userinfo.addProperty("ReqType", 1);
		userinfo.addProperty("Method", 1);
		userinfo.addProperty("ParamStr", "");
		jsonArray.add(userinfo);

		JsonObject task = new JsonObject();
		task.addProperty("Id", "2");
		task.addProperty("Host", RequestUtils.getChoujiangUrl() + "/");
		task.addProperty("Uri", "api/Task/GetNewTask?taskId=1");
		task.addProperty("ReqType", 1);
		task.addProperty("Method", 1);
		task.addProperty("ParamStr", "");
		jsonArray.add(task);

		apiList.add("ApiList", jsonArray);

		// A full refresh that also rebuilds the list; the progress dialog shown in initUI is
		// closed when this request ends.
		initData(true);
	}

	/**
	 * 加载缓存的数据
	 */
	private void loadCache() {
		int count = 0;
		JSONArray taskArray = null;
		String strReceiveNum = "";
		String responseStr = ProfileConfigUtils.getInstance().getCacheTask();
		JSONObject responsestr = new JSONObject();
		// A cached string shorter than 20 characters is treated as missing, and the page keeps its
		// empty views until the network result arrives.
		if (responseStr.length() < 20) {//长度不合理则返回
			LogUtil.d("responsestr return ");
			return;
		}
		// If parsing fails, the empty JSONObject stays, so getJSONObject("Data") below throws and
		// the method returns from that catch.
		try {
			responsestr = new JSONObject(responseStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		LogUtil.d("responsestr = " + responsestr);
		try {
			// Expected shape: Data.AwardUserCount, plus Data.voUserNewTask holding the UserSubTask
			// array and StrReceiveNumber. A missing required key throws, while optInt gives 0 for
			// an absent count.
			JSONObject dataTmp = responsestr.getJSONObject("Data");
			if (dataTmp == null) {
				LogUtil.d("thm TaskListner dataTmp == null");
				return;
			}

			count = dataTmp.optInt("AwardUserCount");//获取领取总人数

			JSONObject data = dataTmp.getJSONObject("voUserNewTask");
			if (data == null) {
				LogUtil.d("thm TaskListner data == null");
				return;
			}
			LogUtil.d("TaskListner data = " + data.toString());

			taskArray = data.getJSONArray("UserSubTask");
			strReceiveNum = data.optString("StrReceiveNumber");//当前获得数量
			LogUtil.d("TaskListner taskArray = " + taskArray.toString());
			if (taskArray == null) {
				return;
			}
		} catch (JSONException e) {
			LogUtil.d("TaskListner  catch err");
			e.printStackTrace();
			return;
		}
		Gson gson = new Gson();
		// Gson maps the sub-task array to UserTask objects. The short overload passes receive
		// state 0, so cached data never enables withdrawal.
		List<UserTask> tasks = gson.fromJson(taskArray.toString(), new TypeToken<List<UserTask>>() {
		}.getType());
		onGetDataResult(tasks, count, strReceiveNum);

	}

	private void onGetDataResult(List<UserTask> result, int count, String money) {
		// Defaults to receive state 0 and hideDialog false.
		onGetDataResult(result, count, money, 0, false);
	}

	/**
	 * 加载任务列表结果
	 */
	private void onGetDataResult(List<UserTask> result, int count, String money, int receiveState, boolean hideDialog) {
		LogUtil.d("onGetDataResult hideDialog = " + hideDialog);

		//缓存数据后，刷新UI
		datas = result;
		// For example, count 120 gives "  已有 120 人领取福利！  ", and initTitle colours the number.
		String title = "  已有 " + count + " 人领取福利！  ";
		initTitle(title);
		mTvMoneyGot.setText(money);
		LogUtil.d("thmres num = " + count + "&data =" + datas.toString() + "state = " + receiveState);

		// 判断是否已全部完成
		boolean isAllComplete = true;
		// Once any task is not received, the flag stays false. An empty list leaves it true, so
		// the list is shown collapsed. For example, [received, not received, received] gives
		// false.
		for (int i = 0; i < result.size(); i++) {
			if (isAllComplete && result.get(i).isReceive()) {
				isAllComplete = true;
			} else {
				isAllComplete = false;
			}
		}
		// When every task is done, the list is collapsed and the bar is shown so the user can
		// expand it; otherwise the full list is shown and the bar is hidden.
		if (isAllComplete) {
			mListPlace.setVisibility(View.VISIBLE);
			mAdapter.setData(emptyList, hideDialog);
		} else {
			mListPlace.setVisibility(View.GONE);
			mAdapter.setData(datas, hideDialog);
		}
		mReceiveState = receiveState;
		setWithDrawState();
	}

	/**
	 * Default text for a withdraw with no awards; it is replaced by the server's message or the
	 * error text.
	 */
	private String noAwardMessage = "当前没有奖励可以发放";

	private void setWithDrawState() {
		// Every call with state 1 sends a new config request. On error only the message changes,
		// and the button keeps its current background.
		if (mReceiveState == 1) {
			isCanWithdrawFlag = true;
			ProfileRequestManager.getReceiveConfig(new ProfileRequestManager.GetReceiveConfigListener() {
				@Override
				public void onResult(List<AwardBean> beans, String noAwardMsg) {
					noAwardMessage = noAwardMsg;
					awardBeens = beans;
					mBtnWithdraw.setBackgroundResource(R.drawable.ic_btn_orange_fill);
				}

				@Override
				public void onError(String msg) {
					noAwardMessage = msg;
				}
			});
		} else {
			mBtnWithdraw.setBackgroundResource(R.drawable.ic_freshtask_btn_gray_fill);
		}
	}

	private void initTitle(String title) {
		// For "  已有 120 人", begin is 4 and end is 9, so the orange span covers " 120 " including
		// the surrounding spaces.
		int begin = title.indexOf("有") + 1;
		int end = title.indexOf("人");
		SpannableStringBuilder ssb = new SpannableStringBuilder(title);
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_orange_number)), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvGotNum.setText(ssb);
	}

	private void resetSize() {
		ViewGroup.LayoutParams lp = mBtnSign.getLayoutParams();
		// The width is 330/720 of the screen; on a 1080px-wide screen that is 1080*330/720 =
		// 495px. Multiplying first keeps the integer result exact.
		lp.width = Utils.displayMetrics().widthPixels * 330 / 720;
		mBtnSign.setLayoutParams(lp);
		mBtnSign.setOnClickListener(clickListener);

		lp = mBtnPlay.getLayoutParams();
		lp.width = Utils.displayMetrics().widthPixels * 330 / 720;
		mBtnPlay.setLayoutParams(lp);
		mBtnPlay.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * One listener is shared by play, sign, withdraw and the list bar, and it dispatches by
	 * comparing view identity.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mBtnPlay) {//玩游戏
				UIHelper.showHallHomeActivity(mContext, "Fjdyx");
				EventUtil.onEvent("event_click_task_wanyouxi");
			} else if (v == mBtnSign) {//每日签到
				EventUtil.onEvent("event_click_task_meiriqiandao");
				// signUrl comes from the latest network result.
				ApiManager.getHallApi().showEventWebActivity(mContext, signUrl, getString(R.string.text_signin_everyday));
			} else if (v == mBtnWithdraw) {//提现
				onWithdrawClick();
			} else if (v == mListPlace) {
				LogUtil.d("v == mRlArr count = " + mAdapter.getItemCount());
				// Toggles the list: if items are shown, it swaps in emptyList with a down arrow;
				// otherwise it restores datas with an up arrow.
				if (mAdapter.getItemCount() > 0) {
					mAdapter.setData(emptyList, true);
					mIvArr.setImageResource(R.drawable.ic_view_arr_down);
				} else {
					mAdapter.setData(datas, true);
					mIvArr.setImageResource(R.drawable.ic_view_arr_up);
				}
			}
		}
	};

	/**
	 * Written in the initData callback on each successful task request.
	 */
	private String signUrl = "";

	/**
	 * 提现按钮响应
	 */
	private void onWithdrawClick() {
		// Clicks at any other state, including 2 after a successful receive, do nothing.
		if (mReceiveState == 1) {//只有mReceiveState = 1的时才可以提现
			EventUtil.onEvent("event_click_task_tixian");
			showAwardDialog();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		// Dismissed by onRefreshComplete when the task request succeeds or fails.
		mContext.showProgressDialog();
		initList();
		initScoller();

		myPortraitAndFrameView = (PortraitAndFrameView) findViewById(R.id.myPortraitAndFrameView);
		PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
		if (portraitData!=null) {
			DefaultPortraitUtils.loadPortrait(myPortraitAndFrameView, portraitData, -1);
		}
		myPortraitAndFrameView.setOnCilckedListener(new PortraitAndFrameView.OnClickedListener() {
			@Override
			public void onClicked() {
				UIHelper.showMyHomePage(FresherTaskActivity.this);
			}
		});

		mTvName = (TextView)findViewById(R.id.tv_name);
		mTvName.setText(ProfileManager.getInstance().getUserProfile().getNickName());

		mBtnSign = (TextView)findViewById(R.id.btn_sign);
		mBtnPlay = (TextView)findViewById(R.id.btn_play);
		mBtnWithdraw = (TextView)findViewById(R.id.btn_right);
		mBtnWithdraw.setOnClickListener(clickListener);
		mTvGotNum = (TextView)findViewById(R.id.tv_receive_number);
		mTvMoneyGot = (TextView)findViewById(R.id.tv_money_got);
	}

	private void initScoller() {
		mScrollerView = (PullToRefreshListenerYScrollView) findViewById(R.id.scoller_view);
		// Only pulling down from the top refreshes; the pull-up callback does nothing.
		mScrollerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mScrollerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				initData(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
			}
		});
		mScrollerView.forbidAutoScrollToBottom();
	}

	private void initList() {
		mList = (RecyclerView) findViewById(R.id.recyclerView);
		mAdapter = new FresherTaskAdapter(mContext);
		mAdapter.setCompleteTaskListener(listener);
		mList.setAdapter(mAdapter);
		// A span count of 1 lays out the tasks as a single column.
		GridLayoutManager layoutManager = new GridLayoutManager(mContext,1);
		mList.setLayoutManager(layoutManager);
		mList.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
			}
		});

		mListPlace = (RelativeLayout) findViewById(R.id.rl_reclerview_place);
		// The bar doubles as the collapse/expand toggle handled in clickListener.
		mListPlace.setOnClickListener(clickListener);
		mIvArr = (ImageView) findViewById(R.id.iv_tasks_arr);
	}

	private void initData(final boolean refreshData) {
		// With refreshData true, the whole page and list are rebuilt. With false, only the money
		// text and withdraw state change and the list is untouched. Both paths cache the raw JSON
		// that loadCache reads on the next create, then close the refresh spinner and progress
		// dialog.
		ProfileRequestManager.getTaskList(new ProfileRequestManager.TaskListner() {
			@Override
			public void onResult(List<UserTask> result, int count, String signUrl, String money, String jsonStr, int receiveState, String numCanWithDraw) {
				ProfileConfigUtils.getInstance().setCacheTask(jsonStr);
				isCanWithdrawFlag = false;
				FresherTaskActivity.this.signUrl = signUrl;
				if (refreshData) {
					onGetDataResult(result, count, money, receiveState, true);
				} else {
					mTvMoneyGot.setText(money);
					mReceiveState = receiveState;
					setWithDrawState();
				}
				onRefreshComplete();
			}

			@Override
			public void onError() {
				onRefreshComplete();
				showErrorToast();
			}
		}, getRequestTag());
	}

	//关闭下拉刷新界面和等待dialog
	private void onRefreshComplete() {
		mScrollerView.onRefreshComplete();
		mContext.dismissProgressDialog();
	}

	public void onViewClick(View view) {
		final int id = view.getId();
		// Same exit as onBackPressed: RESULT_OK plus the closing animation.
		if (id == R.id.ibtn_back) {
			setResult(Activity.RESULT_OK);
			finish();
			overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
		}
	}

	private void showErrorToast() {
		ToastUtils.showToastNoRepeat("网络出错，下拉页面重新加载");
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);
		finish();
		overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
	}

	//注册广播，收到广播后进行对应UI刷新
	private void registerUpdateBroadcast() {
		// A state change triggers a full reload, while a sub-state change only refreshes the money
		// text and withdraw state.
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("ACTION_TASK_STATE_CHANGED");
		intentfilter.addAction("ACTION_TASK_SUBSTATE_RECEIVED");

		updateStateReceiver = new UpdateStateBroadcastReceiver();
		BroadcastManager.getInstance().registerLocalReceiver(this, updateStateReceiver, intentfilter);
	}

	// 任务状态发生变化时的广播接收
	class UpdateStateBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d("UpdateCorner onReceive action = " + intent.getAction());
			String action = intent.getAction();
			if (action.equals("ACTION_TASK_STATE_CHANGED")) {
				initData(true);
			} else if (action.equals("ACTION_TASK_SUBSTATE_RECEIVED")) {
				initData(false);
			}

		}

	}

	private void showAwardDialog() {
		// With no awards loaded, it shows noAwardMessage in the result dialog instead.
		if (CollectionUtils.isEmpty(awardBeens)) {
			showResultDialog(noAwardMessage);
		} else {
			if (awardDialog == null) {
				initAwardDialog();
			}
			awardDialog.show();
		}
	}

	private void initAwardDialog() {
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_task_award, null);
		awardDialog = new HallAlertDialog.Builder(mContext).setContentView(inflate).create();

		// The views are looked up through the dialog after create.
		ListView awardListview = (ListView) awardDialog.findViewById(R.id.lv_award);
		ImageView imageView = (ImageView) awardDialog.findViewById(R.id.iv_award_close);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAwardDialog();
			}
		});

		AwardAdapter awardAdapter = new AwardAdapter(mContext, awardBeens);
		awardListview.setAdapter(awardAdapter);
		awardListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping an award sends the receive request for that award's type.
				AwardBean awardBeanTemp = (AwardBean) parent.getItemAtPosition(position);
				receiveAward(awardBeanTemp);
			}
		});
	}

	private Dialog finishDialog = null;

	private void showResultDialog(String msg) {
		// A fresh result dialog is built each time so its message is current; the award dialog is
		// closed so only the result stays visible.
		if (finishDialog != null) {
			finishDialog.dismiss();
		}
		initReceiveFinishDialog(msg);
		dismissAwardDialog();
		finishDialog.show();
	}

	private void initReceiveFinishDialog(String msg) {
		finishDialog = new HallAlertDialog.Builder(mContext).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// After a successful receive, confirming the dialog also closes the page.
				if (isReceived) {
					finish();
				}
			}
		}).setDescription(msg).create();
	}

	private void dismissAwardDialog() {
		if (awardDialog != null && awardDialog.isShowing()) {
			awardDialog.dismiss();
		}
	}

	/**
	 * Set only on a successful receive and never reset.
	 */
	private boolean isReceived = false;

	//发送领取奖励
	private void receiveAward(final AwardBean awardBean) {
		ProfileRequestManager.getReceive(new ProfileRequestManager.GetReceiveListener() {
			@Override
			public void onResult(boolean isSuccess, String msg) {
				if (isSuccess) {
					isReceived = true;
					// 领取成功的回调
					mReceiveState = 2;
					mBtnWithdraw.setBackgroundResource(R.drawable.ic_freshtask_btn_gray_fill);
				}
				showResultDialog(isSuccess ? getResources().getString(R.string.receive_award_successed) : msg);
			}

			@Override
			public void onError() {
				// A network failure leaves mReceiveState unchanged, so the user can try the
				// withdrawal again.
				showResultDialog(getResources().getString(R.string.network_error_task));
			}
		}, 1, awardBean.getAwardType());
	}

}
