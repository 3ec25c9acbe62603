/*
 * Builds device identifier strings from hardware and SIM values. One method joins four values with
 * commas; the other picks the first available identifier and pads it with zeros.
 */
package com.uc108.mobile.gamecenter.util;

import android.content.Context;

import com.uc108.mobile.mdevicebase.Identification;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

public class DeviceUtil {
    public static String getHardIdForDitui() {
        String imei = UserUtils.getImei();
        String imsi = UserUtils.getSimSerialNumber();
        String meid = UserUtils.getSystemId();
        String mac = UserUtils.getWifi();

        // Null values become empty fields, so the result always has three commas. For example, an
        // IMEI of "123" with everything else null gives "123,,,".
        String str = "";
        if (imei != null) {
            str += imei;
        }
        str += ",";
        if (imsi != null) {
            str += imsi;
        }
        str += ",";
        if (meid != null) {
            str += meid;
        }
        str += ",";
        if (mac != null) {
            str += mac;
        }
        return str;
    }

    /**
     * Thirty-one zeros. It is both the fallback result and the target length for padding.
     */
    public final static String DEFAULT_HARD_ID = "0000000000000000000000000000000";

    /**
     * @return first non-empty of mac, deviceID, imsi, sim serial, hall id (zero-padded), else DEFAULT_HARD_ID
     */
    public static String getHardID(Context context) {
        String result = DEFAULT_HARD_ID;
        String curID = "";

        Identification sIdentification = new Identification(context);

        curID = sIdentification.getMacAddess();
        if (curID == null || curID.isEmpty()) {
            curID = sIdentification.getDeviceId();
            if (curID == null || curID.isEmpty()) {
                curID = sIdentification.getImsi();
                if (curID == null || curID.isEmpty()) {
                    curID = sIdentification.getSimSerialNumber();
                    if (curID == null || curID.isEmpty()) {
                        curID = sIdentification.getHallUniqueID();
                        if (curID != null && !curID.isEmpty()) {
                            result = curID;
                        }
                    } else
                        result = curID;
                } else
                    result = curID;
            } else
                result = curID;
        } else
            result = curID;

        // Right-pads with zeros up to the length of DEFAULT_HARD_ID, which is 31. For example, a
        // 17-character MAC gets 14 zeros; values of 31 characters or more are left as they are.
        if (curID != null) {
            for (int i = 0; i < DEFAULT_HARD_ID.length() - curID.length(); i++) {
                result = result + "0";
            }
        }
        return result;
    }
}
