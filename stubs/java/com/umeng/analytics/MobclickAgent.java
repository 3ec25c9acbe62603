// Stand-in for Umeng analytics (com.umeng.analytics), a service not served by Maven Central and not
// part of this project: events, pages, sessions and errors are written to Android's log and kept in
// a queue of records waiting for upload (there is no Umeng server here).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    private static final String TAG = "Umeng";
    private static final int MAX_PENDING = 1000;
    private static final List<String> pending = new ArrayList<>();
    private static long sessionContinueMillis = 30000;
    private static boolean catchUncaughtExceptions = true;
    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;

    private MobclickAgent() {
    }

    static void record(String kind, Object... parts) {
        StringBuilder line = new StringBuilder(kind);
        for (Object part : parts) {
            line.append(' ').append(part);
        }
        synchronized (pending) {
            if (pending.size() >= MAX_PENDING) {
                pending.remove(0);
            }
            pending.add(line.toString());
        }
        Log.d(TAG, line.toString());
    }

    /** The records kept since the last call, oldest first; the queue is emptied. */
    public static List<String> takePendingRecords() {
        synchronized (pending) {
            List<String> out = new ArrayList<>(pending);
            pending.clear();
            return out;
        }
    }

    public static void onEvent(Context context, String eventId) {
        record("event", eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event", eventId, label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("event", eventId, map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        record("eventValue", eventId, map, du);
    }

    public static void onPageStart(String page) {
        record("pageStart", page);
    }

    public static void onPageEnd(String page) {
        record("pageEnd", page);
    }

    public static void onResume(Context context) {
        record("resume", context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause", context.getClass().getName());
    }

    public static void onProfileSignIn(String userId) {
        record("signIn", userId);
    }

    public static void onProfileSignIn(String provider, String userId) {
        record("signIn", provider, userId);
    }

    public static void onProfileSignOff() {
        record("signOff");
    }

    public static void reportError(Context context, String error) {
        record("error", error);
    }

    public static void reportError(Context context, Throwable e) {
        record("error", Log.getStackTraceString(e));
    }

    public static void onKillProcess(Context context) {
        record("killProcess");
    }

    public static void setSecret(Context context, String secret) {
    }

    public static synchronized void setSessionContinueMillis(long interval) {
        sessionContinueMillis = interval;
    }

    /**
     * Only stored in this stub, which installs no handler, so crashes go unrecorded, while Umeng's
     * agent collects them when this is on.
     */
    public static synchronized void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    /**
     * Empty in this stub, so nothing is encrypted; Umeng's agent encrypts what it sends when this
     * is true.
     */
    public static void enableEncrypt(boolean enabled) {
    }

    public static synchronized void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }
}
