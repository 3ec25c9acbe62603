/*
 * Checks that bytes form UTF-8 with one to three bytes per character; an empty array passes.
 */
package com.uc108.gamecenter.commonutils.utils;

/**
 * 字节工具
 */
public class ByteUtil {

    /**
     * 是否为合法的UTF-8字节序列（单字节、双字节或三字节字符；四字节字符如表情不接受）
     */
    public static boolean isUTF8(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        int i = 0;
        while (i < bytes.length) {
            int b = bytes[i] & 0xFF;
            int follow;
            if (b < 0x80) {
                follow = 0;
            } else if (b >= 0xC2 && b <= 0xDF) {
                follow = 1;
            } else if (b >= 0xE0 && b <= 0xEF) {
                follow = 2;
            } else {
                return false;
            }
            // A lead byte whose continuation bytes would run past the end fails.
            if (i + follow >= bytes.length && follow > 0) {
                return false;
            }
            for (int j = 1; j <= follow; j++) {
                // Each continuation byte must have the form 10xxxxxx.
                if ((bytes[i + j] & 0xC0) != 0x80) {
                    return false;
                }
            }
            i += follow + 1;
        }
        return true;
    }
}
