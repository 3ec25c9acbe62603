// Stand-in for the maker's log SDK (tcy.log.sdk): its own log lines, written to Android's log.
package tcy.log.sdk.libs;

import android.util.Log;

public final class LogHelper {
    private static final String TAG = "tcy.log.sdk";

    private LogHelper() {
    }

    public static void Error(String msg) {
        Log.e(TAG, msg);
    }

    public static void Info(String msg) {
        Log.i(TAG, msg);
    }
}
