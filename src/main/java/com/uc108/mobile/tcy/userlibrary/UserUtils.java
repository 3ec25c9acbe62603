/*
 * Prepares storage folders and a device Identification object, then lets callers read, save and
 * delete user records through native methods from the loaded tcyuserlibrary. init must run first:
 * it records the context, checks whether external storage is mounted writable, builds the DIR_TCY
 * folder with its temp and .usldir subfolders under the chosen save path, and creates the
 * Identification used by every id getter and file copy. User data can exist in three copies: a
 * common file under temp, a backup under .usldir, and a package copy in the app's files directory.
 * The Ex methods reconcile these copies before calling native code.
 */
package com.uc108.mobile.tcy.userlibrary;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.uc108.mobile.mdevicebase.Identification;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class UserUtils {
    private final static String TAG = "USER_LIB";

    /**
     * Set only by checkExternalStorage; when false, getSavePath scans mount points and then falls
     * back to internal storage.
     */
    private static boolean mExternalStorageWriteable = false;
    private static Context sActivity;
    /**
     * The only instance, since the constructor is private; returnUserInfo fills its fields and the
     * instance getters read them.
     */
    private static UserUtils s_Instance = new UserUtils();
    /**
     * Guards init, so a second call keeps the first context and does not rebuild folders or
     * Identification.
     */
    private static boolean initd = false;

    private static final char[] legalChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    private static final String COMMON_FILE = "szgq_an.usl";
    private static final String LAST_USL = "last.usl";
    private static final String DIR_TCY = "tcy";
    private static final String DIR_TEMP = "temp";
    private static final String DIR_USL = ".usldir";

    private static Identification sIdentification = null;
    private UserUtils() {
    }

    static
    {
        Log.i(TAG, "BuildConfig @1.1.20190531.0");
        // Runs once when the class loads; if the library cannot be loaded, class initialization
        // throws UnsatisfiedLinkError before any native method can be called.
        System.loadLibrary("tcyuserlibrary");
    }

    private static void checkExternalStorage() {
        // Only MEDIA_MOUNTED counts as writable; read-only and every other state leave the flag
        // false.
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            mExternalStorageWriteable = false;
        }
    }

    /**
     * Returns null when the file cannot be opened or read, which getDevMountList treats as no
     * mount points.
     */
    private static String readFile(String Path) {
        String out = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(Path);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            out = buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return out;

    }

    /**
     * Splits the text on single spaces and, after each token containing dev_mount, takes the token
     * two places later as the mount path. The path is kept only if it exists, so "dev_mount sdcard
     * /mnt/sdcard" yields /mnt/sdcard.
     */
    private static ArrayList<String> getDevMountList() {
        String out = readFile("/etc/vold.fstab");
        if (out == null) {
            return new ArrayList<String>();
        }

        String[] toSearch = out.split(" ");
        ArrayList<String> out_ = new ArrayList<String>();
        for (int i = 0; i < toSearch.length; i++) {
            if (toSearch[i].contains("dev_mount"))
                if (new File(toSearch[i + 2]).exists()) {
                    out_.add(toSearch[i + 2]);
                }
        }
        return out_;
    }

    /**
     * Writable external storage wins. Otherwise the first listed mount that is a writable
     * directory is used, and failing that the app's internal files directory. This needs
     * sActivity, so it must run after init.
     */
    private static String getSavePath() {
        if (!mExternalStorageWriteable) {
            String Sdout = null;
            ArrayList<String> inList = getDevMountList();
            for (String p : inList) {
                File checkFile = new File(p);
                if (checkFile.isDirectory() && checkFile.canWrite()) {
                    Sdout = checkFile.getAbsolutePath();
                    break;
                }
            }

            if (Sdout != null) {
                File out = new File(Sdout);
                return out.getAbsolutePath();
            } else {
                File out = sActivity.getFilesDir();
                return out.getAbsolutePath();
            }
        } else {
            // public path

            File sdCardDir = Environment.getExternalStorageDirectory();
            return sdCardDir.getAbsolutePath();
        }

    }

    /**
     * Creates DIR_TCY first, because mkdir makes only one level and the temp and .usldir folders
     * live inside it; mkdir failures are ignored.
     */
    private static void makeTempDir() {
        String path = getSavePath();


        path += "/" + DIR_TCY;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }

        String tempPath = path + "/" + DIR_TEMP;
        File temp = new File(tempPath);
        if (!temp.exists()) {
            temp.mkdir();
        }

        String uslPath = path + "/" + DIR_USL;
        File usl = new File(uslPath);
        if (!usl.exists()) {
            usl.mkdir();
        }

    }

    public static void init(Context activity) {
        if (!initd) {
            initd = true;
            sActivity = activity;
            // checkExternalStorage must set the flag before makeTempDir asks getSavePath where to
            // build folders.
            checkExternalStorage();
            makeTempDir();
            sIdentification = new Identification(sActivity);
        }
    }

    public static String getImei() {
        // Every id getter returns an empty string before init, because sIdentification is still
        // null.
        return (sIdentification == null) ? "" : sIdentification.getDeviceId();
    }
    public static String getImeiSD() {
        // Reads deviceID from the record Identification builds from the account key file at the
        // external path; the Inside variant uses the internal path, and the same pair pattern
        // repeats for androidID and hallUniqueID.
        return (sIdentification == null) ? "" : sIdentification
                .getHardwareInfoByAccountKeyFile(sIdentification.getAccountKeyFilePath()).deviceID;
    }
    public static String getImeiInside() {
        return (sIdentification == null) ? "" : sIdentification
                .getHardwareInfoByAccountKeyFile(sIdentification.getAccountKeyFilePathInside()).deviceID;
    }

    public static String getImsi() {
        return (sIdentification == null) ? "" : sIdentification.getImsi();
    }

    public static String getSimSerialNumber() {
        return (sIdentification == null) ? "" : sIdentification
                .getSimSerialNumber();
    }

    public static String getSystemId() {
        return (sIdentification == null) ? "" : sIdentification
                .getAndroidId();
    }
    public static String getSystemIdSD() {
        return (sIdentification == null) ? "" : sIdentification
            .getHardwareInfoByAccountKeyFile(sIdentification.getAccountKeyFilePath()).androidID;
    }
    public static String getSystemIdInside() {
        return (sIdentification == null) ? "" : sIdentification
            .getHardwareInfoByAccountKeyFile(sIdentification.getAccountKeyFilePathInside()).androidID;
    }

    public static String getWifi() {
        return (sIdentification == null) ? "" : sIdentification.getMacAddess();
    }

    public static String getLine1Number() {
        return (sIdentification == null) ? "" : sIdentification
                .getLine1Number();
    }

    public static String getHallUniqueID() {
        return (sIdentification == null) ? "" : sIdentification
                .getHallUniqueID();
    }
    public static String getHallUniqueIDSD() {
        return (sIdentification == null) ? "" : sIdentification
                .getHardwareInfoByAccountKeyFile(sIdentification.getAccountKeyFilePath()).hallUniqueID;
    }
    public static String getHallUniqueIDInside() {
        return (sIdentification == null) ? "" : sIdentification
                .getHardwareInfoByAccountKeyFile(sIdentification.getAccountKeyFilePathInside()).hallUniqueID;
    }

    public static String getHardID() {
        return (sIdentification == null) ? "" : sIdentification.getHardID();
    }


    public static String getCommonLastPath() {
        // Recreates missing folders first; the file itself is not created. With writable external
        // storage at /storage/emulated/0, this returns /storage/emulated/0/tcy/temp/last.usl.
        makeTempDir();

        String path = getSavePath();

        path += "/" + DIR_TCY;
        path += "/" + DIR_TEMP;
        path += "/" + LAST_USL;
        return path;
    }

    /**
     * Same as getCommonLastPath but under DIR_USL, giving the backup copy's location.
     */
    public static String getBackupCommonLastPath() {
        makeTempDir();

        String path = getSavePath();

        path += "/" + DIR_TCY;
        path += "/" + DIR_USL;
        path += "/" + LAST_USL;
        return path;
    }

    public static String getPackageLastPath() {
        // getWritablePath already ends with a slash, so the result holds a double slash, which
        // File treats like a single one.
        String path = getWritablePath();

        path += "/" + LAST_USL;
        return path;
    }

    public static String getCommonUslPath() {
        makeTempDir();

        String path = getSavePath();

        path += "/" + DIR_TCY;
        path += "/" + DIR_TEMP;
        path += "/" + COMMON_FILE;
        return path;
    }

    public static String getBackupCommonUslPath() {
        makeTempDir();

        String path = getSavePath();

        path += "/" + DIR_TCY;
        path += "/" + DIR_USL;
        path += "/" + COMMON_FILE;
        return path;
    }

    public static String getPackageUslPath() {
        String path = getWritablePath();

        path += "/" + COMMON_FILE;
        return path;
    }

    public static String getAccountKeyFilePathSD() {
        return (sIdentification == null) ? "" : sIdentification
            .getAccountKeyFilePath();
    }
    public static String getAccountKeyFilePathInside() {
        return (sIdentification == null) ? "" : sIdentification
            .getAccountKeyFilePathInside();
    }

    /**
     * Needs init, because sActivity is null before it.
     */
    public static String getWritablePath()
    {
        return sActivity.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * Any exception while checking is printed and reported as absent; null input also gives false.
     */
    public static boolean isFileExist(String fileName) {
        boolean result = false;
        try {
            if (null != fileName) {
                File file = new File(fileName);
                if (null != file && file.exists()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String sUserName = null;
    private String sPassword = null;
    private int    sUserid   = 0;
    private boolean sRem = false;

    /**
     * Overwrites all four fields of the single instance on every call.
     */
    public static void returnUserInfo(String name, String pwd, int userid, boolean rem) {
        s_Instance.sUserName = name;
        s_Instance.sPassword = pwd;
        s_Instance.sUserid = userid;
        s_Instance.sRem = rem;
    }

    public String getUserName() {
        return sUserName;
    }

    public String getUserPassword() {
        return sPassword;
    }

    public static String getEncryptedUserName(final String strToEncrypty) {

        return encryptString(strToEncrypty);
    }

    public static String getEncryptedPassword(final String strToEncrypty) {
        return encryptString(strToEncrypty);
    }

    /**
     * Makes only two repairs: a missing common file is restored from the backup, and a missing
     * backup is copied from common only when the package copy also exists. The package copy is
     * never written here.
     */
    private static void prepareUserInfoFiles()
    {
        if (null == sIdentification) {
            return;
        }

        if (UserUtils.isFileExist(getCommonUslPath())) {
            if (UserUtils.isFileExist(getPackageUslPath())) {
                if (!UserUtils.isFileExist(getBackupCommonUslPath())){
                    sIdentification.copyFile(getCommonUslPath(), getBackupCommonUslPath());
                }

            }
            else {
                //不进行任何处理。直接以常用文件为准
            }
        }
        else {
            if (UserUtils.isFileExist(getBackupCommonUslPath())) {
                sIdentification.copyFile(getBackupCommonUslPath(), getCommonUslPath());
                if (UserUtils.isFileExist(getPackageUslPath())) {
                }
            }
            else {
                if (UserUtils.isFileExist(getPackageUslPath())) {
                    //不进行任何处理。直接使用没有用户文件
                }
            }
        }
    }
    /**
     * Without init, the Identification steps and file reconciliation are skipped, and only the
     * native match runs.
     */
    private static void prepareUserInfo() {

        if (null != sIdentification) {
            sIdentification.prepareHardwareIDInfoFiles();
        }

        prepareUserInfoFiles();

        matchUserInfo();

        if (null != sIdentification) {
            sIdentification.prepareHardwareIDInfoFiles();
        }
    }
    private static void matchUserInfo()
    {
        nativeMatchUserInfo();
    }

    public static native void nativeMatchUserInfo();

    public static native ArrayList<UserInfo> getUserInfoList();

    /**
     * Reconciles files and runs native matching before every list read.
     */
    public static ArrayList<UserInfo> getUserInfoListEx() {
        prepareUserInfo();
        return getUserInfoList();
    }

    public static native UserInfo getLastUserInfo();
    public static native UserInfo getLastUserInfo2(String path);

    /**
     * Tries the last-user files first; only when none of the three copies exists does it run the
     * full preparation and ask native code for the last user.
     */
    public static UserInfo getLastUserInfoEx() {
        UserInfo last = checkLast();
        if (null == last) {
            //开始准备数据
            prepareUserInfo();

            last = getLastUserInfo();
        }

        return last;
    }

    /**
     * Needs a non-null user, whose fields all go to native storage after files are reconciled.
     */
    public static void saveUserInfoEx(UserInfo user) {
        prepareUserInfo();
        setUserNameAndPassword(user.getName(), user.getPassword(), user.getUserId(),
                               user.getRemember(),user.getPhoneNum(), user.isTcyAccount());
    }
    public static void deleteUserEx(String userName) {
        prepareUserInfo();
        deleteUser(userName);
    }

    /**
     * Checks the copies in the order common, backup, package: the first one found fills the
     * missing copies, and the read always uses the common path. For example, if only the package
     * copy exists, it is copied to common and backup, and then the common file is read. Whenever a
     * copy exists, sIdentification is used, so init must have run.
     */
    static UserInfo checkLast() {
        String pathCommon = getCommonLastPath();
        String pathBackup = getBackupCommonLastPath();
        String pathPackage = getPackageLastPath();
        String realPath = null;
        if (UserUtils.isFileExist(pathCommon) == true) {
            realPath = pathCommon;
            if (!UserUtils.isFileExist(pathPackage)) {
                sIdentification.copyFile(pathCommon, pathPackage);
            }
            if (!UserUtils.isFileExist(pathBackup)) {
                sIdentification.copyFile(pathCommon, pathBackup);
            }
        }
        else if (UserUtils.isFileExist(pathBackup) == true) {
            sIdentification.copyFile(pathBackup, pathCommon);
            realPath = pathCommon;
            if (!UserUtils.isFileExist(pathPackage)) {
                sIdentification.copyFile(realPath, pathPackage);
            }
        }
        else if (UserUtils.isFileExist(pathPackage) == true) {
            sIdentification.copyFile(pathPackage, pathCommon);
            realPath = pathCommon;
            sIdentification.copyFile(pathPackage, pathBackup);
        }

        UserInfo last = null;

        if (null != realPath) {
            //初始化地址
            sIdentification.prepareHardwareIDInfoFiles();
            last = getLastUserInfo2(realPath);
        }

        return last;
    }

    public static native void deleteUser(String userName);

    public static native String encryptString(String strToEncrypty);

    public static native void setUserNameAndPassword(String name, String pwd, int userid,
                                                     boolean rem, String m_phoneNumber, boolean isTcy);

}
