/*
 * Searches for users by a typed keyword and shows the matches with their current friend status.
 * Pressing Enter in the search box calls searchFriend, which starts an ActionSearchFriend request.
 * Its callback replaces searchFriendList with the returned list, hands it to the adapter and
 * switches between the result list and the no-data text. updateUIData re-derives each result's
 * IsFriend flag from FriendUtils; it runs on every onStart and, through postUpdateUIData, on every
 * callback of the SDK listener registered in initListener and removed in onDestroy. The adapter
 * must be created in initData before initListener installs it as the item click listener.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.action.ActionSearchFriend;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.SearchFriendAdapter;
import com.uc108.mobile.gamecenter.friendmodule.utils.FriendUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendSearchActivity extends BaseActivity {
    private ImageButton mBackIBtn;

    private LinearLayout searchResultLL;
    private EditText searchET;
    private ImageView mCleanIV;
    private ListView searchFriendLV;
    private TextView nodataTV;

    /**
     * Replaced by the list each search returns; updateUIData reads whichever list this field holds
     * at the time.
     */
    private List<SearchUserData> searchFriendList=new ArrayList<>();
    private SearchFriendAdapter searchFriendAdapter;

    public static final int REQUEST_CODE_TO_ADD_FRIEND = 121;

	private String lastInputString ="";
	
	/**
	 * Holds the delayed keyboard popup; onDestroy clears its pending callbacks so the popup cannot
	 * run on a destroyed activity.
	 */
	private Handler mHandler = new Handler();

    /**
     * Routes updateUIData through runOnUiThread so adapter updates happen on the UI thread,
     * whichever thread the SDK callback runs on.
     */
    private void postUpdateUIData(){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUIData();
            }
        });
    }

    private void updateUIData(){
        // Nothing to refresh before initData has built the adapter, or while the list holds no
        // entries.
        if(searchFriendAdapter==null||!CollectionUtils.isNotEmpty(searchFriendList)){
            return;
        }
        // Each flag is overwritten from FriendUtils.isFriendAndNotDeleted on every pass, so a
        // result whose friend entry has since been deleted turns back to false.
        for (SearchUserData searchUserData:searchFriendList){
            if(FriendUtils.isFriendAndNotDeleted(searchUserData.FriendId)){
                searchUserData.IsFriend = true;
            }
            else{
                searchUserData.IsFriend =false;
            }
        }
        searchFriendAdapter.setsearchUserDatas(searchFriendList);
    }
    
    private TcysdkListener tcysdkListener=new TcysdkListener() {
        @Override
        public void onCallback(int i, String s, HashMap<String, Object> extraData) {
            // Every callback code, listed or not, leads to the same refresh, so any SDK
            // notification rebuilds the friend flags.
            switch (i){
                case 7:
                    postUpdateUIData();
                    break;
                case 8:
                    postUpdateUIData();
                    break;
                case 9:
                    postUpdateUIData();
                    break;
                default:
                    postUpdateUIData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_friend_search);
        // initView must come first because initData and initListener use the views it looks up;
        // initData must precede initListener, which installs the adapter as the list's item click
        // listener.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-evaluates friend flags each time the screen becomes visible again, for example after
        // returning from another activity.
        updateUIData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in initListener so the SDK no longer calls into this activity
        // after it is destroyed.
        TcysdkListenerWrapper.removeListener(tcysdkListener);
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        mBackIBtn =(ImageButton)findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchResultLL=(LinearLayout)findViewById(R.id.ll_search_result);
        searchET=(EditText)findViewById(R.id.search_et);
        mCleanIV=(ImageView)findViewById(R.id.clear_iv);
        nodataTV=(TextView)findViewById(R.id.tv_no_data);
        searchFriendLV=(ListView)findViewById(R.id.lv_search_friend_list);
        // Opens the soft keyboard on the search box after a 299 ms delay, posted on mHandler so
        // onDestroy can cancel it.
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AndroidInputBoard.showInputMethod(searchET);
			}
		}, 299);
        mCleanIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also passes through the TextWatcher below, which records the
                // empty string as the last input.
                searchET.setText("");
            }
        });
    }

    private void initListener() {
        TcysdkListenerWrapper.addListener(tcysdkListener);
        searchET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key code is tested and false is returned, so the EditText still handles
                // the key itself after the search starts.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    searchFriend();
                }
                return false;
            }
        });

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            	if (lastInputString == null) {
            		lastInputString = "";
            	}
            	// Compares against the previous text so a notification with unchanged content is
            	// ignored; lastInputString then takes the new content.
            	if (!lastInputString.equals(s.toString())) {
            		lastInputString = s.toString();
            		
            		String filterString = s.toString();
            		
            		if (!lastInputString.equals(filterString) && !TextUtils.isEmpty(filterString)) {
            			searchET.setText((CharSequence) filterString);
            			searchET.setSelection(filterString.length());
            		}
            	}
            }
        });

        // Relies on SearchFriendAdapter also being an item click listener; initData has already
        // created it, otherwise null would be installed.
        searchFriendLV.setOnItemClickListener(searchFriendAdapter);
    }

    private void initData() {
        // Starts with the empty list; later results are pushed with setsearchUserDatas instead of
        // building a new adapter.
        searchFriendAdapter = new SearchFriendAdapter(mContext, searchFriendList, 0);
        searchFriendLV.setAdapter(searchFriendAdapter);
    }

    private void searchFriend(){
        try {
        	// Hides any earlier no-data message before a new search starts.
        	nodataTV.setVisibility(View.GONE);
            String searchKey=searchET.getText().toString();
            // Whitespace-only keys count as empty: a key of "  " shows a toast and sends no
            // request; otherwise the untrimmed text is sent.
            if(TextUtils.isEmpty(searchKey.trim())){
                ToastUtils.showToastNoRepeat(getString(R.string.text_searchword_canot_empty));
                return;
            }
            
            showProgressDialog(R.string.text_in_search);
            ActionSearchFriend actionSearchFriend=new ActionSearchFriend(new OnActionGetListener() {
                @Override
                public void onActionGetCompleted(boolean success, String reason, HashMap<String, Object> extraData) {
                	dismissProgressDialog();
                    // A failure with no reason text is not stopped here and falls through to the
                    // empty-result handling below.
                    if(!success && !TextUtils.isEmpty(reason)) {
                        ToastUtils.showToastNoRepeat(reason);
                        return;
                    }
                    // An empty or missing extra map is treated as no users found.
                    if(!CollectionUtils.isNotEmpty(extraData)) {
                    	searchResultLL.setVisibility(View.GONE);
                    	nodataTV.setVisibility(View.VISIBLE);
                        return;
                    }

                    // The field is replaced even when the entry is missing or empty, so
                    // updateUIData later works on this result and skips refreshing while it is
                    // empty.
                    searchFriendList = (ArrayList<SearchUserData>) extraData.get("UserDataBySearch");
                    if (CollectionUtils.isEmpty(searchFriendList)) {
                        searchResultLL.setVisibility(View.GONE);
                        nodataTV.setVisibility(View.VISIBLE);
                    }else{
                    	nodataTV.setVisibility(View.GONE);
                        searchResultLL.setVisibility(View.VISIBLE);
                        searchFriendAdapter.setsearchUserDatas(searchFriendList);
                        // Reports the analytics event only for searches that returned at least one
                        // user.
                        EventUtil.onEvent("news_addresslist_search_succeed");
                        return;
                    }
                }
            });
            
            actionSearchFriend.searchFriend(searchKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
