/*
 * Package helpers built on the global CtGlobalDataCenter.applicationContext, which must be set
 * before any call that takes no Context. getPackageInfo is the shared lookup behind the version,
 * install-time and installed checks. getAssetFile copies one asset into a private assetfiles
 * folder. The two zip routines first prepare the destination through prepareDest. Then they either
 * unpack that copy via ZipUtil and delete it, or stream the zip straight from assets. uninstallApk
 * and installApk only open system screens, adding a new-task flag because they start activities
 * from the application context.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * 应用包相关：版本、安装与卸载、assets与资源
 */
public class PackageUtilsInCommon {
    private static final String ASSET_FILE_DIR = "assetfiles";

    private static Context context() {
        return CtGlobalDataCenter.applicationContext;
    }

    /**
     * 已安装应用的包信息，未安装时返回null
     */
    public static PackageInfo getPackageInfo(String packageName) {
        // Empty names return null without a lookup, so isApkInstalled("") is false.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo(context().getPackageName());
        // A missing package info or versionName gives an empty string, never null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo(context().getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 游戏（合集）的版本名，即本应用安装包的版本名
     */
    public static String getGameVersionName() {
        return getVersionName();
    }

    /**
     * 游戏（合集）的版本号，即本应用安装包的版本号
     */
    public static int getGameVersionCode() {
        return getVersionCode();
    }

    /**
     * 本应用首次安装的时间（毫秒）
     */
    public static long getInstalledTime() {
        PackageInfo info = getPackageInfo(context().getPackageName());
        // 0 means the lookup failed.
        return info == null ? 0 : info.firstInstallTime;
    }

    public static int getIdByName(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource of that type and name exists in this package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 按名称取本应用的字符串资源，没有时返回空串
     */
    public static String findStringByName(String name) {
        int id = getIdByName(context(), "string", name);
        return id == 0 ? "" : context().getString(id);
    }

    public static boolean isApkInstalled(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    /**
     * 打开系统卸载界面
     */
    public static void uninstallApk(String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    /**
     * 打开系统安装界面安装apk。Android 7.0起通过FileProvider（authority为"包名.fileprovider"）给出文件，
     * 清单中没有这个provider时退回file地址。
     */
    public static void installApk(String path) {
        File file = new File(path);
        // Starts as a file URI, which is what gets used below Android 7.0 and when FileProvider
        // rejects the file.
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context(), context().getPackageName() + ".fileprovider", file);
                // Read permission is granted only when a content URI was produced, so the
                // installer can open the file through the provider.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IllegalArgumentException e) {
                LogUtil.e(e);
            }
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context().startActivity(intent);
    }

    /**
     * 已安装的非系统应用的包名
     */
    public static List<String> getInstalledAllApps() {
        List<String> result = new ArrayList<>();
        List<PackageInfo> packages = context().getPackageManager().getInstalledPackages(0);
        if (packages == null) {
            return result;
        }
        for (PackageInfo info : packages) {
            // Entries without applicationInfo are skipped, and updated system apps still carry
            // FLAG_SYSTEM, so they are left out too.
            if (info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                result.add(info.packageName);
            }
        }
        return result;
    }

    /**
     * 以UTF-8读出assets中的文件，没有时返回null
     */
    public static String getAssetsString(String name) {
        InputStream in = null;
        try {
            in = context().getAssets().open(name);
            // A missing asset and a failed read both end in null, and the stream is closed in
            // finally either way.
            return new String(FileUtils.readAll(in), "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    /**
     * 把assets中的文件复制到应用私有文件目录下，返回复制出的文件；assets中没有时返回null。
     * overwrite为false且文件已存在时直接返回已有文件。
     */
    public static File getAssetFile(String name, boolean overwrite) {
        File dir = new File(context().getFilesDir(), ASSET_FILE_DIR);
        // If the folder cannot be created the method returns null, the same as for a missing
        // asset.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name);
        // With overwrite false, an existing file is returned without checking that it matches the
        // asset.
        if (file.exists() && !overwrite) {
            return file;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context().getAssets().open(name);
            out = new FileOutputStream(file);
            FileUtils.copy(in, out);
            return file;
        } catch (IOException e) {
            LogUtil.e(e);
            // The output is closed before delete so a partial file is removed, and out is nulled
            // so finally does not close it twice.
            FileUtils.closeQuietly(out);
            out = null;
            file.delete();
            return null;
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
    }

    /**
     * 把assets中的zip复制成文件后按压缩包目录解压到destDir（Android 4.4起用），解压后删除复制出的zip。
     * clean为true时先清空destDir。
     */
    public static void getAssetFileV2(String name, String destDir, boolean clean) throws IOException {
        prepareDest(destDir, clean);
        // This call always overwrites, so a stale copy from an earlier call never gets unpacked.
        File zip = getAssetFile(name, true);
        if (zip == null) {
            throw new IOException("asset not found: " + name);
        }
        try {
            ZipUtil.unZipFilesV2(zip.getAbsolutePath(), destDir);
        } finally {
            // The copied zip is removed even when unpacking throws.
            zip.delete();
        }
    }

    /**
     * 直接从assets的zip流解压到destDir（Android 4.4以下用）。clean为true时先清空destDir。
     */
    public static void getAssetFileV4(String name, String destDir, boolean clean) throws IOException {
        prepareDest(destDir, clean);
        // Opening a missing asset throws IOException after prepareDest has already run, so with
        // clean true, destDir may be emptied even when nothing is unpacked.
        ZipInputStream zis = new ZipInputStream(context().getAssets().open(name));
        try {
            ZipUtil.unZipStream(zis, destDir);
        } finally {
            FileUtils.closeQuietly(zis);
        }
    }

    private static void prepareDest(String destDir, boolean clean) throws IOException {
        File dest = new File(destDir);
        if (clean) {
            // Deletes the whole directory, which is then created again below.
            FileUtils.deleteDir(dest);
        }
        // An existing path is accepted as it is; only a failed mkdirs raises IOException.
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
    }

    /**
     * 老版本写在清单meta-data "RecommenderID"中的推广员ID，没有时返回空串
     */
    public static String getOldVerRecommenerId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Any meta-data type is accepted and turned into text with toString, so an integer ID
            // also works.
            if (info.metaData != null && info.metaData.get("RecommenderID") != null) {
                return info.metaData.get("RecommenderID").toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
        }
        return "";
    }
}
