/*
 * Gets a single location fix through TcyLocationManager and reports it to a listener. init must
 * run first to store a context; startLocation registers a listener that removes itself on the
 * first callback and turns the fix into a PositionData under the key UserPoiInfo. Every outcome,
 * including a missing init and an exception during registration, ends in exactly one
 * onActionCompleted call.
 */
package com.uc108.mobile.lbs;

import android.content.Context;

import com.uc108.mobile.lbs.tools.LogLBS;

import java.util.HashMap;

import ct.tcy.location.TcyLocation;
import ct.tcy.location.TcyLocationListener;
import ct.tcy.location.TcyLocationManager;

/**
 * Locating for the social SDK: one fix from the location service per startLocation, handed back
 * as a PositionData.
 */
public class LBS {

    /**
     * Eager singleton, built when the class loads; init has to be called on it before
     * startLocation.
     */
    private static LBS instance = new LBS();

    private Context context;

    public static LBS getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context where there is one, so an activity passed in is not held
        // by the static singleton.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void startLocation(final LBSListener listener) {
        // Without init the request fails at once with a message instead of reaching the location
        // manager.
        if (context == null) {
            listener.onActionCompleted(false, "LBS not initialised", null);
            return;
        }
        try {
            TcyLocationManager.addTcyLocationListener(context, new TcyLocationListener() {
                @Override
                public void onLocationChanged(TcyLocation tcyLocation) {
                    // Removed before anything else, so each startLocation delivers one result and
                    // later fixes are not reported.
                    TcyLocationManager.removeTcyLocationListener(this);
                    if (tcyLocation == null || tcyLocation.isError()) {
                        // A null fix has no error text of its own, so a fixed message stands in
                        // for it.
                        String error = tcyLocation == null ? "no location" : tcyLocation.getErrorInfo();
                        LogLBS.LogD("location failed: " + error);
                        listener.onActionCompleted(false, error, null);
                        return;
                    }
                    // Only coordinates, province, city and district are filled; Township, Street
                    // and Building stay null here.
                    PositionData pd = new PositionData();
                    pd.Latitude = tcyLocation.getLatitude();
                    pd.Longitude = tcyLocation.getLongitude();
                    pd.ProvinceName = tcyLocation.getProvince();
                    pd.CityName = tcyLocation.getCity();
                    pd.DistrictName = tcyLocation.getDistrict();
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("UserPoiInfo", pd);
                    // Success carries an empty message, not null.
                    listener.onActionCompleted(true, "", data);
                }
            }, true);
        } catch (Exception e) {
            // A failure while registering is reported with the exception's text, and data is null
            // as in every other failure.
            listener.onActionCompleted(false, e.toString(), null);
        }
    }
}
