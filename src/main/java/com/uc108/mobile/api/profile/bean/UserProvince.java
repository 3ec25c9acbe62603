/*
 * Top level of the region tree: a province with its ID, name and spelling and its UserCity list,
 * each city in turn holding UserDistrict entries. String getters never return null, while
 * getCityList returns the stored list, or null if none was set.
 */
package com.uc108.mobile.api.profile.bean;

import java.io.Serializable;
import java.util.List;

public class UserProvince implements Serializable {
    /**
     * 省份ID
     */
    private String provinceID;
    /**
     * 省份名字
     */
    private String provinceName;
    /**
     * 省份拼音
     */
    private String spellName;
    /**
     * 城市信息列表
     */
    private List<UserCity> cityList;

    public String getProvinceID() {
        return provinceID != null ? provinceID : "";
    }

    public void setProvinceID(String provinceID) {
        this.provinceID = provinceID;
    }

    public String getProvinceName() {
        return provinceName != null ? provinceName : "";
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getSpellName() {
        return spellName != null ? spellName : "";
    }

    public void setSpellName(String spellName) {
        this.spellName = spellName;
    }

    public List<UserCity> getCityList() {
        return cityList;
    }

    public void setCityList(List<UserCity> cityList) {
        this.cityList = cityList;
    }
}
