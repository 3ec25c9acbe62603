/*
 * Lets the user pick a city, or a district, from the list passed in the "userCityList" extra, and
 * returns the choice to the caller under "selectArea". onCreate chooses district mode from the
 * first city, then initData sorts, initUi builds the screen and adapter, and initListener wires
 * list taps. initListener must come after initUi because it uses the ListView found there. A
 * tapped district, or a district-less city wrapped as a district, is returned at once. A city with
 * districts opens the district picker, and onActivityResult relays its answer.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.UserChooseAreaAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.CityUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocationCityEditActivity extends BaseActivity {
    private ImageButton mBackIBtn;
    private ListView cityListview;
    private TextView titleTV;
    private List<UserCity> mUserCityList;
    private List<UserDistrict> mUserDistrictList;
    private UserChooseAreaAdapter mCityAdapter;
    private View shadeView;
    /**
     * True when the list shows the first city's districts instead of cities; it is set only in
     * onCreate and decides both the adapter data and how taps are cast.
     */
    private boolean isDistrict = false;

    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        setIsTint(false);
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_user_choose_city);
        mUserCityList = (List<UserCity>) getIntent().getSerializableExtra("userCityList");
        // Only the first city's province name is checked. When CityUtils.isDirectlyCity accepts
        // it, the screen lists that first city's districts and ignores any other cities in the
        // list.
        if (CollectionUtils.isNotEmpty(mUserCityList) && CityUtils.isDirectlyCity(mUserCityList.get(0).getProvinceName())) {
            isDistrict = true;
            mUserDistrictList = mUserCityList.get(0).getDistrictList();
        }
        initData();
        initUi();
        initListener();
    }

    //透明浮层动画
    private final int TIME_ANIMATION_SHADE = 450;
    /**
     * Fades shadeView from fully transparent to opaque over TIME_ANIMATION_SHADE milliseconds
     * (450).
     */
    private void showShadeAnimation() {

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(TIME_ANIMATION_SHADE);
        shadeView.startAnimation(alphaAnimation);
    }

    private void initData() {
        if (CollectionUtils.isNotEmpty(mUserCityList)) {
            // Both sorts compare upper-cased spelling names so letter case doesn't change the
            // order. For example, "beijing" and "Baoding" become BEIJING and BAODING, and Baoding
            // comes first. A null spelling name would throw NullPointerException.
            Collections.sort(mUserCityList, new Comparator<UserCity>() {
                @Override
                public int compare(UserCity lhs, UserCity rhs) {
                    return lhs.getSpellName().toUpperCase().compareTo(rhs.getSpellName().toUpperCase());
                }
            });
        }
        if (CollectionUtils.isNotEmpty(mUserDistrictList)) {
            Collections.sort(mUserDistrictList, new Comparator<UserDistrict>() {
                @Override
                public int compare(UserDistrict lhs, UserDistrict rhs) {
                    return lhs.getSpellName().toUpperCase().compareTo(rhs.getSpellName().toUpperCase());
                }
            });
        }
    }

    private void initListener() {
        cityListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Items are UserDistrict in district mode and UserCity otherwise, matching the
                // list that initUi gave the adapter.
                if (isDistrict) {
                    UserDistrict mUserDistrict = (UserDistrict) adapterView.getItemAtPosition(i);
                    if (mUserDistrict != null) {
                        setIntentResult(mUserDistrict);
                    }
                } else {
                    UserCity mUserCity = (UserCity) adapterView.getItemAtPosition(i);
                    // A city with an empty district list is returned directly, converted to a
                    // district with empty ID and name. Otherwise the district picker is opened for
                    // a result, which comes back through onActivityResult.
                    if (mUserCity.getDistrictList().size() == 0) {
                        setIntentResult(newUserDistric(mUserCity));
                    } else if (mUserCity != null) {
                        UIHelper.showLocationDistrictActivityForResult(LocationCityEditActivity.this, mUserCity.getDistrictList());
                    }
                }
            }
        });
    }

    /**
     * Copies the city and province IDs, names and spelling onto a new UserDistrict whose district
     * ID and name are empty strings. This lets the caller always receive a UserDistrict, whether
     * or not a district level exists.
     */
    private UserDistrict newUserDistric(UserCity mUserCity) {
        UserDistrict userDistric = new UserDistrict();
        userDistric.setCityID(mUserCity.getCityID());
        userDistric.setCityName(mUserCity.getCityName());
        userDistric.setDistrictID("");
        userDistric.setDistrictName("");
        userDistric.setProvinceID(mUserCity.getProvinceID());
        userDistric.setProvinceName(mUserCity.getProvinceName());
        userDistric.setSpellName(mUserCity.getSpellName());
        return userDistric;
    }

    private void initUi() {
        View statusBar = findViewById(R.id.view_status_bar);
        int STATUS_BAR_HEIGHT = Utils.getStatusBarHeight();
        // Below KitKat the placeholder keeps the size given by the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 设置状态栏占位高度
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, STATUS_BAR_HEIGHT);
            statusBar.setLayoutParams(params);
        }

        ImageView igvBgBlur = (ImageView) findViewById(R.id.igv_bg_blur);
        // The background falls back in order: blurred bitmap, then default bitmap, then the
        // bundled default_bg drawable. Each getter is called once for the null check and again to
        // set the image.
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
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //透明浮层
        shadeView = findViewById(R.id.view_shade);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cityListview = (ListView) findViewById(R.id.lv_location);
        // When the list for the current mode is null, no adapter is set and the ListView stays
        // empty.
        if (isDistrict) {
            if (mUserDistrictList != null) {
                mCityAdapter = new UserChooseAreaAdapter(mContext, mUserDistrictList);
                cityListview.setAdapter(mCityAdapter);
            }
        } else {
            if (mUserCityList != null) {
                mCityAdapter = new UserChooseAreaAdapter(mContext, mUserCityList);
                cityListview.setAdapter(mCityAdapter);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 112 is handled. The chosen district is passed on
        // unchanged under the same "selectArea" key, which also closes this screen.
        if (resultCode == RESULT_OK && requestCode == 112) {
            Serializable object = data.getSerializableExtra("selectArea");
            LogUtil.i("zht", "object:" + object);
            setIntentResult((UserDistrict) object);
        }
    }

    /**
     * Finishing right after setResult delivers RESULT_OK and the chosen district to the activity
     * that started this one for a result.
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
