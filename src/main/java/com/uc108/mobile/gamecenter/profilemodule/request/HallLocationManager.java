/*
 * Caches the device's last resolved province, city, district and coordinates in a lazily created
 * singleton and hands them to callers through HallLocationListener. Requests go to
 * TcyLocationManager through requestLocation. The listener's onLocationChanged is the only place
 * the cached fields are written, and it also stores the result through ProfileConfigUtils before
 * calling onResult. getLocation and getDtLocation answer from cached or stored data when they can
 * and only then start a fresh request, while getLocationForResult always requests. locate fires a
 * request whose only added effect is a network location lookup when no city is known at all.
 */
package com.uc108.mobile.gamecenter.profilemodule.request;

import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.profile.bean.City;
import com.uc108.mobile.gamecenter.profilemodule.cache.ProfileCacheManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;

import ct.tcy.location.TcyLocation;
import ct.tcy.location.TcyLocationListener;
import ct.tcy.location.TcyLocationManager;

public class HallLocationManager {
    public static final int LOCATE_OPEN = 1;
    public static final int LOCATE_CLOSE = 2;

    private static HallLocationManager mLocationManager;
    private String province;
    private String city;
    private String district;
    private double latitude;
    private double longitude;

    /**
     * Created on the first call and kept for the life of the process; the listener writes its
     * fields through this same instance.
     */
    public static HallLocationManager getInstance() {
        if (mLocationManager == null) {
            mLocationManager = new HallLocationManager();
        }
        return mLocationManager;
    }

    /**
     * Any exception thrown while registering is dropped, and in that case the listener receives
     * neither onResult nor onError.
     */
    private void requestLocation(HallLocationListener listener) {
        try{
            TcyLocationManager.addTcyLocationListener(CtGlobalDataCenter.applicationContext, listener, true);
        }catch( Exception e ){}
    }

    /**
     * A cached city skips the request; the fourth argument is then an empty string rather than the
     * joined location.
     */
    public void getLocation(HallLocationListener listener) {
        if (!TextUtils.isEmpty(city)) {
            listener.onResult(province, city, district, "");
            return;
        }
        requestLocation(listener);
    }

    public void getLocationForResult(HallLocationListener listener) {
        requestLocation(listener);
    }

    /**
     * Tries four sources in order: the cached ditui city when it has a province, the in-memory
     * fix, the stored "province,city,district" string, and finally a fresh request.
     */
    public void getDtLocation(HallLocationListener listener) {

        City dituiCity = ProfileCacheManager.getInstance().getDituiCity();
        if (dituiCity != null && !TextUtils.isEmpty(dituiCity.getProvinceName())) {
            listener.onResult(dituiCity.getProvinceName(), dituiCity.getCityName(), dituiCity.getDistrictName(),
                    dituiCity.getProvinceName() + "," + dituiCity.getCityName() + "," + dituiCity.getDistrictName());
            return;
        }

        if (!TextUtils.isEmpty(city)) {
            listener.onResult(province, city, district, province + "," + city + "," + district);
            return;
        }

        String dtLocation = ProfileConfigUtils.getInstance().getLastDtLocateLocation();
        if (!TextUtils.isEmpty(dtLocation)) {
            // String.split drops trailing empty pieces, so a stored "P,C," yields two parts and
            // falls through to a new request instead of answering.
            String[] location = dtLocation.split(",");
            if (location != null && location.length >= 3) {
                listener.onResult(location[0], location[1], location[2], dtLocation);
                return;
            }
        }
        requestLocation(listener);
    }

    public void locate() {
        try{

            requestLocation(new HallLocationListener() {
                @Override
                public void onResult(String province, String city, String district, String location) {

                }

                @Override
                public void onError(TcyLocation tcyLocation) {

                    // The network lookup runs only when neither a user-chosen city nor an earlier
                    // located city has been stored, so an existing value is not replaced.
                    if (TextUtils.isEmpty(ProfileConfigUtils.getInstance().getLastChoiceCity())
                            && TextUtils.isEmpty(ProfileConfigUtils.getInstance().getLastLocateCity())) {
                        ProfileRequestManager.getNetLocation(new ProfileRequestManager.NetLocationListener() {
                            @Override
                            public void onResult() {

                            }

                            @Override
                            public void onError() {

                            }
                        }, "getNetLocation");
                    }

                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * Subclasses supply onResult and may override onError, whose default does nothing.
     */
    public static abstract class HallLocationListener implements TcyLocationListener {
        @Override
        public void onLocationChanged(TcyLocation tcyLocation) {
            LogUtil.e("cdh locationmanager");
            try{
                // Unregistering before handling makes each listener one-shot: it handles a single
                // update and must be registered again to get another.
                TcyLocationManager.removeTcyLocationListener(this);
            } catch (Exception e){
            }
            if (tcyLocation == null) {
                onError(tcyLocation);
                return;
            }
            if (tcyLocation.isError()) {
                onError(tcyLocation);
                return;
            }
            LogUtil.e("-1 " + tcyLocation.getErrorInfo() + " dtLocation:" + tcyLocation.getProvince() + "," + tcyLocation.getCity() + "," + tcyLocation.getDistrict() + " " + tcyLocation.getLatitude() + " " + tcyLocation.getLongitude());
            // A fix without a city counts as a failure, so the cache only ever holds fixes that
            // have a city.
            if (TextUtils.isEmpty(tcyLocation.getCity())) {
                onError(tcyLocation);
                return;
            }
            HallLocationManager.getInstance().city = tcyLocation.getCity();
            HallLocationManager.getInstance().province = tcyLocation.getProvince();
            HallLocationManager.getInstance().district = tcyLocation.getDistrict();
            HallLocationManager.getInstance().latitude = tcyLocation.getLatitude();
            HallLocationManager.getInstance().longitude = tcyLocation.getLongitude();

            // Joined with the same commas that getDtLocation splits on, so a later call can read
            // it back as three parts.
            String dtLocation = tcyLocation.getProvince() + "," + tcyLocation.getCity() + "," + tcyLocation.getDistrict();
            ProfileConfigUtils.getInstance().setLastLocateLocation(HallLocationManager.getInstance().province,
                    HallLocationManager.getInstance().city,
                    HallLocationManager.getInstance().district);
            ProfileConfigUtils.getInstance().setLastDtLocateLocation(dtLocation);
            onResult(HallLocationManager.getInstance().province, HallLocationManager.getInstance().city,
                    HallLocationManager.getInstance().district, dtLocation);
        }

        public abstract void onResult(String province, String city, String district, String location);

        public void onError(TcyLocation tcyLocation) {

        }
    }
}
