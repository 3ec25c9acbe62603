/*
 * Mutable place with three names, each null until set. Because DataCenterHelper keeps the
 * reference it is given, calling these setters on a shared instance changes what every reader
 * sees.
 */
package com.uc108.mobile.appdata.bean;

/**
 * The city the user is shown in: province, city and district names.
 */
public class Location {
    private String provinceName;
    private String cityName;
    private String districtName;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }
}
