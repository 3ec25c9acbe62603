/*
 * Static checks on the current clipboard text, read through the application context's
 * ClipboardManager. Each check splits the text on a separator and accepts it only when the second
 * segment is all digits within a length range. Neither check changes the clipboard.
 */
package com.cymevo.m.hallhomemodule.logic;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaytogetherTextUtils {

    /**
     * 剪切板关键字是否是我们约定的
     *
     * @return
     */
    public static boolean isOurCopyText() {
        // Requires CtGlobalDataCenter.applicationContext to be set before the first call.
        ClipboardManager clip = (ClipboardManager) CtGlobalDataCenter.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        boolean isOurG7Code = false;
        if (!TextUtils.isEmpty(clip.getText())) {
            String getClipboardText = clip.getText().toString();
            if (!TextUtils.isEmpty(getClipboardText)) {
                // Only args[1] is tested, and it must be 6 to 9 digits. Example: "abc#123456#x"
                // gives "123456", so the result is true; "abc#12345" fails the length check.
                String[] args = getClipboardText.split("#");
                // With matches(), "[0-9]*" requires the whole segment to be digits; the length
                // check already rules out an empty one.
                Pattern pattern = Pattern.compile("[0-9]*");
                // 括号里控制房间号长度
                if (args.length >= 2 && args[1].length() > 5 && args[1].length() < 10) {
                    Matcher isNum = pattern.matcher(args[1]);
                    if (isNum.matches()) {
                        isOurG7Code = true;
                    }
                }
            }
        }
        return isOurG7Code;

    }

    /**
     * 剪切板内容中"$"后的部分是否为6到12位数字
     *
     * @return
     */
    public static boolean isRadioText() {
        ClipboardManager clip = (ClipboardManager) CtGlobalDataCenter.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        boolean isOurG7Code = false;
        if (!TextUtils.isEmpty(clip.getText())) {
            String getClipboardText = clip.getText().toString();
            if (!TextUtils.isEmpty(getClipboardText)) {
                // The '$' is escaped because split takes a regex. args[1] must be 6 to 12 digits,
                // so "x$123456789012" passes and "x$1234567890123" does not.
                String[] args = getClipboardText.split("\\$");
                Pattern pattern = Pattern.compile("[0-9]*");
                if (args.length >= 2 && args[1].length() > 5 && args[1].length() < 13) {
                    Matcher isNum = pattern.matcher(args[1]);
                    if (isNum.matches()) {
                        isOurG7Code = true;
                    }
                }
            }
        }
        return isOurG7Code;
    }
}
