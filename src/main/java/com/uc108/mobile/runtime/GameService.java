/*
 * Gives the separate game process something to start: it only logs on creation, does no work per
 * start, and cannot be bound.
 */
package com.uc108.mobile.runtime;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Runs in the ":game" process (see the manifest). The hall starts it a second after a game has
 * ended or crashed, so the game process is up again before the next launch.
 */
public class GameService extends Service {
    private static final String TAG = "GameService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "game process ready");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing the
        // process.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means binding to it never yields a connection.
        return null;
    }
}
