/*
 * Bottom level of the region tree: a district carrying its own ID, name and spelling plus the IDs
 * and names of its city and province. One object therefore identifies the full path without
 * walking the province list. Every getter turns a null field into an empty string, so an unset
 * field reads as empty, never null.
 */
package com.uc108.mobile.api.profile.bean;

import java.io.Serializable;

public class UserDistrict implements Serializable {
    /**
     * 区县ID
     */
    private String districtID;
    /**
     * 省份ID
     */
    private String provinceID;
    /**
     * 城市ID
     */
    private String cityID;
    /**
     * 拼音
     */
    private String spellName;

    private String districtName;

    private String cityName;

    private String provinceName;

    public String getCityName() {
        return cityName != null ? cityName : "";
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceName() {
        return provinceName != null ? provinceName : "";
    }

    public String getProvinceID() {
        return provinceID != null ? provinceID : "";
    }

    public void setProvinceID(String provinceID) {
        this.provinceID = provinceID;
    }

    /**
     * Because of the null-to-empty rule, an empty result can't tell a missing ID from one set to
     * an empty string.
     */
    public String getDistrictID() {
        return districtID != null ? districtID : "";
    }

    public void setDistrictID(String districtID) {
        this.districtID = districtID;
    }

    public String getCityID() {
        return cityID != null ? cityID : "";
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getDistrictName() {
        return districtName != null ? districtName : "";
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getSpellName() {
        return spellName != null ? spellName : "";
    }

    public void setSpellName(String spellName) {
        this.spellName = spellName;
    }
}
