/*
 * Holds a user's province, city and district codes. They are either set one at a time or worked
 * out together from a district code by setUserArea.
 */
package com.ct108.sdk.usercenter;

/**
 * The user's area: province, city and district.
 */
public class UserArea {
    private String province;
    private String city;
    private String district;

    /**
     * Takes a six-digit district code such as "330106": province "330000", city "330100",
     * district "330106".
     */
    public void setUserArea(String districtCode) {
        // Null, or any length other than six characters, leaves all three fields unchanged.
        if (districtCode == null || districtCode.length() != 6) {
            return;
        }
        // Province keeps the first two characters and city the first four, each padded with zeros
        // back to six characters.
        province = districtCode.substring(0, 2) + "0000";
        city = districtCode.substring(0, 4) + "00";
        district = districtCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
