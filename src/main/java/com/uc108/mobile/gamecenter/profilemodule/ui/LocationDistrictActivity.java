/*
 * Shows the districts received in the "userDistrictList" extra, sorted by spelling, and returns
 * the tapped one to the caller under "selectArea" with RESULT_OK. It reuses the city-picker layout
 * and title. onCreate sorts in initData, builds views in initUi, then attaches handlers in
 * initListener. That last step must follow initUi, because the back button and ListView fields are
 * only assigned there.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.UserChooseAreaAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocationDistrictActivity extends BaseActivity {
    private ImageButton mBackIBtn;
    private ListView districtListview;
    private TextView titleTV;
    private List<UserDistrict> mUserDistrictList;
    private UserChooseAreaAdapter mDistrictAdapter;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        setIsTint(false);
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_user_choose_city);
        // If the extra is missing, the list is null: sorting is skipped and the adapter is built
        // with null.
        mUserDistrictList = (List<UserDistrict>) getIntent().getSerializableExtra("userDistrictList");

        initData();
        initUi();
        initListener();
    }

    private void initData() {
        if (CollectionUtils.isNotEmpty(mUserDistrictList)) {
            // Spelling names are compared upper-cased so case doesn't change the order; a null
            // spelling name would throw NullPointerException.
            Collections.sort(mUserDistrictList, new Comparator<UserDistrict>() {
                @Override
                public int compare(UserDistrict lhs, UserDistrict rhs) {
                    return lhs.getSpellName().toUpperCase().compareTo(rhs.getSpellName().toUpperCase());
                }
            });
        }
    }

    /**
     * Calling this before initUi would fail with NullPointerException, since mBackIBtn and
     * districtListview are still unassigned then.
     */
    private void initListener() {
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        districtListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped item is cast to UserDistrict and returned as is, with no null check.
                UserDistrict userDistrict = (UserDistrict) adapterView.getItemAtPosition(i);
                setIntentResult(userDistrict);
            }
        });
    }

    private void initUi() {
        View statusBar = findViewById(R.id.view_status_bar);
        int STATUS_BAR_HEIGHT = Utils.getStatusBarHeight();
        // Below KitKat the status bar placeholder keeps the size given by the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 设置状态栏占位高度
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, STATUS_BAR_HEIGHT);
            statusBar.setLayoutParams(params);
        }
        ImageView igvBgBlur = (ImageView) findViewById(R.id.igv_bg_blur);
        // The background falls back from the blurred bitmap to the default bitmap, then to the
        // bundled default_bg drawable.
        if (ApiManager.getHallHomeApi().getBlurBgBitmap() != null) {
            igvBgBlur.setImageBitmap(ApiManager.getHallHomeApi().getBlurBgBitmap());
        } else if (ApiManager.getHallHomeApi().getDefalutBitmap() != null) {
            igvBgBlur.setImageBitmap(ApiManager.getHallHomeApi().getDefalutBitmap());
        } else {
            igvBgBlur.setImageResource(R.drawable.default_bg);
        }
        titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("修改城市");
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        districtListview = (ListView) findViewById(R.id.lv_location);
        mDistrictAdapter = new UserChooseAreaAdapter(this, mUserDistrictList);
        districtListview.setAdapter(mDistrictAdapter);
    }

    /**
     * setResult followed by finish hands the chosen district straight back to the activity that
     * started this one for a result.
     */
    private void setIntentResult(UserDistrict selectUserDistrict) {
        Intent intent = new Intent();
        intent.putExtra("selectArea", selectUserDistrict);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

}
