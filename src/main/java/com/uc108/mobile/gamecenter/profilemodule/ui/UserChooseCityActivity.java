/*
 * Shows the second step of area selection: a list of one province's cities, or its districts, from
 * which the user picks one to return to the caller. onCreate reads the city list and the current
 * city or district from the intent extras. When the first city's province is a municipality, per
 * CityUtils.isDirectlyCity, it switches to district mode and lists that city's districts instead.
 * The chosen list is sorted by spelling and the current pick is removed from it, while a header
 * row shows that pick on its own. Tapping a row or the header returns the pick under "selectArea"
 * with RESULT_OK and finishes.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.UserChooseAreaAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.CityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 用户选择市级列表界面
 */
public class UserChooseCityActivity extends BaseActivity {

    private ImageButton mBackIBtn;
    private RelativeLayout mSelectAreaRL;
    private ListView mCityLV;
    private TextView mAreaTV;

    private UserChooseAreaAdapter mCityAdapter;
    private List<UserCity> mUserCityList;
    private List<UserDistrict> mUserDistrictList;
    private UserCity mSelectCity;
    private UserDistrict mSelectDistrict;
    /**
     * Set once in onCreate; it picks which list the adapter gets and makes a header tap return
     * mSelectDistrict rather than mSelectCity.
     */
    private boolean isDistrict = false;
    private RelativeLayout toolBarRl;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_user_choose_city);
        toolBarRl = (RelativeLayout) findViewById(R.id.toolbar_rl);
        mUserCityList = (List<UserCity>) getIntent().getSerializableExtra("userCityList");
        mSelectCity = (UserCity) getIntent().getSerializableExtra("userSelectCity");
        mSelectDistrict = (UserDistrict) getIntent().getSerializableExtra("userSelectDistrict");

        if (CollectionUtils.isNotEmpty(mUserCityList)) {
            // Only the first entry's province is checked, so the whole list is treated as one
            // province.
            String provinceName = mUserCityList.get(0).getProvinceName();
            if (CityUtils.isDirectlyCity(provinceName)) {//直辖市
                isDistrict = true;
                //直辖市显示区一级
                mUserDistrictList = mUserCityList.get(0).getDistrictList();
                // Only the first city's districts are listed in this mode; any further cities in
                // the list are not shown.
                mUserDistrictList = removeSelectUserDistrict(mUserDistrictList, mSelectDistrict);
            } else {
                mUserCityList = removeSelectUserCity(mUserCityList, mSelectCity);
            }

        }

        // initUI must run first, because initData and initInitListener both use the ListView it
        // looks up.
        initUI();
        initData();
        initInitListener();
    }

    /**
     * The back controls finish without setResult, so the caller gets RESULT_CANCELED. The header
     * branch matches only when initUI created the header, because mSelectAreaRL otherwise stays
     * null.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == mBackIBtn || v.getId() == R.id.tv_back) {
                finish();
            } else if (v == mSelectAreaRL) {
                if (isDistrict) {
                    setSelectReslut(mSelectDistrict);
                } else {
                    setSelectReslut(mSelectCity);
                }
            }
        }
    };

    private void initInitListener() {
        mCityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row, added with a plain View, yields a null item here, which neither
                // instanceof check accepts. Header taps are therefore left to mOnClickListener.
                Object araeObject = parent.getItemAtPosition(position);
                if (araeObject instanceof UserCity) {
                    setSelectReslut((UserCity) araeObject);
                }
                if (araeObject instanceof UserDistrict) {
                    setSelectReslut((UserDistrict) araeObject);
                }
            }
        });
    }

    private void initData() {
        if (isDistrict) {
            // The adapter gets the already sorted and filtered list, so the current pick never
            // appears as a row.
            mCityAdapter = new UserChooseAreaAdapter(mContext, mUserDistrictList, true);
        } else {
            mCityAdapter = new UserChooseAreaAdapter(mContext, mUserCityList, true);
        }
        mCityLV.setAdapter(mCityAdapter);
    }

    private void initUI() {

        View header = LayoutInflater.from(mContext).inflate(R.layout.header_user_choose_city,
                null);

        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(mOnClickListener);
        (findViewById(R.id.tv_back)).setOnClickListener(mOnClickListener);
        mCityLV = (ListView) findViewById(R.id.lv_location);

        // The header is added only when the caller passed a current city or district. Its text
        // prefers the district name when one exists.
        if (mSelectCity != null || mSelectDistrict != null) {
            mCityLV.addHeaderView(header);
            mAreaTV = (TextView) findViewById(R.id.tv_area);
            if (mSelectDistrict != null) {
                mAreaTV.setText(mSelectDistrict.getDistrictName());
            } else {
                mAreaTV.setText(mSelectCity.getCityName());
            }
            mSelectAreaRL = (RelativeLayout) findViewById(R.id.rl_select_area);
            mSelectAreaRL.setOnClickListener(mOnClickListener);
        }

    }

    /**
     * Sorts originList in place, which also reorders the caller's list. When a current city is
     * given, it returns a new list without each city whose name is contained in the current city's
     * name. For example, a current name "ABC" drops rows named "ABC" and "AB" alike. With no
     * current city, the sorted input list itself is returned.
     */
    private List<UserCity> removeSelectUserCity(List<UserCity> originList, UserCity selectUserCity) {
        //排序，以拼音字母排序
        Collections.sort(originList, new Comparator<UserCity>() {

            @Override
            public int compare(UserCity lhs, UserCity rhs) {
                // Both spell names are upper-cased first, so letter case does not change the
                // order.
                return lhs.getSpellName().toUpperCase().compareTo(rhs.getSpellName().toUpperCase());
            }
        });

        if (selectUserCity != null) {
            List<UserCity> userCityList = new ArrayList<UserCity>();
            for (UserCity userCity : originList) {
                if (!selectUserCity.getCityName().contains(userCity.getCityName())) {
                    userCityList.add(userCity);
                }
            }
            originList = userCityList;
        }
        return originList;
    }

    /**
     * Same sort-then-filter as removeSelectUserCity, applied to districts and district names.
     */
    private List<UserDistrict> removeSelectUserDistrict(List<UserDistrict> originList, UserDistrict selectUserDistrict) {
        //排序，以拼音字母排序
        Collections.sort(originList, new Comparator<UserDistrict>() {

            @Override
            public int compare(UserDistrict lhs, UserDistrict rhs) {
                return lhs.getSpellName().toUpperCase().compareTo(rhs.getSpellName().toUpperCase());
            }
        });

        if (selectUserDistrict != null) {
            List<UserDistrict> userDistrictList = new ArrayList<UserDistrict>();
            for (UserDistrict userDistrict : originList) {
                if (!selectUserDistrict.getDistrictName().contains(userDistrict.getDistrictName())) {
                    userDistrictList.add(userDistrict);
                }
            }
            originList = userDistrictList;
        }
        return originList;
    }

    private void setSelectReslut(UserDistrict selectUserDistrict) {
        Intent intent = new Intent();
        intent.putExtra("selectArea", selectUserDistrict);
        // The result key matches the province screen's, so that screen can forward the pick
        // unchanged.
        setResult(Activity.RESULT_OK, intent);
        // The exit animation is set before finish.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        finish();
    }

    private void setSelectReslut(UserCity selectUserCity) {
        Intent intent = new Intent();
        // Both overloads use the same extra key, so the receiver tells a city from a district only
        // by the object's type.
        intent.putExtra("selectArea", selectUserCity);
        setResult(Activity.RESULT_OK, intent);
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        finish();
    }

}
