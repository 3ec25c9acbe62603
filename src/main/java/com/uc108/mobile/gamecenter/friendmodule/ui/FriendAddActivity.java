/*
 * Screen for sending a friend request, with an optional greeting and optional flowers, to the user
 * passed in the intent. onCreate reads the target, a source label and a list position from the
 * intent, plus the user's flower balance, then builds the views and listeners. The send button and
 * the flower panel's own send action both first check whether the target is already a friend, then
 * go through addFriendWithFlower. That method checks the balance, posts the request and, on
 * success, returns the click position to the caller before finishing.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.widget.flowerview.SendFlowerView;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.request.FriendRequestManager;
import com.uc108.mobile.gamecenter.friendmodule.utils.FriendUtils;

import org.json.JSONObject;

public class FriendAddActivity extends BaseActivity
{
	/**
	 * Intent extra keys: the caller supplies the target user, a source label and the list position
	 * this screen was opened from.
	 */
	public static final String	SEARCHER_USER_DATA = "searchUserData";
	public static final String	FROM_STR = "fromStr";
	public static final String  CLICK_POSITION = "clickPostion";
	/**
	 * Source labels sent with the request as fromStr; FROM_ELSE is used when the caller passes
	 * none.
	 */
	public static final String FROM_SEARCH = "搜索";
	public static final String FROM_ELSE = "其他";
	public static final String FROM_NEARBY = "附近的人";
	public static final String FROM_LOCALSTAR = "本地明星";
	public static final String FROM_COMMENT = "评论";
	public static final String FROM_USER_HOME = "他人主页";
	public static final String FROM_SCAN = "扫一扫";
	public static final String FROM_STRANGE_MSG = "陌生人私信";
	public static final String FROM_RECOM = "推荐好友";
	
	private SearchUserData searchUserData;
	private String fromStr;	
	private ImageButton mBackIBtn;  //返回按钮
	private EditText messageET; //留言编辑框
	private TextView sendTV;
	private ImageView selectFlowerIV; //选择送鲜花图片
	/**
	 * True while flowers are to be sent; the send button then sends the count picked in
	 * mSendFlowerView, and otherwise zero.
	 */
	private boolean isSelectFlower = false;
	private SendFlowerView mSendFlowerView;
	private LinearLayout flowerLL;
	/**
	 * Flower balance read once in onCreate; both the balance check in addFriendWithFlower and the
	 * panel reset use this stored value.
	 */
	private int myFlowerCount = 0;
	
	/**
	 * Last greeting text seen by textWatcher, compared so that change events carrying the same
	 * text are skipped.
	 */
	private String lastInputString = "";
	/**
	 * Echoed back to the caller under CLICK_POSITION in every success result; it defaults to 0
	 * when the extra is absent.
	 */
	private int mClickPostion = 0;

	
	/**
	 * Sets RESULT_OK with an intent carrying the click position; the other success paths build the
	 * same result inline.
	 */
	private void putResult(){
		Intent i = new Intent();
		i.putExtra(CLICK_POSITION, mClickPostion);
		setResult(RESULT_OK,i);
	}

	@Override
	protected void onCreate(Bundle onSavedInstanceState){
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_friend_add);
		searchUserData = (SearchUserData) getIntent().getSerializableExtra(SEARCHER_USER_DATA);
		fromStr = getIntent().getStringExtra(FROM_STR);
		// An empty or missing source falls back to FROM_ELSE, so the request always carries a
		// source label.
		if(TextUtils.isEmpty(fromStr)){
			fromStr = FROM_ELSE;
		}
		mClickPostion = getIntent().getIntExtra(CLICK_POSITION, 0);
		// Must run before initView, which picks the starting flower state from this count.
		myFlowerCount = ApiManager.getProfileApi().getFlowerCounts();
		initView();
		initListener();
	}

	@Override
	protected void onStart(){
		super.onStart();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		mBackIBtn = (ImageButton)findViewById(R.id.ibtn_back);
		mBackIBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FriendAddActivity.this.finish();
			}
		});
		messageET = (EditText)findViewById(R.id.et_friend_message);
		// Pre-fills the greeting with the localised prefix and the current nickname, then moves
		// the cursor to the end of that text.
		messageET.setText(getString(R.string.i_am)
				+ ProfileManager.getInstance().getUserProfile().getNickName());
		sendTV = (TextView)findViewById(R.id.tv_send);
		messageET.setSelection(messageET.getText().length());
		selectFlowerIV = (ImageView)findViewById(R.id.iv_select_flower);
		flowerLL = (LinearLayout) findViewById(R.id.ll_flower);
		mSendFlowerView = (SendFlowerView) findViewById(R.id.send_flower_view);
		// With at least one flower, the panel starts selected and open; with zero flowers it
		// starts unselected and hidden.
		if(myFlowerCount > 0){
			isSelectFlower = true;
			selectFlowerIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_flower_select));
			mSendFlowerView.setVisibility(View.VISIBLE);
		}else{
			isSelectFlower = false;
			selectFlowerIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_flower_unselect));
			mSendFlowerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener(){
		mSendFlowerView.setCloseListener(closeListener);
		mSendFlowerView.setSendFlowerListener(sendFlowerListener);
		
		flowerLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggling on also hides the keyboard and resets the panel to the balance read at
				// start; toggling off only hides the panel.
				if (isSelectFlower) {//之前被选中，点击去反
					isSelectFlower = false;
					selectFlowerIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_flower_unselect));
					mSendFlowerView.setVisibility(View.GONE);
				}else {
					isSelectFlower = true;
					selectFlowerIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_flower_select));
					disMissInputMethod();
					mSendFlowerView.setVisibility(View.VISIBLE);
					mSendFlowerView.resetFlowerCount(myFlowerCount);
				}
			}
		});
		
		messageET.addTextChangedListener(textWatcher);
		sendTV.setOnClickListener(sendClickListener);
	}
	
	/**
	 * Closing the panel from inside it unselects flowers, so a later tap on send sends zero.
	 */
	SendFlowerView.CloseListener closeListener = new SendFlowerView.CloseListener() {
		
		@Override
		public void close() {
			isSelectFlower = false;
			selectFlowerIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_flower_unselect));
			mSendFlowerView.setVisibility(View.GONE);
		}
	};
	
	SendFlowerView.SendFlowerListener sendFlowerListener = new SendFlowerView.SendFlowerListener() {
		
		@Override
		public void sendFlower(int count) {
			if (FriendUtils.isFriendAndNotDeleted(searchUserData.FriendId)) {
				ToastUtils.showToastNoRepeat(R.string.already_friend);
				Intent i = new Intent();
				i.putExtra(CLICK_POSITION, mClickPostion);
				setResult(RESULT_OK, i);
				finish();
			}else {
				if(CommonUtils.isFastDouleClick()) {
					return;
				}
				showProgressDialog(R.string.accepting);
				addFriendWithFlower(count);
			}
		}
	};
	
	View.OnClickListener sendClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view){
			// A target who is already a friend short-circuits: the toast, the result and finish,
			// with no request sent.
			if (FriendUtils.isFriendAndNotDeleted(searchUserData.FriendId)) {
				ToastUtils.showToastNoRepeat(R.string.already_friend);
				putResult();
				finish();
			}else {
				if(CommonUtils.isFastDouleClick()) {
					return;
				}
				// A greeting made only of spaces counts as empty and blocks sending.
				if(TextUtils.isEmpty(messageET.getText().toString().trim())){
					ToastUtils.showToastNoRepeat(R.string.not_all_empty);
					return;
				}
				
				showProgressDialog(R.string.accepting);
				if (searchUserData != null) {
					// The count sent is the panel's chosen count when flowers are selected,
					// otherwise 0, which passes the balance check for any non-negative balance.
					if (isSelectFlower) {//送花
						addFriendWithFlower(mSendFlowerView.getSendCount());
					}else {//不送花
						addFriendWithFlower(0);
					}
				}
			}
		}
	};

	/**
	 * 添加好友送鲜花
	 * 
	 * @param sendFlowerCount
	 */
	private void addFriendWithFlower(final int sendFlowerCount) {
		// Worked case: a balance of 3 with 5 requested gives -2, so the dialog is closed and a
		// toast shown without any request; 3 with 3 gives 0 and the request proceeds.
		if ((myFlowerCount - sendFlowerCount) < 0) {
			dismissProgressDialog();
			ToastUtils.showToastNoRepeat(getString(R.string.no_enough_flower));
			return;
		}
		FriendRequestManager.addFriendWithFlower(sendFlowerCount,
				searchUserData.FriendId, messageET.getText().toString(), fromStr,
				new JsonListener() {

					@Override
					public void onSuccess(JSONObject data, BaseResponse response) {
						dismissProgressDialog();
						// A null body is treated the same as a network error, after the dialog is
						// already closed.
						if (data == null) {
							ToastUtils.showToastNoRepeat(R.string.network_error);
							return;
						}
						boolean success = data.optBoolean("Successed");
						String message = data.optString("Message");
						String dataStr = data.optString("Data");
						UserGoods userGoods = null;
						// When the Data field is present, it is parsed as UserGoods and its number
						// is stored as the new flower balance, whether the request succeeded or
						// not.
						if (!TextUtils.isEmpty(dataStr)) {
							Gson gson1 = new Gson();
							userGoods = gson1.fromJson(dataStr, new TypeToken<UserGoods>() {
							}.getType());
						}
						if (userGoods != null) {
							ApiManager.getProfileApi().setFlowerCounts((int) userGoods.getNumber());
						}
						if (success) {
							EventUtil.onEvent("add_friend_success");
							ToastUtils.showToastNoRepeat(R.string.add_friend_message);
							Intent i = new Intent();
							i.putExtra(CLICK_POSITION, mClickPostion);
							setResult(RESULT_OK, i);
							FriendAddActivity.this.finish();
						} else {
							EventUtil.onEvent("add_friend_fail");
							ToastUtils.showToastNoRepeat(StringUtils.removeLetters(message));
						}
					}

					@Override
					public void onError(int statusCode, Exception error, BaseResponse errorResponse) {
						// Transport failures close the dialog and leave the screen open, so the
						// user can send again.
						ToastUtils.showToastNoRepeat(R.string.network_error);
						dismissProgressDialog();
					}
				});
	}
	TextWatcher textWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Stores the new text in lastInputString whenever it differs from the last value seen.
		public void afterTextChanged(Editable s) {
			if (lastInputString == null) {
				lastInputString = "";
			}
			if (!lastInputString.equals(s.toString())) {
				lastInputString = s.toString();
				String str = s.toString();
				if (!lastInputString.equals(str) && !TextUtils.isEmpty(str)) {
					messageET.setText(str);
					messageET.setSelection(str.length());
				}
			}
		}
	};
	
	private void disMissInputMethod(){
		// The service is fetched only to confirm it is available; the keyboard itself is hidden
		// through AndroidInputBoard.
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			AndroidInputBoard.dismissInputMethod(messageET);
		}
	}

}
