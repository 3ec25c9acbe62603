// Stand-in for the maker's device-id library (com.uc108.mobile.mdevicebase): the device's ids, read
// through Android's own APIs (an id the system withholds reads as ""), and the account key files
// that keep the ids and the hall's own unique id, one in external storage and one inside the app.
package com.uc108.mobile.mdevicebase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.UUID;

public class Identification {
    private static final String KEY_FILE = ".tcyaccountkey";

    /** The ids kept in an account key file ("" where the file has none). */
    public static class HardwareInfo {
        public String deviceID = "";
        public String androidID = "";
        public String hallUniqueID = "";
    }

    private final Context context;

    public Identification(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private interface Source {
        String get(TelephonyManager tm);
    }

    private String fromTelephony(Source source) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String value = tm == null ? null : source.get(tm);
            return value == null ? "" : value;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDeviceId() {
        return fromTelephony(new Source() {
            @Override
            public String get(TelephonyManager tm) {
                return tm.getDeviceId();
            }
        });
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImsi() {
        return fromTelephony(new Source() {
            @Override
            public String get(TelephonyManager tm) {
                return tm.getSubscriberId();
            }
        });
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getSimSerialNumber() {
        return fromTelephony(new Source() {
            @Override
            public String get(TelephonyManager tm) {
                return tm.getSimSerialNumber();
            }
        });
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getLine1Number() {
        return fromTelephony(new Source() {
            @Override
            public String get(TelephonyManager tm) {
                return tm.getLine1Number();
            }
        });
    }

    public String getSPN() {
        return fromTelephony(new Source() {
            @Override
            public String get(TelephonyManager tm) {
                return tm.getSimOperatorName();
            }
        });
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getMacAddess() {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The hall's own id for this device: made once, then kept in the account key files. */
    public String getHallUniqueID() {
        prepareHardwareIDInfoFiles();
        return getHardwareInfoByAccountKeyFile(getAccountKeyFilePathInside()).hallUniqueID;
    }

    /** The first id the device gives, in the order mac, device id, IMSI, SIM serial, hall id. */
    public String getHardID() {
        String[] ids = {getMacAddess(), getDeviceId(), getImsi(), getSimSerialNumber()};
        for (String id : ids) {
            if (!id.isEmpty()) {
                return id;
            }
        }
        return getHallUniqueID();
    }

    public String getAccountKeyFilePath() {
        return new File(Environment.getExternalStorageDirectory(), KEY_FILE).getAbsolutePath();
    }

    public String getAccountKeyFilePathInside() {
        return new File(context.getFilesDir(), KEY_FILE).getAbsolutePath();
    }

    public HardwareInfo getHardwareInfoByAccountKeyFile(String path) {
        HardwareInfo info = new HardwareInfo();
        Properties p = read(path);
        info.deviceID = p.getProperty("deviceID", "");
        info.androidID = p.getProperty("androidID", "");
        info.hallUniqueID = p.getProperty("hallUniqueID", "");
        return info;
    }

    /**
     * Makes sure both account key files hold the ids: a file that is missing is copied from the
     * other, and when neither exists a new one is written with a new hall id.
     */
    public synchronized void prepareHardwareIDInfoFiles() {
        String inside = getAccountKeyFilePathInside();
        String outside = getAccountKeyFilePath();
        boolean hasInside = new File(inside).isFile();
        boolean hasOutside = new File(outside).isFile();
        if (!hasInside && hasOutside) {
            copyFile(outside, inside);
        } else if (!hasInside) {
            Properties p = new Properties();
            p.setProperty("deviceID", getDeviceId());
            p.setProperty("androidID", getAndroidId());
            p.setProperty("hallUniqueID", UUID.randomUUID().toString().replace("-", ""));
            write(inside, p);
        }
        if (!hasOutside) {
            copyFile(inside, outside);
        }
    }

    public boolean copyFile(String from, String to) {
        File source = new File(from);
        if (!source.isFile()) {
            return false;
        }
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static Properties read(String path) {
        Properties p = new Properties();
        File file = new File(path);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException ignored) {
            }
        }
        return p;
    }

    private static void write(String path, Properties p) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        } catch (IOException ignored) {
        }
    }
}
