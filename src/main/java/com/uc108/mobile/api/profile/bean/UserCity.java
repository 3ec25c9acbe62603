/*
 * Middle level of the region tree, held in UserProvince's city list: a city with its province's ID
 * and name and its list of UserDistrict entries. String getters never return null and give an
 * empty string instead.
 */
package com.uc108.mobile.api.profile.bean;

import java.io.Serializable;
import java.util.List;

public class UserCity implements Serializable {
    /**
     * 省份名字
     */
    private String provinceName;
    /**
     * 省份ID
     */
    private String provinceID;
    /**
     * 城市ID
     */
    private String cityID;
    /**
     * 城市名字
     */
    private String cityName;
    /**
     * 城市拼音名字
     */
    private String spellName;
    /**
     * 区县信息列表
     */
    private List<UserDistrict> districtList;

    public String getProvinceName() {
        return provinceName != null ? provinceName : "";
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceID() {
        return provinceID != null ? provinceID : "";
    }

    public void setProvinceID(String provinceID) {
        this.provinceID = provinceID;
    }

    public String getCityID() {
        return cityID != null ? cityID : "";
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName != null ? cityName : "";
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getSpellName() {
        return spellName != null ? spellName : "";
    }

    public void setSpellName(String spellName) {
        this.spellName = spellName;
    }

    /**
     * Unlike the string getters, this may return null when no list was set. It returns the stored
     * list itself, so changes made through it affect this city, and the setter likewise keeps the
     * caller's list.
     */
    public List<UserDistrict> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<UserDistrict> districtList) {
        this.districtList = districtList;
    }
}
