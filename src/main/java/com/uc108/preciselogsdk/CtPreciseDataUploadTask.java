/*
 * Walks the numbered caller directories under the bean's directory and hands each eligible file to
 * upload. upload reads the file back into a PreciseDataBean and posts its JSON with the bean's
 * signature as the "Sign" header. Its boolean result steers run: true means the file was dealt
 * with and the walk goes on, and false ends the whole run. The send counter spans all caller
 * directories, so the per-run cap is shared between them rather than applied to each one.
 */
package com.uc108.preciselogsdk;

import android.util.Log;

import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.cthttp.response.SyncResponse;
import com.cymevo.m.ctthread.TaskBase;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Periodic task (CtPreciseLogsdk.init schedules it every 3 s) that sends the event files which
 * CtFileUtils.writeUpLoadFile left under files/<bean class>/<callerType>/, oldest first, one
 * signed JSON request each. A file is deleted once the server took it; one the server refused is
 * kept under errordata (CtFileUtils.copyFile) and deleted; without an answer it stays for the next
 * run, and the run stops.
 */
class CtPreciseDataUploadTask extends TaskBase {

    private static final String RELEASE_URL = "http://preciselog.prod.example/api/interactivelog/upload";
    private static final String DEBUG_URL = "http://preciselog.dev.example:1505/api/interactivelog/upload";

    /** Files at most this many per run. */
    private static final int MAX_FILES_PER_RUN = 50;

    /** A younger file may still be being written. */
    private static final long MIN_AGE_MILLIS = 1000;

    @Override
    public void run() {
        try {
            // The directory name is the class's toString with spaces removed, so "class a.B"
            // becomes "classa.B". Only files written under that same derived name are found.
            File classDir = new File(CtGlobalDataCenter.applicationContext.getFilesDir(),
                    PreciseDataBean.class.toString().replace(" ", ""));
            File[] callerDirs = classDir.listFiles();
            // listFiles gives null when the directory does not exist yet or cannot be read. Either
            // way there is nothing to send this run.
            if (callerDirs == null) {
                return;
            }
            int sent = 0;
            for (File callerDir : callerDirs) {
                // Only the <callerType> directories; errordata holds refused events.
                if (!callerDir.isDirectory() || !callerDir.getName().matches("-?\\d+")) {
                    continue;
                }
                File[] files = callerDir.listFiles();
                if (files == null) {
                    continue;
                }
                // File sorts by abstract pathname, so files within one caller directory are tried
                // in name order.
                Arrays.sort(files);
                for (File file : files) {
                    // The cap is checked before each candidate, so after the 50th attempt the next
                    // candidate ends the run instead of being skipped.
                    if (sent >= MAX_FILES_PER_RUN) {
                        return;
                    }
                    // For example, a file modified 400 ms ago is skipped now and picked up by a
                    // later run.
                    if (!file.getName().endsWith(".dat")
                            || System.currentTimeMillis() - file.lastModified() < MIN_AGE_MILLIS) {
                        continue;
                    }
                    // Counted before the attempt, so unreadable files and refused files use up the
                    // cap as well.
                    sent++;
                    // A false result also stops the caller directories not yet visited; their
                    // files wait for the next run.
                    if (!upload(file)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the run. Files not yet deleted stay on disk for the next run.
            Log.e(CtPreciseLogsdk.TAG, "upload error " + e);
        }
    }

    /** Returns false when the server could not be reached. */
    private boolean upload(File file) {
        PreciseDataBean bean = null;
        try {
            // A read failure leaves bean null, which the next step treats the same way as a bean
            // without request JSON.
            bean = CtFileUtils.readUpLoadFile(file.getAbsolutePath());
        } catch (Exception e) {
            Log.e(CtPreciseLogsdk.TAG, "unreadable " + file.getName());
        }
        JSONObject body = bean == null ? null : bean.getRequestJson();
        // An unreadable file is logged and deleted, and true lets the run continue, so it is never
        // retried.
        if (body == null) {
            CtFileUtils.writeLog("unreadable precise data " + file.getName(), CtPreciseLogsdk.TAG);
            CtFileUtils.deleteFile(file.getAbsolutePath());
            return true;
        }
        JsonRequest<JSONObject> request = new JsonRequest<>(
                AppDataCenter.getInstance().isDebug() ? DEBUG_URL : RELEASE_URL, new JsonListener());
        request.setRequestMethod("POST");
        request.setRequestData(body);
        request.addRequestHeader("Sign", bean.getSign());
        // The request is synchronous, so the periodic task thread waits here for the answer.
        SyncResponse syncResponse = RequestManager.getInstance().sendSyncRequest(request);
        BaseResponse response = syncResponse.getBaseResponse();
        // No answer, or any 5xx status, keeps the file and reports failure so the run stops.
        if (response == null || response.getHttpStatusCode() >= 500) {
            return false;
        }
        // A 3xx or 4xx answer copies the bean under the file's name without ".dat" (for example
        // "abc.dat" becomes "abc") before the delete below. Below 300 there is no copy.
        if (response.getHttpStatusCode() >= 300) {
            String name = file.getName().substring(0, file.getName().length() - ".dat".length());
            CtFileUtils.copyFile(name, bean);
            CtFileUtils.writeLog("refused " + response.getHttpStatusCode() + " " + body, CtPreciseLogsdk.TAG);
        }
        // Reached for both accepted and refused answers, so only the 5xx and no-answer cases keep
        // the file.
        CtFileUtils.deleteFile(file.getAbsolutePath());
        return true;
    }
}
