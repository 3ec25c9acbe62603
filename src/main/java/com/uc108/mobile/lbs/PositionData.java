/*
 * Carries one position as public fields that callers read and write directly. Only three fields
 * have getters. LBS.startLocation fills coordinates, province, city and district, while
 * Tools.toPositionData fills every field.
 */
package com.uc108.mobile.lbs;

import java.io.Serializable;

/**
 * A position: coordinates and the address parts, named as the LBS server's UserPoiInfo names them.
 */
public class PositionData implements Serializable {

    public double Latitude;
    public double Longitude;
    public String ProvinceName;
    public String CityName;
    public String DistrictName;
    public String Township;
    public String Street;
    public String Building;

    public String getBuildingName() {
        return Building;
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public String getCityName() {
        return CityName;
    }
}
