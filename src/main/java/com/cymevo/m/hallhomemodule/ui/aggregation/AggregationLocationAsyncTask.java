/*
 * Resolves the device's city on a background thread and then starts the home page load on the main
 * thread. doInBackground asks the profile API for a location and blocks on a latch until the
 * callback fills a shared City or the wait times out. onPostExecute then loads home data directly
 * when a city name came back; otherwise it may first set up a change-city dialog or a
 * location-fail dialog. The fragment is held weakly, so a fragment that has already been collected
 * gets no callback.
 */
package com.cymevo.m.hallhomemodule.ui.aggregation;

import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cymevo.m.hallhomemodule.logic.CityDialogManager;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.cymevo.m.hallhomemodule.ui.GameAggregationHomeFragment;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.api.profile.bean.City;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AggregationLocationAsyncTask extends AsyncTask<Void, Integer, City> {

    /**
     * Weak so that a slow lookup does not keep the fragment alive; each use rereads it with get().
     */
    private WeakReference<GameAggregationHomeFragment> reference;

    /** Set once the result is handed back; guarded by the city object being filled in. */
    private boolean locationDone;

    public AggregationLocationAsyncTask(GameAggregationHomeFragment fragment) {
        reference = new WeakReference<GameAggregationHomeFragment>(fragment);
    }


    @Override
    protected void onPostExecute(final City city) {
        super.onPostExecute(city);
        LogUtil.i("zht", "city:" + city.getCityName() + "  " + city.getDistrictName() + " " + reference.get());
        // If the fragment is gone, the result is dropped and no page data is requested.
        if (reference.get() != null) {
            if (!TextUtils.isEmpty(city.getCityName())) {
                reference.get().getHomePageData();
            } else {
                // No city from this lookup, so the last city resolved from the network is used as
                // the fallback signal.
                String netCity = ApiManager.getProfileApi().getLastNetCity();
                if (!TextUtils.isEmpty(netCity)) {
                    CityDialogManager.getInstance().initChangeCityDialog(reference.get().getActivity());
                    reference.get().getHomePageData();
                } else {
                    // The fail dialog is offered only while this stored flag is false; it is never
                    // set here.
                    if (!HomeConfigManager.getInstance().getBooleanValue("has_showed_location_fail")) {
                        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.LOCATION_FAIL, 6, reference.get().getActivity(), true) {
                            @Override
                            public Dialog createDialog() {
                                return CityDialogManager.getInstance().showLocationFailDialog(reference.get().getActivity());
                            }
                        };
                        // DialogUtil decides whether the dialog is actually shown.
                        if (DialogUtil.needShowDialog(dialogBean)) {
                            dialogBean.showDialog();
                        }
                    }
                    // Page data is requested on every branch, dialog or not.
                    reference.get().getHomePageData();
                }
            }
        }
    }

    @Override
    protected City doInBackground(Void... params) {
        // Shared between the callback thread and this worker, and also used as the lock for both.
        final City localCity = new City();
        // A count of one means the first onResult call releases the wait.
        final CountDownLatch latch = new CountDownLatch(1);
        ApiManager.getProfileApi().getLocation(new ProfileApi.LocationListener() {
            @Override
            public void onResult(String province, String city, String district, String dtLocation) {
                LogUtil.i("zht111", "local onResult:" + province + city + dtLocation);
                // Together with the flag set at the end, this keeps a late callback from changing
                // a City that has already been returned.
                synchronized (localCity) {
                    if (!locationDone) {
                        localCity.setProvinceName(province);
                        localCity.setCityName(city);
                        localCity.setDistrictName(district);
                    }
                }
                latch.countDown();
            }
        });
        // Give the location callback time to fill in the city
        try {
            // The result is returned as soon as onResult has run, or after at most three seconds,
            // in which case a later callback is ignored and the city name stays empty.
            latch.await(3 * 1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // On interrupt, whatever the callback has filled so far is returned.
            e.printStackTrace();
        }
        synchronized (localCity) {
            // Setting the flag under the same lock closes the window for later writes before the
            // City is handed on.
            locationDone = true;
            return localCity;
        }
    }
}
