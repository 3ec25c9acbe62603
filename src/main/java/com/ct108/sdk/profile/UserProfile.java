/*
 * Mutable holder for the signed-in user's data, filled field by field through setters. Besides the
 * plain get/set pairs it works out a few values: whether both a real name and an ID card number
 * are present, and whether an old password is set. It also parses a registration time from date
 * text into milliseconds, and reads the device code from UserUtils.
 */
package com.ct108.sdk.profile;

import com.ct108.sdk.usercenter.UserArea;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The signed-in user's profile as the login answer and the profile edits fill it.
 */
public class UserProfile {
    private int userId;
    private String username;
    private String account;
    private String nickName;
    private int gender;
    private String mobile;
    private String email;
    private String birthday;
    private String province;
    private String city;
    private String district;
    /**
     * Kept apart from the province, city and district strings; nothing here copies values between
     * the two.
     */
    private UserArea userArea;
    private String realName;
    private String cardID;
    private int userType;
    private String token;
    private String smsToken;
    private String thirdUserToken;
    private String oldPassword;
    /**
     * Milliseconds since the epoch, as parsed by setRegisteTime; 0 when the text could not be
     * parsed.
     */
    private long registeTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /** The name the user signed in with (user name or mobile number). */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public UserArea getUserArea() {
        return userArea;
    }

    public void setUserArea(UserArea userArea) {
        this.userArea = userArea;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    /** Real-name authenticated: both the true name and the ID card number are on file. */
    public boolean isRealNameAuthention() {
        // Empty strings count as missing, so "" in either field gives false.
        return realName != null && realName.length() > 0 && cardID != null && cardID.length() > 0;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSmsToken() {
        return smsToken;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }

    public String getThirdUserToken() {
        return thirdUserToken;
    }

    public void setThirdUserToken(String thirdUserToken) {
        this.thirdUserToken = thirdUserToken;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    /**
     * Null and empty are treated the same.
     */
    public boolean isOldPasswordNull() {
        return oldPassword == null || oldPassword.length() == 0;
    }

    /** Registration time in milliseconds, 0 when unknown. */
    public long getRegisteTime() {
        return registeTime;
    }

    /**
     * Takes the server's CreateDay and CreateTime joined together, such as "20190102" + "030405"
     * or "2019-01-02" + "03:04:05".
     */
    public void setRegisteTime(String registeTime) {
        // Reset first, so input that cannot be parsed leaves 0 rather than an older value.
        this.registeTime = 0;
        if (registeTime == null) {
            return;
        }
        // Strips the separators: "2019-01-02" + "03:04:05" becomes "20190102030405", which is 14
        // digits.
        String digits = registeTime.replaceAll("[^0-9]", "");
        String[] patterns = {"yyyyMMddHHmmss", "yyyyMMddHHmm", "yyyyMMdd"};
        for (String pattern : patterns) {
            // The pattern is chosen by digit count alone: 14 digits use yyyyMMddHHmmss, 12 use
            // yyyyMMddHHmm and 8 use yyyyMMdd. Any other length leaves 0.
            if (digits.length() == pattern.length()) {
                try {
                    // Parsed in the device's default time zone, so the same text gives different
                    // milliseconds on devices set to different zones.
                    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                    // Strict parsing rejects impossible values, such as month 13, instead of
                    // rolling them over.
                    format.setLenient(false);
                    this.registeTime = format.parse(digits).getTime();
                } catch (ParseException e) {
                    this.registeTime = 0;
                }
                // Returns after the first pattern whose length matches, whether or not the parse
                // succeeded.
                return;
            }
        }
    }

    /** The device's unique code in the user data centre, sent with each login of the user. */
    public String getDcUniqueCode(String name) {
        // Any Throwable from UserUtils, and a null id, both give an empty string, so callers never
        // get null.
        try {
            String id = UserUtils.getHallUniqueID();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }
}
