/*
 * Shows one message handed in through the launching intent: its title, a time line and its
 * content, either as plain text or as HTML in a WebView. The boolean extra "hasWebView" picks the
 * mode. initView uses it to show exactly one of the two content views, and initData fills that
 * same view. onCreate reads both extras before calling initView and then initData, because both
 * steps depend on them.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;

public class MessageDetailActivity extends BaseActivity{

	private ScrollView messageDetailSV;
	private ImageButton mBackIBtn;
	private TextView messageTitleTV;
	private TextView messageTimeTV;
	private TextView messageContentTV;
	private WebView contentWV;
	/**
	 * Read from the intent extras in onCreate. A missing key yields false, which means plain text
	 * mode.
	 */
	private boolean hasWebView = false;
	private Message message;
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		// The intent must carry extras holding a serialized Message under "message", since
		// initData reads it unguarded.
		message = (Message) getIntent().getExtras().getSerializable("message");
		hasWebView = getIntent().getExtras().getBoolean("hasWebView");
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		initView();
		initData();
	}
	
	private void initView() {
		messageDetailSV = (ScrollView) findViewById(R.id.message_detail_sv);

		mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
		mBackIBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
			}
		});
		
		messageTitleTV = (TextView) findViewById(R.id.message_title_tv);
		messageTimeTV = (TextView) findViewById(R.id.message_time_tv);
		messageContentTV = (TextView) findViewById(R.id.message_content_tv);
		contentWV = (WebView) findViewById(R.id.message_content_wv);
		
		contentWV.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the WebView still scrolls and
				// handles touches as usual.
				return false;
			}
		});
		if(hasWebView){
			contentWV.setVisibility(View.VISIBLE);
			messageContentTV.setVisibility(View.GONE);
		}else{
			contentWV.setVisibility(View.GONE);
			messageContentTV.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initData() {
		messageTitleTV.setText(message.getTitle());
		// The show time is used only when it is non-empty and not "0". It is parsed as a long and
		// formatted through CommonUtils; a non-numeric value would make Long.valueOf throw.
		// Otherwise the create time string is shown unchanged.
		if(!TextUtils.isEmpty(message.getShowTime())&&!message.getShowTime().equals("0")){
			messageTimeTV.setText(CommonUtils.getShowDate(Long.valueOf(message.getShowTime())));
		}else{
			messageTimeTV.setText(message.getCreateTime());
		}
		if(!hasWebView){
			messageContentTV.setText(message.getContent());
		}else{
			
			contentWV.getSettings().setDefaultFontSize(15);
			// The content string is rendered as UTF-8 HTML. Relative links in it resolve against
			// the given base URL, and no history URL is recorded.
			contentWV.loadDataWithBaseURL("fake://not/needed",message.getContent(), "text/html", "utf-8", "");
			contentWV.setWebViewClient(new WebViewClient() {
		          @Override
		          
		          public boolean shouldOverrideUrlLoading(WebView view, String url) {
		          // Clicked links open inside this WebView rather than leaving the app. Returning
		          // true tells the WebView that the client has handled the navigation.
		          view.loadUrl(url);
		              return true;
		          }
		            
		          @Override
		          public void onReceivedError(WebView view, int errorCode,
		                  String description, String failingUrl) {
		              // Load errors are reported only as a short toast with the WebView's error
		              // description.
		              Toast.makeText(MessageDetailActivity.this, "Oh no! " + description,
		                      Toast.LENGTH_SHORT).show();
		          }
		      });
	
		}
		
	}

}
