// Stand-in for the maker's log SDK (tcy.log.sdk), whose log server is not part of this project:
// records are kept, as JSON, in a queue of records waiting for upload, and written to Android's log.
package tcy.log.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import tcy.log.sdk.model.beans.InitInfo;
import tcy.log.sdk.model.events.BaseEvent;
import tcy.log.sdk.model.events.CustomEvent;
import tcy.log.sdk.model.events.LogEvent;

public final class EventHandle {
    private static final String TAG = "tcy.log.sdk";
    private static final int MAX_PENDING = 1000;
    private static final List<String> pending = new ArrayList<>();

    private EventHandle() {
    }

    public static void init(Context context, InitInfo initInfo) {
        Global.init(context, initInfo);
    }

    public static void saveCustomLog(CustomEvent event) {
        save(event);
    }

    public static void saveLog(LogEvent event) {
        save(event);
    }

    private static void save(BaseEvent event) {
        String record;
        try {
            record = event.toJson().toString();
        } catch (JSONException e) {
            Log.e(TAG, "bad record", e);
            return;
        }
        synchronized (pending) {
            if (pending.size() >= MAX_PENDING) {
                pending.remove(0);
            }
            pending.add(record);
        }
        Log.i(TAG, record);
    }

    /** The records kept since the last call, oldest first; the queue is emptied. */
    public static List<String> takePendingLogs() {
        synchronized (pending) {
            List<String> out = new ArrayList<>(pending);
            pending.clear();
            return out;
        }
    }
}
