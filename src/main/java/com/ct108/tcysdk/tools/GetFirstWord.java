/*
 * Maps each non-ASCII character to a letter by its GB2312 area-position number: getSpell walks the
 * string and firstLetter encodes one character and searches the SEC_POS intervals for it.
 */
package com.ct108.tcysdk.tools;

import java.nio.charset.Charset;

/**
 * Spelling key for sorting names: each Chinese character (GB2312 level 1) becomes the first
 * letter of its pinyin, every other character is kept.
 */
public class GetFirstWord {

    // GB2312 area-position codes where each initial letter starts, and the end of level 1.
    private static final int[] SEC_POS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * 23 letters for the 23 intervals between the 24 bounds of SEC_POS.
     */
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
    private static final Charset GB2312 = Charset.forName("GB2312");

    public static String getSpell(String str, boolean upperCase) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            sb.append(c < 0x80 ? c : firstLetter(c));
        }
        return upperCase ? sb.toString().toUpperCase() : sb.toString();
    }

    private static char firstLetter(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // A character GB2312 cannot encode becomes one replacement byte, so it is returned
        // unchanged.
        if (bytes.length < 2) {
            return c;
        }
        // Area and position are each byte minus 160: bytes 0xB0 0xA1 give 16*100+1 = 1601, the
        // first bound, so 'a'; codes below 1601 or from 5590 up keep the character.
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= SEC_POS[i] && code < SEC_POS[i + 1]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
