/*
 * Extracts every entry of a zip file into a directory, either by reading the stream entry by entry
 * or by listing the entries through ZipFile. Both paths pass each entry name through entryFile,
 * which rejects names that resolve outside the directory. Both also create any missing parent
 * directories and overwrite existing files.
 */
package com.uc108.gamecenter.commonutils.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 解压工具：把压缩包中的所有文件覆盖解压到目标目录中
 */
public class ZipUtil {

    /**
     * 按流顺序读取压缩包解压
     */
    public static void unZipFiles(String zipPath, String destDir) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            unZipStream(zis, destDir);
        } finally {
            FileUtils.closeQuietly(zis);
        }
    }

    /**
     * 按压缩包的目录（ZipFile）解压
     */
    public static void unZipFilesV2(String zipPath, String destDir) throws IOException {
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = entryFile(destDir, entry.getName());
                if (entry.isDirectory()) {
                    mkdirs(target);
                    continue;
                }
                // Parents are created for each file because an archive need not contain separate
                // directory entries.
                mkdirs(target.getParentFile());
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream out = new FileOutputStream(target)) {
                    FileUtils.copy(in, out);
                }
            }
        }
    }

    /**
     * 解压一个zip流到目标目录，流由调用方关闭
     */
    static void unZipStream(ZipInputStream zis, String destDir) throws IOException {
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            File target = entryFile(destDir, entry.getName());
            if (entry.isDirectory()) {
                mkdirs(target);
            } else {
                mkdirs(target.getParentFile());
                OutputStream out = new FileOutputStream(target);
                try {
                    // ZipInputStream reports end of data at the end of the current entry, so
                    // copying from it writes just this entry. Only out is closed, because further
                    // entries are still read from zis.
                    FileUtils.copy(zis, out);
                } finally {
                    FileUtils.closeQuietly(out);
                }
            }
            zis.closeEntry();
        }
    }

    private static File entryFile(String destDir, String name) throws IOException {
        File target = new File(destDir, name);
        File dir = new File(destDir).getCanonicalFile();
        String base = dir.getPath();
        // The trailing separator stops a sibling such as /data/ab from passing as inside /data/a.
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        File canonical = target.getCanonicalFile();
        // Example: destDir /data/a with name ../b resolves to /data/b, which is neither the
        // directory itself nor under /data/a/, so extraction stops with an IOException.
        if (!canonical.equals(dir) && !canonical.getPath().startsWith(base)) {
            throw new IOException("entry outside target dir: " + name);
        }
        return target;
    }

    private static void mkdirs(File dir) throws IOException {
        // A null parent is skipped. An exception is thrown only when the directory is missing and
        // cannot be created.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
    }
}
