/*
 * Holds one static check for strings made only of ASCII digits.
 */
package com.ct108.tcysdk.tools;

public class TestString {

    /**
     * True for a non-empty string of the digits 0-9 only.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // isDigit also accepts non-ASCII digits such as full-width U+FF11, which sit above
            // '9', so the second test rejects them.
            if (!Character.isDigit(str.charAt(i)) || str.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }
}
