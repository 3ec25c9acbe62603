/*
 * Static string helpers whose only shared state is a set of precompiled patterns. They check the
 * format of phone numbers, IPv4 addresses, real names, ID cards, login names and passwords. They
 * also URL-encode, build pinyin through PinyinHelper, make display text through CommonUtils, and
 * serialize objects to and from Base64. isVaildName reuses isPhoneNumber, and string2Object
 * reverses object2String; both use NO_WRAP Base64.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.uc108.mobile.pinyin.PinyinFormat;
import com.uc108.mobile.pinyin.PinyinHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * 字符串工具：格式校验、编码、拼音、对象序列化
 */
public class StringUtils {
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern IP_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    /**
     * Runs of CJK characters, optionally joined by a middle dot or bullet; a name cannot start or
     * end with the separator.
     */
    private static final Pattern REAL_NAME_PATTERN = Pattern.compile("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$");
    private static final Pattern ID_CARD_15_PATTERN = Pattern.compile("^\\d{15}$");
    private static final Pattern ID_CARD_18_PATTERN = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CARD_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 手机号：1开头、第二位3到9的11位数字
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * UTF-8 URL编码，null返回空串
     */
    public static String UrlEncode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // URLEncoder turns spaces into '+' rather than %20.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(e);
            // Falls back to the unencoded input, though every Java platform must support UTF-8.
            return str;
        }
    }

    public static String getPinYinStr(String hanzi) {
        return getPinYinStr(hanzi, true);
    }

    /**
     * 根据中文得到全拼和全拼首字母结合的字符串,中间用英文逗号隔开
     */
    public static String getPinYinStr(String hanzi, boolean needShortPinYin) {
        if (TextUtils.isEmpty(hanzi)) {
            return "";
        }
        // The result is the full pinyin without tones, a comma, then the initials. needShortPinYin
        // is not consulted.
        String fullPinYinStr = PinyinHelper.convertToPinyinString(hanzi, "", PinyinFormat.WITHOUT_TONE);
        String shortPinYinStr = PinyinHelper.getShortPinyin(hanzi);
        return fullPinYinStr + "," + shortPinYinStr;
    }

    /**
     * 数值的显示文字，一万以上以"万"、一亿以上以"亿"为单位，例如 12345 为"1.2万"
     */
    public static String getShowText(int number) {
        return CommonUtils.getShowPlayNum(number, "");
    }

    /**
     * 城市名去掉末尾的"市"，例如"杭州市"显示为"杭州"
     */
    public static String editCityName(String cityName) {
        if (cityName == null) {
            return "";
        }
        String name = cityName.trim();
        // The length check keeps a lone "市" unchanged instead of returning an empty string.
        if (name.length() > 1 && name.endsWith("市")) {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }

    /**
     * 隐藏手机号中间四位
     */
    public static String getHidePhone(String phone) {
        return CommonUtils.hidePhoneNum(phone);
    }

    /**
     * 对象Java序列化后Base64编码为字符串；对象不能序列化时返回null
     */
    public static String object2String(Object object) {
        if (object == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.flush();
            // NO_WRAP keeps the output on one line, and string2Object decodes with the same flag.
            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * object2String的逆操作；空串或无法还原时返回null
     */
    public static Object string2Object(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, and the catch
            // turns that into null like any other failure.
            ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            return ois.readObject();
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 真实姓名：2到15个汉字，少数民族姓名可用间隔号"·"分开
     */
    public static boolean isVaildRealName(String name) {
        if (name == null) {
            return false;
        }
        String trimmed = name.trim();
        // The 2 to 15 limit applies to the trimmed text and counts the separator dots too.
        return trimmed.length() >= 2 && trimmed.length() <= 15 && REAL_NAME_PATTERN.matcher(trimmed).matches();
    }

    /**
     * 身份证号：15位数字，或18位（最后一位可为X）且校验码正确
     */
    public static boolean isVaildIDCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim();
        if (ID_CARD_15_PATTERN.matcher(id).matches()) {
            // 15-digit numbers pass on format alone; there is no check digit to verify.
            return true;
        }
        if (!ID_CARD_18_PATTERN.matcher(id).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by its weight and the results are summed.
            // sum % 11 then picks an entry of ID_CARD_CHECK_CODES. The last character, upper-cased
            // so x matches X, must equal that entry.
            sum += (id.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CARD_CHECK_CODES[sum % 11];
    }

    /**
     * 是否为IPv4地址
     */
    public static boolean isIp(String host) {
        return host != null && IP_PATTERN.matcher(host).matches();
    }

    /**
     * 去掉字符串中的英文字母
     */
    public static String removeLetters(String str) {
        if (str == null) {
            return null;
        }
        // Only ASCII letters are removed; digits, Chinese and full-width letters remain.
        return str.replaceAll("[a-zA-Z]", "");
    }

    /**
     * 首字符是否为汉字
     */
    public static boolean isChineseWithFirstChar(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        char c = str.charAt(0);
        // Only the basic CJK Unified Ideographs range counts, so extension characters and
        // surrogate pairs are treated as not Chinese.
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /**
     * 首字符是否为英文字母
     */
    public static boolean isWordWithFirstChar(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        char c = str.charAt(0);
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * 登录名：4到16个字符，不含空白字符，且不是手机号
     */
    public static boolean isVaildName(String name) {
        if (name == null || name.length() < 4 || name.length() > 16) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (Character.isWhitespace(name.charAt(i))) {
                return false;
            }
        }
        // A name that matches isPhoneNumber is rejected, so a login name cannot have the shape of
        // a phone number.
        return !isPhoneNumber(name);
    }

    /**
     * 密码：6到16个字符，不含空白字符和汉字等非ASCII字符
     */
    public static boolean isVaildPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 16) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // c <= ' ' rejects space and control characters, and c > '~' rejects DEL and
            // everything outside ASCII, leaving printable ASCII 0x21 to 0x7E.
            if (c <= ' ' || c > '~') {
                return false;
            }
        }
        return true;
    }
}
