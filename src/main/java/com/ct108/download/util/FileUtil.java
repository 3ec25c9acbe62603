/*
 * Takes file names and extensions from strings and checks whether a path exists. Empty input
 * returns null or false instead of throwing.
 */
package com.ct108.download.util;

import java.io.File;
import java.util.UUID;

/**
 * 文件操作工具类
 *
 */
public class FileUtil {

    /**
     * 从地址中获取文件名
     */
    public static String getFileNameByUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        String fileName = null;
        int lastIndexOfQuestionMark = url.lastIndexOf('?');
        int lastIndexOfDivide = url.lastIndexOf("/");

        if ((lastIndexOfQuestionMark <= 0 || (lastIndexOfQuestionMark > 0 && lastIndexOfDivide < lastIndexOfQuestionMark)) && lastIndexOfDivide != url.length() - 1) {
            int end = lastIndexOfQuestionMark < 0 ? url.length() : lastIndexOfQuestionMark;
            fileName = url.substring(lastIndexOfDivide + 1, end);
        } else {
            fileName = UUID.randomUUID().toString();
        }

        return fileName;
    }

    public static String getFileExtendName(String fileName) {
        if (StringUtil.isEmpty(fileName)) {
            return null;
        }
        String extendName = null;
        int lastIndexOfDot = fileName.lastIndexOf('.');
        // With no dot the result is "unknown"; "a.tar.gz" gives "gz", and a trailing dot gives an
        // empty string.
        if (lastIndexOfDot < 0) {
            extendName = "unknown";
        } else {
            extendName = fileName.substring(lastIndexOfDot + 1);
        }
        return extendName;

    }

    /**
     * 判断路径所指文件是否存在
     */
    public static boolean isFileExists(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        } else {
            File file = new File(path);
            return file.exists();
        }
    }
}
