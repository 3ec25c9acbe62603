/*
 * Screen that explains how to follow the official WeChat account and bind the game account, with a
 * button that opens WeChat. onCreate sets the layout before filling the step texts and sizing the
 * button, because both look up views by id in that layout.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.util.CommonUtil;

/**
 * 关注同城游公众号任务说明界面
 */
public class WxRenwushuomingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_renwu_shuoming);
        initText();
        initBtn();
    }

    private void initText() {
        TextView step1Tv = (TextView) findViewById(R.id.tv_step1);
        // Html.fromHtml turns the <b> tags into bold spans, so the key words in each step stand
        // out.
        step1Tv.setText(Html.fromHtml("1.打开微信，在首页点击搜索并选中 <b>公众号</b> 选项"));
        TextView step2Tv = (TextView) findViewById(R.id.tv_step2);
        step2Tv.setText(Html.fromHtml("2.搜索 <b>同城游</b> ，并认准点击"));
        TextView step3Tv = (TextView) findViewById(R.id.tv_step3);
        step3Tv.setText(Html.fromHtml("3.点击最下方的 <b>同城游</b> "));
        TextView step4Tv = (TextView) findViewById(R.id.tv_step4);
        step4Tv.setText(Html.fromHtml("4.在公众号内点击右下方 <b>找服务</b> ，选择 <b>绑定账号</b> "));
    }

    private void initBtn() {
        Button btn = (Button) findViewById(R.id.btn_gotowechat);
        ViewGroup.LayoutParams lp = btn.getLayoutParams();
        // Multiplying before dividing keeps the integer math from truncating. A 1080 px screen
        // gives 1080*9/10 = 972, whereas computing 9/10 first would give 0.
        lp.width = Utils.displayMetrics().widthPixels *9/10;
        btn.setLayoutParams(lp);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWechat();
            }
        });
    }

    private void gotoWechat() {
        CommonUtil.openWechat(mContext);
    }

    public void onViewClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.ibtn_back) {
            // -1 equals Activity.RESULT_OK. The transition call after finish() replaces the
            // default exit animation.
            setResult(-1);
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        }
    }
}
