/*
 * Mutable, serializable place with three names, each null until set. It mirrors Location field for
 * field, but Location is not Serializable, so only this class can travel in an Intent or Bundle as
 * it is.
 */
package com.uc108.mobile.api.profile.bean;

import java.io.Serializable;

/**
 * A place chosen or located: province, city and district names.
 */
public class City implements Serializable {

    private static final long serialVersionUID = 1L;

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
