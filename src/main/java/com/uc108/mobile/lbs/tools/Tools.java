/*
 * Converts server JSON into a PositionData through org.json's opt methods, so absent keys never
 * throw.
 */
package com.uc108.mobile.lbs.tools;

import com.uc108.mobile.lbs.PositionData;

import org.json.JSONObject;

public class Tools {

    /**
     * Reads a UserPoiInfo object of the LBS server; missing fields stay 0 or empty.
     */
    public static PositionData toPositionData(JSONObject jo) {
        PositionData pd = new PositionData();
        // A missing or non-numeric coordinate becomes 0 instead of NaN because the default is
        // given.
        pd.Latitude = jo.optDouble("Latitude", 0);
        pd.Longitude = jo.optDouble("Longitude", 0);
        // optString without a default returns an empty string for a missing key, never null.
        pd.ProvinceName = jo.optString("ProvinceName");
        pd.CityName = jo.optString("CityName");
        pd.DistrictName = jo.optString("DistrictName");
        pd.Township = jo.optString("Township");
        pd.Street = jo.optString("Street");
        pd.Building = jo.optString("Building");
        return pd;
    }
}
