/*
 * UI helpers: debounce checks for taps, display text for times, dates and player counts, default
 * avatar lookup, phone masking, list shuffling, SMS type mapping and a crash log writer. The three
 * debounce methods keep separate last-tap timestamps in static fields and synchronize on the
 * class, so concurrent callers see one consistent timestamp per timer. getShowTime compares a
 * timestamp with now through Calendar in the default time zone and picks a format from the
 * distance. getRandomList relies on randomCommon for a permutation of indices, and the login extra
 * info takes its promoter from ChannelUtils.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 通用工具：防重复点击、时间和人数的显示文字、登录附加信息、默认头像等
 */
public class CommonUtils {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so slot 0 must stay Sunday.
     */
    private final static String[] WEEK_STR = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static final int DEFAULT_CLICK_INTERVAL = 500;
    private static final int CLICK_INTERVAL_2 = 1000;
    private static final int CLICK_INTERVAL_LONG = 2000;

    // 短信类型（服务端编号）对应的SmsCodeSender倒计时类型，与SmsCodeSender.paserSmsType一致
    private static final int SMS_TYPE_BINDPHONE = 0;
    private static final int SMS_TYPE_UNBINDPHONE = 1;
    private static final int SMS_TYPE_MODIFYPASSWORD = 2;
    private static final int SMS_TYPE_MOBILELOGIN = 4;
    private static final int SMS_TYPE_VERFYBIND = 5;
    private static final int SMS_TYPE_CANCEL = 6;

    /** 性别：男 */
    public static final int GENDER_MALE = 0;
    /** 性别：女 */
    public static final int GENDER_FEMALE = 1;

    /**
     * Timestamps of the last accepted tap for each debounce timer. They start at 0, so the first
     * call counts as a fresh tap.
     */
    private static long lastClickTime;
    private static long lastClickTime2;
    private static long lastClickTimeLong;

    /**
     * 距上一次调用不足500毫秒时返回true（视为重复点击）
     */
    public static boolean isFastDouleClick() {
        return isFastDouleClick(DEFAULT_CLICK_INTERVAL);
    }

    /**
     * 距上一次调用不足interval毫秒时返回true；只有不是重复点击时才记下这次的时间
     */
    public static synchronized boolean isFastDouleClick(int interval) {
        long now = System.currentTimeMillis();
        // The non-negative check treats a clock that moved backwards as a fresh tap, which resets
        // the timestamp instead of blocking taps. Callers passing different intervals all share
        // lastClickTime, so a 500 ms call and a 3000 ms call affect each other.
        if (now - lastClickTime >= 0 && now - lastClickTime < interval) {
            return true;
        }
        // The time is recorded only for an accepted tap, so the gap is measured from the last
        // accepted one. With 500 ms, taps at 0, 300 and 600 ms give false, true, false.
        lastClickTime = now;
        return false;
    }

    /**
     * 与isFastDouleClick相同，但单独计时，间隔1秒
     */
    public static synchronized boolean isFastDouleClick2() {
        // Same logic as isFastDouleClick(int) but on its own timestamp, so it does not interact
        // with the 500 ms timer.
        long now = System.currentTimeMillis();
        if (now - lastClickTime2 >= 0 && now - lastClickTime2 < CLICK_INTERVAL_2) {
            return true;
        }
        lastClickTime2 = now;
        return false;
    }

    /**
     * 与isFastDouleClick相同，但单独计时，间隔2秒
     */
    public static synchronized boolean isFastDouleClickLong() {
        long now = System.currentTimeMillis();
        if (now - lastClickTimeLong >= 0 && now - lastClickTimeLong < CLICK_INTERVAL_LONG) {
            return true;
        }
        lastClickTimeLong = now;
        return false;
    }

    /**
     * 大厅登录和注册时带给SDK的附加信息（JSON），带上渠道推广员ID
     */
    public static String getSdkLoginExtInfo() {
        // Produces "{}" when no promoter is set, since the key is added only for a non-empty
        // value.
        JSONObject json = new JSONObject();
        try {
            String recommender = ChannelUtils.getTcyRecommender();
            if (!TextUtils.isEmpty(recommender)) {
                json.put("RecommenderID", recommender);
            }
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        return json.toString();
    }

    /**
     * 短信操作类型转为倒计时的类型，未知类型返回-1
     */
    public static int paserSmsType(int smsCodeType) {
        // The cases map operation codes to the SMS_TYPE_* constants above. Any other code, such as
        // 0, gives -1.
        switch (smsCodeType) {
            case 4:
                return SMS_TYPE_UNBINDPHONE;
            case 7:
                return SMS_TYPE_BINDPHONE;
            case 13:
                return SMS_TYPE_MODIFYPASSWORD;
            case 15:
                return SMS_TYPE_VERFYBIND;
            case 16:
                return SMS_TYPE_MOBILELOGIN;
            case 18:
                return SMS_TYPE_CANCEL;
            default:
                return -1;
        }
    }

    /**
     * 输入框禁止输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null tells the framework to accept the input unchanged. Otherwise the
                // whole inserted chunk, pasted text included, comes back with every space removed,
                // so "a b c" becomes "abc".
                if (source != null && source.toString().contains(" ")) {
                    return source.toString().replace(" ", "");
                }
                return null;
            }
        };
        // The new filter is appended after the existing ones, so limits such as a maximum length
        // already set on the field keep working.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    /**
     * 未知性别的默认头像资源id
     */
    public static int getHeadDefault() {
        // Resource ids are resolved by type and name through Utils.getIdByName.
        return Utils.getIdByName("drawable", "tcy_default_head");
    }

    /**
     * 按性别的默认头像资源id：0 男，1 女，其他为未知性别的默认头像
     */
    public static int getHeadDefault(int gender) {
        if (gender == GENDER_MALE) {
            return Utils.getIdByName("drawable", "tcy_default_head_male");
        } else if (gender == GENDER_FEMALE) {
            return Utils.getIdByName("drawable", "tcy_default_head_female");
        }
        return getHeadDefault();
    }

    /**
     * 默认头像的图片地址（res:///资源id）
     */
    public static Uri getDefaultHeadUri() {
        return Uri.parse("res:///" + getHeadDefault());
    }

    /**
     * 隐藏手机号中间四位，例如 13812345678 显示为 138****5678；不是11位时原样返回
     */
    public static String hidePhoneNum(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 随机打乱list
     */
    public static List<? extends Serializable> getRandomList(List<? extends Serializable> list) {
        List<Serializable> retList = new ArrayList<>();
        // Indices drawn are 1..size, so the zero-filled result array in randomCommon never
        // collides with a real draw. Each is shifted back by one to index the list. An empty list
        // gives an empty array and an empty result.
        int[] sortNum = randomCommon(1, list.size() + 1, list.size());
        for (int i : sortNum) {
            retList.add(list.get(i - 1));
        }
        return retList;
    }

    /**
     * Draws n distinct integers by rejection sampling into a zero-initialised array.
     */
    private static int[] randomCommon(int min, int max, int n) {
        // Returns null when more distinct numbers are asked for than the range holds.
        // getRandomList never asks for that.
        if (n > (max - min + 1) || max < min) {
            return null;
        }
        int[] result = new int[n];
        int count = 0;
        while (count < n) {
            // This yields a value in [min, max - 1], so with min=1 and max=size+1 every index
            // 1..size can appear. Drawing repeats until n distinct values are found, which means
            // the loop always ends because n equals the size of the range.
            int num = (int) (Math.random() * (max - min)) + min;
            boolean flag = true;
            for (int j = 0; j < n; j++) {
                if (num == result[j]) {
                    flag = false;
                    break;
                }
            }
            // Duplicates are discarded and redrawn, so the last few slots may need many draws as
            // fewer unused values remain.
            if (flag) {
                result[count] = num;
                count++;
            }
        }
        return result;
    }

    /**
     * 根据时间进行不同的显示规则
     */
    public static String getShowTime(long showTime) {
        String showTimeStr = "";
        // Any formatting exception is swallowed, and an empty string is returned.
        try {
            showTimeStr = getShowTime(showTime, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showTimeStr;
    }

    /**
     * 根据时间进行不同的显示规则
     *
     * @param type 0-12:00
     *             1-n分钟前
     */
    public static String getShowTime(long time, int type) {
        // Both calendars use the default time zone, so the same timestamp can render differently
        // on devices set to different zones.
        long nowTime = System.currentTimeMillis();
        Date showDate = new Date(time);
        Date nowDate = new Date(nowTime);
        Calendar showCalendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        showCalendar.setTime(showDate);
        nowCalendar.setTime(nowDate);
        int showYear = showCalendar.get(Calendar.YEAR);
        int showMonth = showCalendar.get(Calendar.MONTH) + 1;
        int showDayOfMonth = showCalendar.get(Calendar.DAY_OF_MONTH);

        // DAY_OF_WEEK runs 1..7 from Sunday, so subtracting 1 gives 0..6, which matches the order
        // of WEEK_STR.
        int showDayOfWeek = showCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int nowMonth = nowCalendar.get(Calendar.MONTH) + 1;
        int nowDayOfMonth = nowCalendar.get(Calendar.DAY_OF_MONTH);
        String showStr = "";
        // Branches go from coarsest to finest. A different year always shows the full date, a
        // different month in the same year estimates a day count from milliseconds, and the same
        // month compares day-of-month directly.
        if (showYear == nowYear) {
            // 年相同
            if (showMonth == nowMonth) {
                // 月相同
                if (showDayOfMonth == nowDayOfMonth) {
                    // 日相同
                    // 获取小时 分钟
                    int showHour = showCalendar.get(Calendar.HOUR_OF_DAY);
                    int showMinute = showCalendar.get(Calendar.MINUTE);
                    int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
                    int nowMinute = nowCalendar.get(Calendar.MINUTE);
                    String hourStr, minuteStr;
                    // 12:00
                    if (showHour == 0) {
                        hourStr = "00";
                    } else if (showHour < 10) {
                        hourStr = "0" + showHour;
                    } else {
                        hourStr = String.valueOf(showHour);
                    }
                    if (showMinute == 0) {
                        minuteStr = "00";
                    } else if (showMinute < 10) {
                        minuteStr = "0" + showMinute;
                    } else {
                        minuteStr = String.valueOf(showMinute);
                    }

                    // Any type other than 0 or 1 leaves the same-day result empty.
                    switch (type) {
                        case 0:
                            showStr = hourStr + ":" + minuteStr;
                            break;
                        case 1:
                            // Type 1 compares only today's hour and minute fields, handed to
                            // getReturnTimeCase1.
                            showStr = getReturnTimeCase1(nowHour, showHour, nowMinute, showMinute);
                            break;
                    }
                } else {
                    // 日不相同：昨天/星期几/日期
                    if (nowTime - time > 0) {
                        // 计算天数差距
                        int btwDay = Math.abs(nowDayOfMonth - showDayOfMonth);

                        // With today being the 10th, the 9th gives 1 and "昨天", the 6th gives 4 and
                        // its weekday name, and the 3rd gives 7 and the year/month/day text.
                        if (btwDay < 2)
                            showStr = "昨天";
                        else if (btwDay < 6) {
                            // showDayOfWeek comes from the shown time's own calendar, so the label
                            // is that day's weekday name.
                            showStr = WEEK_STR[showDayOfWeek];

                        } else {
                            showStr = String.valueOf(showYear) + "/" + showMonth
                                    + "/" + showDayOfMonth;
                        }
                    } else {
                        showStr = String.valueOf(showYear) + "/" + showMonth
                                + "/" + showDayOfMonth;
                    }

                }
            } else {
                // 月不相同 根据日期显示
                if (nowTime - time > 0) {
                    // Hour and minute are read so that each time can be pulled back to roughly the
                    // start of its day, with seconds and milliseconds still left in. The gap
                    // between those two points is then divided by a day's milliseconds. Now on the
                    // 1st at 10:00 against the previous month's last day at 22:00 gives about 24
                    // hours, so 1 and "昨天". The int products stay in range, at most 82,800,000 for
                    // hour 23.
                    int showHour = showCalendar.get(Calendar.HOUR_OF_DAY);
                    int showMinute = showCalendar.get(Calendar.MINUTE);
                    int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
                    int nowMinute = nowCalendar.get(Calendar.MINUTE);
                    // 计算天数差距
                    int btwDay = (int) (Math.abs(nowTime - nowHour * 1000
                            * 3600 - nowMinute * 1000 * 60
                            - (time - showHour * 1000 * 3600 - showMinute * 1000
                            * 60)) / 1000 / 3600 / 24);
                    if (btwDay < 2)
                        showStr = "昨天";
                    else if (btwDay < 6) {
                        showStr = WEEK_STR[showDayOfWeek];

                    } else {
                        showStr = String.valueOf(showYear) + "/" + showMonth
                                + "/" + showDayOfMonth;
                    }
                } else {
                    showStr = String.valueOf(showYear) + "/" + showMonth + "/"
                            + showDayOfMonth;
                }
            }
        } else {
            // 年不相同
            showStr = String.valueOf(showYear) + "/" + showMonth + "/"
                    + showDayOfMonth;
        }
        return showStr;
    }

    private static String getReturnTimeCase1(int nowHour, int showHour, int nowMinute, int showMinute) {
        String str = "";
        int resultHour = nowHour - showHour;
        int resultMinite = nowMinute - showMinute;

        // Only whole hour fields are compared, so 9:59 to 10:01 already counts as "1小时前".
        if (resultHour >= 1) {
            str = resultHour + "小时前";
        } else {
            // A negative minute difference gives 0. For example, now 10:05 and shown 10:02 gives
            // "3分钟前".
            str = Math.max(resultMinite, 0) + "分钟前";
        }

        return str;
    }

    public static String getShowDate(long time) {
        Calendar showCalendar = Calendar.getInstance();
        showCalendar.setTimeInMillis(time);

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());

        String formatStr;
        if (showCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
            // Dates in the current year leave out the year.
            formatStr = "M月dd日";
        } else {
            formatStr = "yyyy年M月dd日";
        }

        // SimpleDateFormat uses the default locale and time zone. M is unpadded and dd is padded,
        // so the fifth of March prints as 3月05日 in the current year.
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        return formatter.format(new Date(time));
    }

    /**
     * 将崩溃日志写入文件
     */
    public static String saveCrashInfo2File(String ex) {
        StringBuffer sb = new StringBuffer();

        // A header with app version, device model, SDK level and release is written before the
        // stack text passed in.
        sb.append("versionName: " + PackageUtilsInCommon.getVersionName() + "\n");
        sb.append("versionCode: " + PackageUtilsInCommon.getVersionCode() + "\n");
        sb.append("SystemVersion: " + Build.MODEL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE + "\n");

        sb.append(ex);
        FileOutputStream fos = null;
        try {
            long timestamp = System.currentTimeMillis();
            String time = "";
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            time = formatter.format(new Date());
            // The millisecond timestamp keeps two crashes within the same second from sharing a
            // file name.
            String fileName = "crash-" + time + "-"
                    + timestamp + ".log";
            // The file name is returned even when storage is not mounted and nothing is written.
            // null is returned only after an exception.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // Logs go to a folder named after the package under the external storage root, in
                // a logs subfolder. mkdirs runs only when that folder is missing.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CtGlobalDataCenter.applicationContext.getPackageName() + File.separator + "logs";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                fos = new FileOutputStream(path + File.separator + fileName);

                // getBytes uses the platform default charset.
                fos.write(sb.toString().getBytes());
            }
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here on both the success and exception paths, and a close
            // failure is only printed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String getShowPlayNum(int startNum) {
        return getShowPlayNum(startNum, "人");
    }

    /**
     * 人数的显示文字，unit为单位后缀。例如 12345 为"1.2万"+unit，123456 为"12万"+unit，
     * 250000000 为"2.5亿"+unit；小数点后只取一位，直接截断不四舍五入。
     */
    public static String getShowPlayNum(int startNum, String unit) {
        String playNumStr;
        // A null unit is treated as empty so the concatenation does not print "null".
        if (unit == null) {
            unit = "";
        }
        // Worked examples: 12345 gives "1.2万人", 123456 gives "12万人", 99999 falls through to "9万人",
        // and 250000000 gives "2.5亿人". Digits after the first decimal are cut, not rounded.
        if (startNum < 10000) {
            // Negative counts also take this branch and print as they are.
            playNumStr = String.valueOf(startNum + unit);
        } else if (startNum < 99999) {
            // numSecond is the thousands digit: 56789 gives 5 and 6, so "5.6万".
            int numFirst = startNum / 10000;
            int numSecond = (startNum - numFirst * 10000) / 1000;

            playNumStr = String.valueOf(numFirst + "." + numSecond + "万" + unit);
        } else if (startNum < 99999999) {
            // Integer division drops the remainder, so 1234567 gives 123万.
            int num = startNum / 10000;
            playNumStr = String.valueOf(num + "万" + unit);
        } else {
            // Counts from 99,999,999 up use 亿 with one truncated decimal. The int range caps this
            // near 21.4亿.
            int numFirst = startNum / 100000000;
            int numSecond = (startNum - numFirst * 100000000) / 10000000;
            playNumStr = String.valueOf(numFirst + "." + numSecond + "亿" + unit);
        }

        return playNumStr;
    }
}
