/*
 * Keeps one open session: mAbbr, startTime and runBackground live in memory and are mirrored under
 * four keys in the "app_time_service" preferences. onResume opens or switches a session, onPause
 * only stamps the pause time, and the periodic task calls scheduleTask to end a long background
 * stay or to save the elapsed time. Every entry point is synchronized on the singleton, so the
 * checker and the lifecycle calls never interleave. checkLastSession runs once per process, before
 * the first init or onResume touches the stored values.
 */
package com.uc108.mobile.ctstatistics.services;

import android.text.TextUtils;
import android.util.Log;

import com.cymevo.m.ctthread.TaskBase;
import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.ctstatistics.tools.ThreadUtils;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.util.HashMap;

/**
 * Measures how long the hall ("tcyapp") or a game stays in the foreground and reports each
 * session as the "tcyapp_online_time" event (value: milliseconds, gameCode: the abbreviation).
 * A session ends when another abbreviation resumes, or when the checker started by init() finds
 * the app paused for more than 30 seconds. The running time is saved, so a session cut short by
 * the process dying is reported on the next start.
 */
public class AppTimeService {
    private static final String TAG = "AppTimeService";
    private static final String DEFAULT_ABBR = "tcyapp";
    private static final String EVENT_APPONLINE = "tcyapp_online_time";
    /**
     * The checker runs every 10 s, so a pause is noticed between 30 s and about 40 s after it
     * starts.
     */
    private static final long CHECK_PERIOD = 10 * 1000L;
    /**
     * A pause longer than this ends the session, and the reported time stops at the pause, not at
     * the check.
     */
    private static final long BACKGROUND_LIMIT = 30 * 1000L;

    private static final String KEY_ABBR = "app_abbr";
    private static final String KEY_ONRESUME = "app_onResume";
    private static final String KEY_ONPAUSE = "app_onPause";
    private static final String KEY_ONLINE_TIME = "logsdk_app_online_time";

    private String mAbbr;
    private long startTime;
    /**
     * Set once the background check has ended a session. onResume clears it again.
     */
    private boolean runBackground;
    /**
     * Makes checkLastSession run only once per process.
     */
    private boolean lastSessionChecked;
    private CtSharedPreferencesHelper sharedPreferencesHelper;

    private final TaskBase checkTask = new TaskBase() {
        @Override
        public void run() {
            // The run time is passed in, so scheduleTask can also be called with a chosen time.
            scheduleTask(System.currentTimeMillis());
        }
    };

    private AppTimeService() {
    }

    private static class Holder {
        private static final AppTimeService INSTANCE = new AppTimeService();
    }

    public static AppTimeService getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Reports what the last process left behind and starts the periodic background check.
     */
    public synchronized void init() {
        checkLastSession();
        ThreadUtils.resetScheduledTask(checkTask, CHECK_PERIOD, CHECK_PERIOD);
    }

    public void onResume() {
        onResume(DEFAULT_ABBR);
    }

    public synchronized void onResume(String abbr) {
        // The one-time recovery runs first, so a stored session is reported before its keys are
        // overwritten.
        checkLastSession();
        long currentTime = System.currentTimeMillis();
        runBackground = false;
        // Example: "tcyapp" starts at t=0 and "gameA" resumes at t=90000. tcyapp is reported with
        // 90000 ms, and gameA starts a session at 90000.
        if (TextUtils.isEmpty(mAbbr)) {
            startSession(abbr, currentTime);
        } else if (TextUtils.equals(mAbbr, abbr)) {
            // When the same abbreviation comes back, the session continues and only the resume
            // stamp moves, so the pause before it counts as online time.
            getPreferences().setLongValue(KEY_ONRESUME, currentTime);
        } else {
            // another game or the hall came to the front: the previous one's session ends here
            uploadData(currentTime - startTime);
            startSession(abbr, currentTime);
        }
    }

    public void onPause() {
        onPause(DEFAULT_ABBR);
    }

    public synchronized void onPause(String abbr) {
        // Only stamps the pause time. abbr is ignored, so any pause marks the current session as
        // paused.
        getPreferences().setLongValue(KEY_ONPAUSE, System.currentTimeMillis());
    }

    /**
     * Run by the checker: a session paused for more than BACKGROUND_LIMIT is reported up to its
     * pause; a running one has its time saved.
     */
    synchronized void scheduleTask(long currentTime) {
        // Returns when there is no open session, or when this check has already ended it.
        if (TextUtils.isEmpty(mAbbr) || runBackground) {
            return;
        }
        long onResumeTime = getPreferences().getLongValue(KEY_ONRESUME);
        long onPauseTime = getPreferences().getLongValue(KEY_ONPAUSE);
        // Paused means the last pause is later than the last resume. Example: resume at 0, pause
        // at 20000, check at 60000; 40000 > 30000, so 20000 ms is reported.
        if (onResumeTime < onPauseTime && currentTime - onPauseTime > BACKGROUND_LIMIT) {
            runBackground = true;
            uploadData(onPauseTime - startTime);
        } else {
            // Otherwise the elapsed time is saved as a checkpoint, which checkLastSession reports
            // if the process dies. The checkpoint lags real time by up to one period.
            getPreferences().setLongValue(KEY_ONLINE_TIME, currentTime - startTime);
        }
    }

    private void startSession(String abbr, long currentTime) {
        mAbbr = abbr;
        startTime = currentTime;
        CtSharedPreferencesHelper preferences = getPreferences();
        preferences.setStringValue(KEY_ABBR, abbr);
        preferences.setLongValue(KEY_ONRESUME, currentTime);
        // The pause is reset to 0, so a pause from the previous session cannot look newer than
        // this resume.
        preferences.setLongValue(KEY_ONPAUSE, 0L);
        preferences.setLongValue(KEY_ONLINE_TIME, 0L);
    }

    private void checkLastSession() {
        if (lastSessionChecked) {
            return;
        }
        lastSessionChecked = true;
        // Recovery needs both a saved abbreviation and a positive time. A session that was never
        // checkpointed, because it was shorter than one period or the checker never ran, is not
        // reported.
        String abbr = getPreferences().getStringValue(KEY_ABBR, "");
        long onLineTime = getPreferences().getLongValue(KEY_ONLINE_TIME);
        if (onLineTime > 0 && !TextUtils.isEmpty(abbr)) {
            mAbbr = abbr;
            // mAbbr is set only so uploadData can tag the event; uploadData clears it again.
            uploadData(onLineTime);
        }
        // The stored keys are cleared even when nothing was reported, so an old session cannot be
        // reported twice.
        reset();
    }

    private void uploadData(long onLineTime) {
        Log.i(TAG, "uploadData " + mAbbr + " " + onLineTime);
        HashMap<String, String> extra = new HashMap<>(1);
        extra.put("gameCode", mAbbr);
        CtStatistics.customEvent(EVENT_APPONLINE, onLineTime, extra);
        // Clears the stored state, so the same session is not recovered again after a restart.
        reset();
        mAbbr = null;
        startTime = 0;
    }

    private void reset() {
        CtSharedPreferencesHelper preferences = getPreferences();
        preferences.setLongValue(KEY_ONLINE_TIME, 0L);
        preferences.setStringValue(KEY_ABBR, "");
        preferences.setLongValue(KEY_ONRESUME, 0L);
        preferences.setLongValue(KEY_ONPAUSE, 0L);
    }

    private CtSharedPreferencesHelper getPreferences() {
        // Created on the first call and reused after that.
        if (sharedPreferencesHelper == null) {
            sharedPreferencesHelper = new CtSharedPreferencesHelper("app_time_service");
        }
        return sharedPreferencesHelper;
    }
}
