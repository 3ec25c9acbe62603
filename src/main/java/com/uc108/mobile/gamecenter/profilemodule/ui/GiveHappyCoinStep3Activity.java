/*
 * Shows the outcome of a happy-coin gift from the success flag, amount and name that step 2 puts
 * in the Intent. Success shows a success icon and a line naming the amount and recipient; failure
 * shows a fail icon and hides that line. The confirm button, the back button and the system back
 * key all open the happy-coin screen instead of simply finishing.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.profilemodule.R;

public class GiveHappyCoinStep3Activity extends BaseActivity {
    private static final String STR_FAIL = "转赠失败";
    private static final String STR_SUCCESS = "确认转赠";
    private TextView tvResult, tvInfo;
    private CtSimpleDraweView ivImg;

    private TextView tvConfirm;

    private boolean successed = false;
    private String username = "";
    private String giveNum = "";


    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.fragment_give_happy_coin_step3);
        // Must run first, because the branch below reads successed, giveNum and username.
        initParams();
        tvConfirm = (TextView) findViewById(R.id.btn_confirm);
        ivImg = (CtSimpleDraweView) findViewById(R.id.ivImag);
        tvResult = (TextView) findViewById(R.id.tv_name);
        tvInfo = (TextView) findViewById(R.id.tv_info);

        if (successed) {
            tvInfo.setVisibility(View.VISIBLE);
            // For example, giveNum "50" produces a line with 50 and the recipient's display name.
            tvInfo.setText("成功转赠" + giveNum + "个欢乐币至用户" + username);
            ivImg.setBackgroundResource(R.drawable.happy_coin_give_success);
            tvResult.setText(STR_SUCCESS);
            tvResult.setTextColor(getResources().getColor(R.color.happy_coin_70c900));
        } else {
            // INVISIBLE keeps the info line's space, so the layout matches the success case.
            tvInfo.setVisibility(View.INVISIBLE);
            ivImg.setBackgroundResource(R.drawable.happy_coin_give_fail);
            tvResult.setText(STR_FAIL);
            tvResult.setTextColor(getResources().getColor(R.color.happy_coin_cecece));
        }
        tvConfirm.setOnClickListener(onClickListener);
    }

    private void initParams() {
        Intent intent = getIntent();
        // A missing "successed" extra defaults to true, so the success layout is shown.
        successed = intent.getBooleanExtra("successed", true);
        giveNum = intent.getStringExtra("giveNum");
        username = intent.getStringExtra("username");
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UIHelper.showHappyCoinActivity(mContext);
        }
    };

    public void onBackClick(View view) {
        if (view.getId() == R.id.ibtn_back) {
            UIHelper.showHappyCoinActivity(mContext);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the amount step; it always opens the happy-coin screen.
        UIHelper.showHappyCoinActivity(mContext);
    }
}
