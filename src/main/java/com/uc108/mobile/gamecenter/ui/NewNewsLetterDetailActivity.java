/*
 * Shows one newsletter, passed as a serializable intent extra, with its title, formatted time and
 * HTML body rendered in a WebView. initView wires the back button, shows the WebView and hides the
 * plain-text view; initData then fills in the content. Links tapped in the body are not followed
 * inside the WebView but are handed to UIHelper.startEventActivity, and load errors appear as a
 * toast.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.mobile.api.hall.bean.NewNewsLetter;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;

public class NewNewsLetterDetailActivity extends BaseActivity {
    private NewNewsLetter newNewsLetter;
    private ImageButton mBackIBtn;//返回按钮
    private TextView messageTitleTV,messageTimeTV,messageContentTV;
    private WebView contentWV;
    private ScrollView messageDetailSV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // Expects extras with a serializable NewNewsLetter under "newNewsLetter"; initData reads
        // its fields.
        newNewsLetter = (NewNewsLetter)getIntent().getExtras().getSerializable("newNewsLetter");
        initView();
        initData();
    }

    private void initView() {
        messageDetailSV = (ScrollView)findViewById(R.id.message_detail_sv);
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
        messageTitleTV = (TextView)findViewById(R.id.message_title_tv);
        messageTimeTV = (TextView)findViewById(R.id.message_time_tv);
        messageContentTV = (TextView)findViewById(R.id.message_content_tv);
        contentWV = (WebView)findViewById(R.id.message_content_wv);
        // Returning false leaves every touch to the WebView's own handling.
        contentWV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Content is always shown as HTML, so the plain-text view is hidden.
        contentWV.setVisibility(View.VISIBLE);
        messageContentTV.setVisibility(View.GONE);
    }

    private void initData() {
        messageTitleTV.setText(newNewsLetter.newsTitle);
        // The time string is parsed with Long.valueOf, so it must hold a decimal number; any other
        // text throws NumberFormatException.
        messageTimeTV.setText(CommonUtils.getShowDate(Long.valueOf(newNewsLetter.time)));
        contentWV.getSettings().setDefaultFontSize(15);
        // Renders the HTML in newsContetnList as UTF-8 text/html, with a 15 default font size set
        // just above.
        contentWV.loadDataWithBaseURL("fake://not/needed", newNewsLetter.newsContetnList, "text/html", "utf-8", "");

        contentWV.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Each link is opened through UIHelper instead of the WebView; returning true
                // stops the WebView from loading the URL itself.
                UIHelper.startEventActivity(mContext,url,"");
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Shows the error description from the WebView in a short toast.
                Toast.makeText(NewNewsLetterDetailActivity.this, "Oh no! " + description,
                        Toast.LENGTH_SHORT).show();
            }
        });

    }


}
