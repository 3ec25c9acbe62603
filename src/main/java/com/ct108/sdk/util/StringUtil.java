/*
 * Static string helpers. encodeString and decodeString turn text into NO_WRAP Base64 of its UTF-8
 * bytes and back. getString reads resources through the global application context, and
 * signedPaymentUrl builds a sorted parameter string and hashes it with md5.
 */
package com.ct108.sdk.util;

import android.util.Base64;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Text helpers of the SDK: the transfer encoding of passwords and hardware ids sent to the SDK
 * server (Base64 of the UTF-8 text, undone by decodeString), resource strings, and the signature
 * of pay requests.
 */
public class StringUtil {

    public static String encodeString(String text) {
        // Null becomes an empty string instead of an encoding.
        if (text == null) {
            return "";
        }
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String decodeString(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            // Malformed Base64 raises IllegalArgumentException, which is caught here like any
            // other error, so bad input also gives "".
            return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getString(int resId) {
        // CtGlobalDataCenter.applicationContext must be set before the first call.
        return CtGlobalDataCenter.applicationContext.getString(resId);
    }

    /**
     * Signs pay parameters: the non-empty parameters except "sign", sorted by name and joined as
     * name=value&..., then MD5 in lower-case hex.
     */
    public static String signedPaymentUrl(Map<String, Object> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Sorting the keys makes the signature independent of map order: {b=2, a=1, sign=x} gives
        // "a=1&b=2".
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            Object value = params.get(key);
            if ("sign".equals(key) || value == null || value.toString().length() == 0) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Values are appended through toString, without URL encoding.
            builder.append(key).append('=').append(value);
        }
        return md5(builder.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps bytes from turning negative; two digits per byte give 32
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }
}
