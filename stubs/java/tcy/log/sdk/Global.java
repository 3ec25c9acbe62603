// Stand-in for the maker's log SDK (tcy.log.sdk): what the SDK knows of the device and its place.
// Device facts come from Android's own APIs; the place is the last one set (none at start).
package tcy.log.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import tcy.log.sdk.model.beans.InitInfo;

public final class Global {
    public enum Carrier {
        Unknown(0), ChinaMobile(1), ChinaUnicom(2), ChinaTelecom(3);

        private final int value;

        Carrier(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum Net {
        Unknown(0), Wifi(1), Mobile2G(2), Mobile3G(3), Mobile4G(4), None(-1);

        private final int value;

        Net(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class Basic {
        public int[] getResolution() {
            DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
            return new int[]{dm.widthPixels, dm.heightPixels};
        }

        public String getHardid() {
            return initInfo == null ? "" : initInfo.getHardid();
        }

        public String getMobile() {
            return Build.MODEL;
        }

        public String getFacturer() {
            return Build.MANUFACTURER;
        }

        public String getAndrvers() {
            return Build.VERSION.RELEASE;
        }

        public Carrier getCarrier() {
            if (context == null) {
                return Carrier.Unknown;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getSimOperator();
            if (op == null) {
                return Carrier.Unknown;
            }
            if (op.startsWith("46000") || op.startsWith("46002") || op.startsWith("46007")) {
                return Carrier.ChinaMobile;
            }
            if (op.startsWith("46001") || op.startsWith("46006")) {
                return Carrier.ChinaUnicom;
            }
            if (op.startsWith("46003") || op.startsWith("46005") || op.startsWith("46011")) {
                return Carrier.ChinaTelecom;
            }
            return Carrier.Unknown;
        }

        @SuppressWarnings("deprecation")
        public Net getNet() {
            if (context == null) {
                return Net.Unknown;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return Net.None;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return Net.Wifi;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return Net.Mobile4G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return Net.Mobile3G;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return Net.Mobile2G;
                default:
                    return Net.Unknown;
            }
        }
    }

    private static Context context;
    private static InitInfo initInfo;
    private static final Basic basic = new Basic();
    private static double latitude;
    private static double longitude;
    private static String areaname = "";

    private Global() {
    }

    static void init(Context appContext, InitInfo info) {
        context = appContext == null ? null : appContext.getApplicationContext();
        initInfo = info;
    }

    public static Basic getBasic() {
        return basic;
    }

    public static void setLocation(double lat, double lng, String area) {
        latitude = lat;
        longitude = lng;
        areaname = area == null ? "" : area;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static String getAreaname() {
        return areaname;
    }
}
