/*
 * Runs the first step of area selection: a province list whose final pick goes back to the caller.
 * The caller passes the current province, city and district as strings. The list shows each cached
 * province except the current one, which appears in its own header row, and another header row
 * shows the GPS-located area once HallLocationManager reports it. Tapping a province, or the
 * current-province row, opens UserChooseCityActivity with that province's cities, plus the current
 * city or district when it belongs there. onActivityResult then forwards that screen's pick.
 * Tapping the located row resolves the located names against the cached list and returns the match
 * directly.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.api.profile.bean.UserProvince;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.cache.ProfileCacheManager;
import com.uc108.mobile.gamecenter.profilemodule.request.HallLocationManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.UserChooseAreaAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.CityUtils;

import ct.tcy.location.TcyLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户选择省市列表界面
 */
public class UserChoosePrivinceActivity extends BaseActivity {

    private LinearLayout mLocateLL;
    private TextView mGpsTV;
    private ImageButton mBackIBtn;
    private ListView mProvinceLV;

    private UserChooseAreaAdapter mCityAdapter;
    private TextView	areaTV;
    /**
     * The full cached list, used to resolve names for the located and current areas.
     * mUserProvinceList is the filtered list that is actually displayed.
     */
    private List<UserProvince> mOriginProvinceList = new ArrayList<UserProvince>();
    private List<UserProvince> mUserProvinceList = new ArrayList<UserProvince>();
    private String mSelectedPrivinceStr;
    private String mSelectedCityStr;
    private String mSelectedDistrictStr;

    private RelativeLayout mSelectAreaRL;
    /**
     * These stay null until the location callback fills them, so taps on the located row do
     * nothing before then.
     */
    private String locateProvinceStr;
    private String locateCityStr;
    private String locateDistrictStr;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        // The tint flag is turned off before super.onCreate, and only when the white style is not
        // in use.
        if(!CtGlobalDataCenter.isWhiteStyle){
            setIsTint(false);
        }
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_user_choose_privince);
        // The province string may be empty, in which case initUI hides the current-province row.
        mSelectedPrivinceStr = getIntent().getStringExtra("selectPrivinceStr");
        mSelectedCityStr = getIntent().getStringExtra("selectCityStr");
        mSelectedDistrictStr = getIntent().getStringExtra("selectDistrictStr");
        initUI();
        initData();
        initListener();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == mBackIBtn || v.getId() == R.id.tv_back) {

                finish();
            } else if (v == mLocateLL) {

                if (!TextUtils.isEmpty(locateProvinceStr)) {

                    // Here the city name picks the branch: for a municipality the located district
                    // is looked up, otherwise the located city.
                    if(CityUtils.isDirectlyCity(locateCityStr)){
                        UserDistrict userDistrict = CityUtils.getDistrictByName(locateProvinceStr, locateCityStr, locateDistrictStr, mOriginProvinceList);
                        setIntentResult(userDistrict);
                    }else{
                        UserCity userCity = CityUtils.getCityByName(locateProvinceStr, locateCityStr, mOriginProvinceList);
                        setIntentResult(userCity);
                    }
                    finish();
                }

            } else if (v == mSelectAreaRL) {
                // The current province is resolved from the full list. The city screen then gets
                // its cities and either the current city or, when a district string was passed,
                // the current district, which puts that screen in district mode.
                UserProvince selectProvice = CityUtils.getProvinceByName(mSelectedPrivinceStr, mOriginProvinceList);
                if(TextUtils.isEmpty(mSelectedDistrictStr)){
                    UserCity userCity = CityUtils.getCityByName(mSelectedPrivinceStr, mSelectedCityStr,mOriginProvinceList);
                    UIHelper.showUserChooseCityActivityForResult(mContext, selectProvice.getCityList(), userCity);
                }else{
                    UserDistrict userDistrict = CityUtils.getDistrictByName(mSelectedPrivinceStr, mSelectedCityStr, mSelectedDistrictStr, mOriginProvinceList);
                    UIHelper.showUserChooseCityActivityForResult(mContext, selectProvice.getCityList(), userDistrict);
                }
            }
        }
    };

    private void initListener() {
        mProvinceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row gives a null item, so the null check below ignores taps on it.
                UserProvince clickUserProvince = (UserProvince) parent.getItemAtPosition(position);
                UserCity selectCity = null;
                if(clickUserProvince != null){
                    if(TextUtils.isEmpty(mSelectedDistrictStr)){
                        // This uses contains, not equals: a current value "ABC" also matches a
                        // tapped row named "AB".
                        if(mSelectedPrivinceStr.contains(clickUserProvince.getProvinceName())){
                            selectCity = CityUtils.getCityByName(mSelectedPrivinceStr, mSelectedCityStr,mOriginProvinceList);
                        }
                        // selectCity stays null when another province was tapped, so the city
                        // screen shows no current-pick header.
                        UIHelper.showUserChooseCityActivityForResult(mContext, clickUserProvince.getCityList(), selectCity);
                    }else{
                        if(mSelectedPrivinceStr.contains(clickUserProvince.getProvinceName())){
                            UserDistrict selectDistrict = CityUtils.getDistrictByName(mSelectedPrivinceStr, mSelectedCityStr, mSelectedDistrictStr,mOriginProvinceList);
                            UIHelper.showUserChooseCityActivityForResult(mContext, clickUserProvince.getCityList(), selectDistrict);
                        }else{
                            // A current district carries over only to its own province; any other
                            // province gets a null city.
                            UIHelper.showUserChooseCityActivityForResult(mContext, clickUserProvince.getCityList(), selectCity);
                        }
                    }
                }
            }
        });

        // The location request starts during setup, and the result only fills the located row's
        // text and fields.
        HallLocationManager.getInstance().getLocation(new HallLocationManager.HallLocationListener() {

            @Override
            public void onError(TcyLocation location) {

            }

            @Override
            public void onResult(String province, String city, String district, String dtLocation) {
                // Every occurrence of the R.string.province text is removed from the province
                // name, and of R.string.city from the city name.
                locateProvinceStr = province.replace(getString(R.string.province), "");
                locateCityStr = city.replace(getString(R.string.city), "");
                //区名以"新区"结尾时不处理
                if(!district.endsWith(getString(R.string.xin_qu))){
                    // Other district names lose every occurrence of both the district word and the
                    // city word.
                    locateDistrictStr = district.replace(getString(R.string.district), "").replace(getString(R.string.city), "");
                }else{
                    locateDistrictStr = district;
                }

                // For a municipality the row shows city and district; otherwise it shows province
                // and city.
                if(CityUtils.isDirectlyCity(locateProvinceStr)){//直辖市
                    mGpsTV.setText(locateCityStr + " " + locateDistrictStr);
                }else{
                    mGpsTV.setText(locateProvinceStr + " " + locateCityStr);
                }

            }
        });

    }

    private void initData() {

        // initData runs after initUI, so mOriginProvinceList is replaced here by the cached list
        // before any click can read it.
        mOriginProvinceList = ProfileCacheManager.getInstance().getUserProvinceList(mContext);
        mUserProvinceList = removeSelectProvince(mOriginProvinceList, mSelectedPrivinceStr);
        mCityAdapter = new UserChooseAreaAdapter(mContext, mUserProvinceList, true);
        mProvinceLV.setAdapter(mCityAdapter);

    }

    private void initUI() {

        View header = LayoutInflater.from(mContext).inflate(R.layout.header_user_choose_province,
                null);

        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(mOnClickListener);
        mProvinceLV = (ListView) findViewById(R.id.lv_location);
        // The header is added before initData sets the adapter; on older Android versions, calling
        // addHeaderView after setAdapter throws.
        mProvinceLV.addHeaderView(header);
        (findViewById(R.id.tv_back)).setOnClickListener(mOnClickListener);
        mGpsTV = (TextView) findViewById(R.id.tv_gps);
        mLocateLL = (LinearLayout) findViewById(R.id.ll_locate_area);
        mSelectAreaRL = (RelativeLayout) findViewById(R.id.rl_select_area);
        mLocateLL.setOnClickListener(mOnClickListener);
        mSelectAreaRL.setOnClickListener(mOnClickListener);
        areaTV = (TextView) findViewById(R.id.tv_area);

        // With no current province, its row is hidden and mSelectAreaRL can never be clicked.
        if(TextUtils.isEmpty(mSelectedPrivinceStr)){
            mSelectAreaRL.setVisibility(View.GONE);
        }else{
            areaTV.setText(mSelectedPrivinceStr);
        }

    }

    /**
     * Builds a new list keeping each province whose name is not contained in the current province
     * string. For example, current "ABC" drops rows "ABC" and "AB". The cached list itself is not
     * changed.
     */
    private List<UserProvince> removeSelectProvince(List<UserProvince> originList, String mSelectedPrivinceStr) {
        List<UserProvince> userProvinceList = new ArrayList<UserProvince>();
        for (UserProvince userProvince : originList) {
            //移除已选择的省
            if (!mSelectedPrivinceStr.contains(userProvince.getProvinceName())) {
                userProvinceList.add(userProvince);
            }
        }
        return userProvinceList;
    }

    /**
     * Unlike the city screen, no exit animation is set before finishing.
     */
    private void setIntentResult(UserCity selectUserCity) {
        Intent intent = new Intent();
        intent.putExtra("selectArea", selectUserCity);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The "selectArea" key is the same one the city screen uses, so a forwarded pick reaches the
     * caller under the key it already expects.
     */
    private void setIntentResult(UserDistrict selectUserDistrict) {
        Intent intent = new Intent();
        intent.putExtra("selectArea", selectUserDistrict);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_CHOOSE_AREA is also the city screen's request code; its pick is forwarded
        // unchanged and this screen finishes too.
        if (resultCode == Activity.RESULT_OK && requestCode == UIHelper.REQUEST_CODE_CHOOSE_AREA) {
            Serializable object = data.getSerializableExtra("selectArea");
            LogUtil.i("zht","object:"+object);
            // The pick's type decides which overload forwards it; any other value leaves this
            // screen open.
            if(object instanceof UserCity){
                setIntentResult((UserCity)object);
            }else if(object instanceof UserDistrict){
                setIntentResult((UserDistrict)object);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
