// Stand-in for the maker's pinyin library (com.uc108.mobile.pinyin): a facade over jpinyin
// (com.github.stuxuhai:jpinyin, served by Maven Central), which converts Chinese text to pinyin.
package com.uc108.mobile.pinyin;

import com.github.stuxuhai.jpinyin.PinyinException;

public final class PinyinHelper {
    private PinyinHelper() {
    }

    public static String convertToPinyinString(String str, String separator, PinyinFormat format) {
        try {
            return com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(str, separator, format.format);
        } catch (PinyinException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String getShortPinyin(String str) {
        try {
            return com.github.stuxuhai.jpinyin.PinyinHelper.getShortPinyin(str);
        } catch (PinyinException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
