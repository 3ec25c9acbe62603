/*
 * Lets the user pick a province, city or district, and either stores the pick locally or hands it
 * to a web page. onCreate reads the intent extras, builds the views in initUI, and hides sections
 * for web callers in hideCity. It then wires listeners in initListener and fills the header in
 * initData, which also starts a GPS lookup. The header holds the GPS row, hot cities and history.
 * Each pick ends in one of two ways. When isFromWeb is false, it is saved through
 * ProfileConfigUtils and followed by a LOCATION_MODIFY event. When isFromWeb is true, it is posted
 * as JSON under SETCITY_TOH5. Provinces whose first city has districts open a second screen, and
 * that pick comes back through onActivityResult.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.api.profile.bean.UserProvince;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.cache.ProfileCacheManager;
import com.uc108.mobile.gamecenter.profilemodule.request.HallLocationManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.SearchCityAdapter;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.UserChooseAreaAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.LeakUtil;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;

import ct.tcy.location.TcyLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T only types mSearchKeyList; the search click handler accepts UserCity or UserDistrict items and
 * ignores anything else.
 */
public class ChooseLocationActivity<T> extends BaseActivity {

	private ImageButton mBackIBtn;
	private EditText mSearchEt;
	private LinearLayout mSearchKeyLL;
	private ListView mSearchResultListView;
	RelativeLayout gpsRl;
	RelativeLayout cityAllRl;
	private SearchCityAdapter searchCityAdapter;

	ListView mLvLocation;
	UserChooseAreaAdapter provinceAdapter;


	/**
	 * Starts empty and is replaced in initUI by the cached province list that backs
	 * provinceAdapter.
	 */
	private List<UserProvince> mOriginProvinceList = new ArrayList<UserProvince>();

	LinearLayout mLLytGpsCity;
	/**
	 * This starting instance is the one SearchCityAdapter is built with; searchResult later points
	 * the field at a fresh list from the cache and passes it to the adapter.
	 */
	private List<T> mSearchKeyList = new ArrayList<T>();
	TextView mTvGps;

	LinearLayout mLlytHotCity;
	LinearLayout mLlytHotCityContainer;
	LinearLayout mLlytCityHistory;
	LinearLayout mLlytCityHistoryContainter;

	/**
	 * True when a last chosen city is stored; getLocation uses it to pick the GPS row background,
	 * highlighting the GPS row only when nothing was chosen before.
	 */
	private boolean isCitySelected = false;

	private TextView selectCityTv;

	private View shadeView;

	/**
	 * Duration in milliseconds of the fade-in in showShadeAnimation.
	 */
	private final int TIME_ANIMATION_SHADE=450;

	/**
	 * Intent extra "from"; when non-empty, several pick handlers also log from +
	 * "&modify_city_success", so "X" yields "X&modify_city_success".
	 */
	private String from;

	/**
	 * Starts true and is then set by the getLocation callbacks; a GPS row click closes the screen
	 * while true and retries the lookup while false.
	 */
	private boolean requestSuccessed = true;

	private LinearLayout mCurrentSelectCityLL;
	private TextView mCurretnSelectCityTV;
	
	/**
	 * Intent extra "isFromWeb"; when true, picks go to the web page as JSON instead of being
	 * stored, and hideCity hides the GPS, history, hot city and current city sections.
	 */
	private boolean isFromWeb;
	
	/**
	 * 进入页面时显示的当前城市
	 */
	
	private String currentCity;
	

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		setIsTint(false);
		super.onCreate(onSavedInstanceState);
		from = getIntent().getStringExtra("from");
		// Read before the layout is set; if it comes back empty, a successful GPS fix posts
		// LOCATION_MODIFY on its own.
		currentCity = getShowCity();
		setContentView(R.layout.activity_choose_location);
		isFromWeb = getIntent().getBooleanExtra("isFromWeb", false);
		// Order matters: hideCity, initListener and initData all use view fields that only initUI
		// assigns.
		initUI();
		hideCity();
		initListener();
		initData();
	}

	/**
	 * 刷新带阴影的activity背景
	 */
	private void showShadeAnimation(){
		// Fades shadeView from fully transparent to opaque over TIME_ANIMATION_SHADE milliseconds.
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(TIME_ANIMATION_SHADE);
        shadeView.startAnimation(animation);
	}
	
	private void hideCity(){
		// Does nothing for non-web callers; the province list and search stay visible in both
		// cases.
		if (isFromWeb) {
			mLLytGpsCity.setVisibility(View.GONE);
			mLlytCityHistoryContainter.setVisibility(View.GONE);
			mLlytHotCityContainer.setVisibility(View.GONE);
			mCurrentSelectCityLL.setVisibility(View.GONE);
		}
	}
	
	private void initListener() {

		mLvLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition accounts for the header view added in initUI, so position maps
				// to the right province.
				UserProvince clickUserProvince = (UserProvince) parent.getItemAtPosition(position);
				if (null==clickUserProvince||CollectionUtils.isEmpty(clickUserProvince.getCityList())) {
					//如果获取的数据错误，则不做任何操作
					return ;
				}
				// Only the province's first city is checked: if it has no districts, the province
				// itself is the final pick, otherwise the whole city list goes to the next screen.
				UserCity city = clickUserProvince.getCityList().get(0);
				if (CollectionUtils.isEmpty(city.getDistrictList())) {
					if (isFromWeb) {
						// The web payload here carries just two keys, "ProvinceId" and
						// "ProvinceName", with no city or district.
						JSONObject obj =new JSONObject();
						try {
							obj.put("ProvinceId", clickUserProvince.getProvinceID());
							obj.put("ProvinceName", clickUserProvince.getProvinceName());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						sendSetCityToH5Broadcast(obj.toString());
					}else{
	        			// The province name fills both the province and city slots and the
	        			// district is empty, so picking province P stores (P, P, "").
	        			ProfileConfigUtils.getInstance().setLastChoiceLocation(clickUserProvince.getProvinceName(), clickUserProvince.getProvinceName(), "");
	        			ProfileConfigUtils.getInstance().addChooseLocationHistory(clickUserProvince.getProvinceName(), clickUserProvince.getProvinceName(), "");
	        			sendLocationModifyBroadcast();
	        			EventUtil.onEvent("modify_city_success");
	        			if (!TextUtils.isEmpty(from)) {
							EventUtil.onEvent(from+"&modify_city_success");
						}
					}
					// Runs for both the web and stored branches, so the screen always closes after
					// a one-level pick.
					finish();
				} else {
					// Otherwise the city list is handed to the next screen; the pick returns
					// through onActivityResult with REQUEST_CODE_LOCATION_CITY.
					UIHelper.showLocationCityActivityForResult(ChooseLocationActivity.this, clickUserProvince.getCityList());
				}
			}
		});

		mLvLocation.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissInputMethod();
				// Returning false leaves the touch to the list, so scrolling and item clicks still
				// work after the keyboard is hidden.
				return false;
			}
		});

		mSearchResultListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissInputMethod();
				return false;
			}
		});

		mSearchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including deleting back to empty, re-runs the search.
				searchResult(s);
			}
		});

		mSearchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object obj = parent.getItemAtPosition(position);
				String province = "";
				String city = "";
				String district = "";
				String provinceId = "";
				String cityId = "";
				String districtId = "";
				// Fields the picked type lacks stay "": a UserCity gives an empty district and
				// districtId, while a UserDistrict fills all six.
				if (obj instanceof  UserCity) {
					province = ((UserCity)obj).getProvinceName();
					city = ((UserCity)obj).getCityName();
					provinceId = ((UserCity)obj).getProvinceID();
					cityId = ((UserCity)obj).getCityID();
				} else if (obj instanceof UserDistrict) {
					province = ((UserDistrict)obj).getProvinceName();
					city = ((UserDistrict)obj).getCityName();
					district = ((UserDistrict)obj).getDistrictName();
					provinceId = ((UserDistrict)obj).getProvinceID();
					cityId = ((UserDistrict)obj).getCityID();
					districtId = ((UserDistrict)obj).getDistrictID();
				} else {
					// Unknown item types leave the screen open with nothing saved or sent.
					return;
				}

				if (isFromWeb) {
					// Unlike the province branch, this payload uses "ProvinceID" spelling and
					// always has all six keys, with empty strings where a level is missing.
					JSONObject obj1 = new JSONObject();
					try {
						obj1.put("ProvinceID", provinceId);
						obj1.put("ProvinceName", province);
						obj1.put("CityID", cityId);
						obj1.put("CityName", city);
						obj1.put("DistrictID", districtId);
						obj1.put("DistrictName", district);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendSetCityToH5Broadcast(obj1.toString());
				}else{
					ProfileConfigUtils.getInstance().setLastChoiceLocation(province, city, district);
					ProfileConfigUtils.getInstance().addChooseLocationHistory(province, city, district);
					sendLocationModifyBroadcast();
					EventUtil.onEvent("modify_city_success");
					if (!TextUtils.isEmpty(from)) {
						EventUtil.onEvent(from+"&modify_city_success");
					}
				}
				finish();
			}
		});
	}

	/**
	 * The lookup uses the trimmed text, but the adapter receives the raw text, so " ab " searches
	 * "ab" and passes " ab ".
	 */
	private void searchResult(Editable value) {
		String key = value.toString().trim();
		// Blank or whitespace-only input restores the province list and hides the results list.
		if (TextUtils.isEmpty(key)) {
			mSearchKeyLL.setVisibility(View.GONE);
			mLvLocation.setVisibility(View.VISIBLE);
		} else {
			mSearchKeyList.clear();
			mSearchKeyList = ProfileCacheManager.getInstance().getSearchCity(key);
			// When the cache finds nothing, the province list is shown again rather than an empty
			// result list.
			if (CollectionUtils.isNotEmpty(mSearchKeyList)) {
				mSearchKeyLL.setVisibility(View.VISIBLE);
				searchCityAdapter.setSearchResult(mSearchKeyList, value.toString());
				mLvLocation.setVisibility(View.GONE);

			} else {
				mSearchKeyLL.setVisibility(View.GONE);
				mLvLocation.setVisibility(View.VISIBLE);
			}
		}
	}

	private void sendLocationModifyBroadcast(){
		// The payload is an empty Object; the event name alone signals the change.
		EventBusManager.post("LOCATION_MODIFY", new Object());
		// runOnUiThread lets this run from any thread, including location callbacks; on the UI
		// thread the toast shows at once.
		ChooseLocationActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showLongToastNoRepeat("位置切换成功");
			}
		});
	}

	private void initData() {
		String[] hotCityOfCity = getResources().getStringArray(R.array.hot_cities);
		final String[] hotCityOfProvince = getResources().getStringArray(R.array.hot_provinces);

		// Splits the screen into three tiles per row after 60dp of margins; e.g. 1080 px wide at
		// 3x density gives (1080 - 180) / 3 = 300 px per tile.
		int textWidth = (getResources().getDisplayMetrics().widthPixels - PxUtils.dip2px(60)) / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textWidth,
				PxUtils.dip2px(36));
		params.setMargins(PxUtils.dip2px(8), 0, 0, 0);

		// gpsRl and selectCityTv share this one LayoutParams object, so both get the same size and
		// 8dp left margin.
		gpsRl.setLayoutParams(params);
		selectCityTv.setLayoutParams(params);
		selectCityTv.setPadding(0, 0, 0, 0);
		// (n + 2) / 3 rounds up, so 7 hot cities make 3 rows, the last holding one tile, and 0
		// cities make no rows.
		for (int i = 0; i < (hotCityOfCity.length + 2) / 3; i++) {

			LinearLayout ll = new LinearLayout(mContext);

			for (int j = 0; j < 3; j++) {
				int position = i * 3 + j;
				if (position < hotCityOfCity.length) {
					TextView tv = new TextView(mContext);
					tv.setBackgroundResource(R.drawable.bg_search_history_item);


					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
							textWidth, PxUtils.dip2px(36));
					params1.setMargins(PxUtils.dip2px(8), PxUtils.dip2px(8), 0, 0);
					tv.setLayoutParams(params1);
					tv.setGravity(Gravity.CENTER);
					final String city = hotCityOfCity[position].replace(getString(R.string.city), "");
					// The province array is read at the same index as the city array, so the two
					// resources are paired by position.
					final String province = hotCityOfProvince[position].replace(getString(R.string.province), "");
					tv.setText(city);
					tv.setSingleLine();
					tv.setEllipsize(TextUtils.TruncateAt.END);
					tv.setTextColor(getResources().getColor(R.color.color_search_tv_text));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PxUtils.px2dip(getResources().getDimension(R.dimen.text_size_small)));
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// No isFromWeb check here; hot city tiles are only reachable when
							// hideCity has not hidden their container.
							ProfileConfigUtils.getInstance().setLastChoiceLocation(province, city, "");
							ProfileConfigUtils.getInstance().addChooseLocationHistory(province, city, "");
							sendLocationModifyBroadcast();
							EventUtil.onEvent("modify_city_success");
							if (!TextUtils.isEmpty(from)) {
								EventUtil.onEvent(from+"&modify_city_success");
							}
							finish();
						}
					});
					ll.addView(tv);
					
				}
			}

			mLlytHotCity.addView(ll);
		}

		//历史记录
		if(TextUtils.isEmpty(ProfileConfigUtils.getInstance().getChooseCityHistory())){
			mLlytCityHistoryContainter.setVisibility(View.GONE);
		}else{
			renderCityHistortContainer(textWidth);
		}

		String city = ProfileConfigUtils.getInstance().getLastChoiceCity();
		String district = ProfileConfigUtils.getInstance().getLastChoiceDistrict();
		//上次选择的位置的显示
		if(!TextUtils.isEmpty(city)){
			selectCityTv.setVisibility(View.VISIBLE);
			isCitySelected = true;
			// The tile prefers the district name and falls back to the city name when no district
			// was stored.
			if(TextUtils.isEmpty(district)){
				selectCityTv.setText(city);
			}else{
				selectCityTv.setText(district);
			}

		}else{
			selectCityTv.setVisibility(View.GONE);
			isCitySelected = false;

		}
		// Runs last, after the header is built, because its callbacks restyle gpsRl and mTvGps.
		getLocation();
	}

	/**
	 * 渲染历史
	 * @param textWidth
	 */
    private void renderCityHistortContainer(int textWidth){
    	
    	// Tiles are still built for web callers, but their container stays hidden.
    	if (isFromWeb) {
    		mLlytCityHistoryContainter.setVisibility(View.GONE);
		}else{
			mLlytCityHistoryContainter.setVisibility(View.VISIBLE);
		}
		// The three history strings are comma-separated lists aligned by index; province is read
		// at the same position as city.
		String[] historyCity = ProfileConfigUtils.getInstance().getChooseCityHistory().split(",");
		String[] historyProvince = ProfileConfigUtils.getInstance().getChooseProvinceHistory().split(",");
		// Java's split drops trailing empty strings, so the district array can be shorter: "d1,,"
		// gives ["d1"], and positions 1 and 2 fall back to "" below.
		String[] historyDistrict = ProfileConfigUtils.getInstance().getChooseDistrictHistory().split(",");
		for (int i = 0; i < (historyCity.length + 2) / 3; i++) {

			LinearLayout ll = new LinearLayout(mContext);

			for (int j = 0; j < 3; j++) {
				int position = i * 3 + j;
				if (position < historyCity.length) {
					TextView tv = new TextView(mContext);
					tv.setBackgroundResource(R.drawable.bg_search_history_item);


					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
							textWidth, PxUtils.dip2px(36));
					params1.setMargins(PxUtils.dip2px(8), PxUtils.dip2px(8), 0, 0);
					tv.setLayoutParams(params1);
					tv.setGravity(Gravity.CENTER);
					tv.setSingleLine();
					tv.setTextColor(getResources().getColor(R.color.color_search_tv_text));
					tv.setEllipsize(TextUtils.TruncateAt.END);
					
					final String city = historyCity[position].replace(getString(R.string.city), "");
					final String province = historyProvince[position].replace(getString(R.string.province), "");
					String district = "";
					if (historyDistrict.length > position) {
						district = historyDistrict[position];
					}
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PxUtils.px2dip(getResources().getDimension(R.dimen.text_size_small)));
					final String district2 = district;
					if (TextUtils.isEmpty(district)) {
						tv.setText(city);
					} else {
						tv.setText(district);
					}
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
    							public void onClick(View v) {
    							// For web callers a history tap only closes the screen, sending
    							// nothing.
    							if (!isFromWeb) {
									ProfileConfigUtils.getInstance().setLastChoiceLocation(province, city, district2);
	    							ProfileConfigUtils.getInstance().addChooseLocationHistory(province, city, district2);
	    							sendLocationModifyBroadcast();
	    							EventUtil.onEvent("modify_city_success");
	    							sendUmengEvent(from);
    							}
    							finish();
    						}
    					});
    					ll.addView(tv);
    				}
    			}

			mLlytCityHistory.addView(ll);
		}
    }
	/**
	 * Logs the from-based success event only when from is non-empty.
	 */
	private void sendUmengEvent(String from){
		if (!TextUtils.isEmpty(from)) {
			EventUtil.onEvent(from+"&modify_city_success");
		}
	}
	private void getLocation(){
		// Shows a progress dialog until either callback dismisses it.
		showProgressDialog(getString(R.string.getting_location), true, true);
		HallLocationManager.getInstance().getLocation(new HallLocationManager.HallLocationListener() {
			@Override
			public void onResult(String province, String city, String district, String location) {
				dismissProgressDialog();
				Drawable drawable2 = ChooseLocationActivity.this.getResources().getDrawable(R.drawable.ic_profile_location);
				mTvGps.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
				mTvGps.setCompoundDrawablePadding(5);
				requestSuccessed = true;
				// Strips the R.string.province and R.string.city text from the names before
				// storing them in the locate fields; the district is kept as given.
				locateProvince = province.replace(getString(R.string.province), "");
				locateCity = city.replace(getString(R.string.city), "");
				locateDistrict = district;
				// The GPS row shows the district name, not the city.
				mTvGps.setText(district);
				if(isCitySelected){
					gpsRl.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_history_item));
				}else{
					gpsRl.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_location_city_select));

				}
				// With no location shown on entry, a successful fix counts as a change and posts
				// LOCATION_MODIFY with its toast.
				if (TextUtils.isEmpty(currentCity)) {
					sendLocationModifyBroadcast();
				}
			}
			@Override
			public void onError(TcyLocation location) {
				dismissProgressDialog();
				Drawable drawable1 = ChooseLocationActivity.this.getResources().getDrawable(R.drawable.location_refresh_icon);
				mTvGps.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
				mTvGps.setCompoundDrawablePadding(5);
				mTvGps.setText(getString(R.string.retry_location));
				// Switches the GPS row into retry mode: the next click calls getLocation again
				// instead of closing.
				requestSuccessed = false;
				gpsRl.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_history_item));
				ToastUtils.showToastNoRepeat(getString(R.string.get_location_failed));
			}
		});
	}

	String locateCity;
	String locateProvince;
	String locateDistrict;

	/**
	 * Shared by the back button, the tv_back text, the GPS row and the last-choice tile.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mBackIBtn||v.getId()==R.id.tv_back) {
				finish();
			} else if (v == mLLytGpsCity) {
				if (requestSuccessed) {
					if (!isFromWeb) {
						// Choosing the GPS row sets setIsIgnoreDituiCity(true) and clears the
						// stored choice to three empty strings, rather than storing the GPS names.
						ProfileConfigUtils.getInstance().setIsIgnoreDituiCity(true);
						ProfileConfigUtils.getInstance().setLastChoiceLocation("","","");
						sendLocationModifyBroadcast();
						EventUtil.onEvent("modify_city_success");
						if (!TextUtils.isEmpty(from)) {
							EventUtil.onEvent(from+"&modify_city_success");
						}
					}
					finish();
				} else {
					getLocation();
				}
			}else if(v == selectCityTv){
				// Tapping the last-choice tile closes the screen and keeps the stored choice
				// unchanged.
				finish();
			}
		}
	};

	private void initUI() {
		cityAllRl = (RelativeLayout) findViewById(R.id.city_ll);

		// The header is inflated without a parent; its views are looked up in hearderView, not
		// through the activity.
		View hearderView = LayoutInflater.from(mContext).inflate(R.layout.layout_choose_location_header,null);

		mLlytHotCity = (LinearLayout)hearderView.findViewById(R.id.llyt_hot_city);
		mLlytHotCityContainer = (LinearLayout)hearderView.findViewById(R.id.llyt_hot_city_container);
		mLlytCityHistory = (LinearLayout)hearderView.findViewById(R.id.llyt_city_history);
		mLlytCityHistoryContainter = (LinearLayout)hearderView.findViewById(R.id.llyt_city_history_container);
		selectCityTv = (TextView)hearderView.findViewById(R.id.tv_city_select);
		shadeView = findViewById(R.id.view_shade);

		mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
		mBackIBtn.setOnClickListener(mOnClickListener);
		findViewById(R.id.tv_back).setOnClickListener(mOnClickListener);
		mLvLocation = (ListView) findViewById(R.id.lv_location);
		// The header is added before setAdapter further down; on Android versions before API 19,
		// addHeaderView after setAdapter throws.
		mLvLocation.addHeaderView(hearderView);
		mOriginProvinceList = ProfileCacheManager.getInstance().getUserProvinceList(this);

		provinceAdapter = new UserChooseAreaAdapter(this, mOriginProvinceList);

		mSearchEt = (EditText) findViewById(R.id.et_filter);
		mSearchResultListView = (ListView) findViewById(R.id.search_key_lv);
		mSearchKeyLL = (LinearLayout) findViewById(R.id.search_key_ll);
		// The adapter is built over the current mSearchKeyList instance, which searchResult later
		// replaces.
		searchCityAdapter = new SearchCityAdapter(mContext, mSearchKeyList);
		mSearchResultListView.setAdapter(searchCityAdapter);

		mLvLocation.setAdapter(provinceAdapter);

		mTvGps = (TextView) findViewById(R.id.tv_gps);
		gpsRl = (RelativeLayout) findViewById(R.id.rl_gps);
		mLLytGpsCity = (LinearLayout)findViewById(R.id.llyt_current_city);
		mLLytGpsCity.setOnClickListener(mOnClickListener);
		selectCityTv.setOnClickListener(mOnClickListener);

		ImageView igvBgBlur = (ImageView)findViewById(R.id.igv_bg_blur);
		// Background fallback order: blurred bitmap, then default bitmap, then the bundled
		// default_bg drawable.
		if(ApiManager.getHallHomeApi().getBlurBgBitmap() != null){
			igvBgBlur.setImageBitmap(ApiManager.getHallHomeApi().getBlurBgBitmap());
		}else if (ApiManager.getHallHomeApi().getDefalutBitmap() != null) {
			igvBgBlur.setImageBitmap(ApiManager.getHallHomeApi().getDefalutBitmap());
		}else{
			igvBgBlur.setImageResource(R.drawable.default_bg);
		}
		mCurrentSelectCityLL = (LinearLayout)findViewById(R.id.ll_current_select_city);

		mCurretnSelectCityTV = (TextView)findViewById(R.id.tv_current_select_city);
		
		
		//状态栏占位高度
		View viewStatusBar = findViewById(R.id.view_status_bar);
		int statusBarHeight = Utils.getStatusBarHeight();
		// The placeholder is sized to the status bar height only on API 19 and above; below that
		// its layout size is left as inflated.
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
			viewStatusBar.setLayoutParams(params);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is only used when it returns OK with REQUEST_CODE_LOCATION_CITY; the extra
		// "selectArea" is expected to hold a UserDistrict.
		if (resultCode == RESULT_OK && requestCode == UIHelper.REQUEST_CODE_LOCATION_CITY) {
			// One UserDistrict carries the province and city names and IDs as well, so this single
			// object fills all three levels.
			Serializable serializable = data.getSerializableExtra("selectArea");
			LogUtil.i("zht", "object:"+serializable);
			UserDistrict district = (UserDistrict) serializable;
			if (isFromWeb) {
				JSONObject obj =new JSONObject();
				try {
					obj.put("ProvinceID", district.getProvinceID());
					obj.put("ProvinceName", district.getProvinceName());
					obj.put("CityID", district.getCityID());
					obj.put("CityName", district.getCityName());
					obj.put("DistrictID", district.getDistrictID());
					obj.put("DistrictName", district.getDistrictName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendSetCityToH5Broadcast(obj.toString());
			}else{
				// Unlike the other stored-pick paths, this one logs no modify_city_success event.
				ProfileConfigUtils.getInstance().setLastChoiceLocation(district.getProvinceName(), district.getCityName(), district.getDistrictName());
				ProfileConfigUtils.getInstance().addChooseLocationHistory(district.getProvinceName(), district.getCityName(), district.getDistrictName());
				sendLocationModifyBroadcast();
			}
			finish();
		}
	}

	/**
	 * 把选择的地区发送给H5
	 * @param cityjs 地区的JSON字符串
	 */
	public void sendSetCityToH5Broadcast(String cityjs) {
		// The JSON string is the event payload; nothing is stored locally for web callers.
		EventBusManager.post("SETCITY_TOH5", cityjs);
	}
	
	public void dismissInputMethod(){
		// Called from list touches and from onDestroy.
		AndroidInputBoard.dismissInputMethod(mContext);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the keyboard after super.onDestroy, then LeakUtil.fixInputMethodManagerLeak(this)
		// is applied to this activity.
		dismissInputMethod();
		LeakUtil.fixInputMethodManagerLeak(this);
	}
	
	private String getShowCity() {
    	// Passes true to getMyLocationForRequestHeader, then has the profile API turn its city and
    	// district names into the display string stored in currentCity.
    	UserDistrict local = ApiManager.getProfileApi().getMyLocationForRequestHeader(true);
    	String cityName = local.getCityName();
    	String districtName = local.getDistrictName();
    	return ApiManager.getProfileApi().getDisplayCurrentCity(cityName, districtName);
	}
}
