/*
 * Shows the ways to add a friend and routes each tapped row. The two share rows check
 * connectivity, then start an app share through the hall API with this activity as the share
 * listener. The scan and nearby rows open screens from the profile API, and the search row opens
 * FriendSearchActivity. Share outcomes return through onError, onComplete and onCancel, and each
 * shows a short toast.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;

/**
 * 添加好友
 */
public class AddFriendActivity extends BaseActivity implements HallApi.ShareListener {
    public static final int REQUEST_CODE_TO_ADD_FRIEND = 121;
    private ImageButton mBackIBtn;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_add_friend);
        initView();
    }

    private void initView() {
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Dispatches on the view id and ignores any id that matches no row. The two share branches
     * differ only in the int passed to shareApp, and without a network they show a toast instead
     * of sharing. Scan and nearby start without a network check.
     */
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.add_friend_by_weixin_rl) {//微信
            if (NetUtils.hasNetWork()) {
                ApiManager.getHallApi().shareApp(AddFriendActivity.this, 0, this);
            } else {
                ToastUtils.showToastNoRepeat(R.string.net_disconnect);
            }
        } else if (id == R.id.add_friend_by_qq_rl) {//QQ
            if (NetUtils.hasNetWork()) {
                ApiManager.getHallApi().shareApp(AddFriendActivity.this, 2, this);
            } else {
                ToastUtils.showToastNoRepeat(R.string.net_disconnect);
            }
        } else if (id == R.id.add_friend_by_saoyisao_rl) {//扫一扫
            ApiManager.getProfileApi().showQRCodeScanActivity(this);
        } else if (id == R.id.add_friend_by_nearby_rl) {//附近的人
            ApiManager.getProfileApi().showNearbyActivity(this);
        } else if (id == R.id.search_rl) {//搜索
            Intent intent = new Intent(this, FriendSearchActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Called back by the hall API because this activity was passed as the listener in shareApp.
     */
    @Override
    public void onError() {
        ToastUtils.showToastNoRepeat(R.string.share_fail);
    }

    @Override
    public void onComplete() {
        ToastUtils.showToastNoRepeat(R.string.share_success);
    }

    @Override
    public void onCancel() {
        ToastUtils.showToastNoRepeat(R.string.share_cancle);
    }

    /**
     * Every result, whatever its request code, goes to the hall API's QQ share handler after the
     * base class has handled it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApiManager.getHallApi().shareQQOnActivityResult(requestCode, resultCode, data);
    }
}
