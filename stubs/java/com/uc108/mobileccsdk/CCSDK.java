// Stand-in for the maker's central-control SDK (com.uc108.mobileccsdk), whose service is not part of
// this project: it keeps the package and game facts it is given and the device's client id (cuid),
// made once and kept in the app's preferences.
package com.uc108.mobileccsdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.UUID;

public class CCSDK {
    public static final String PACKAGE_TYPE = "pkgType";
    public static final String PACKAGE_CODE = "pkgCode";
    public static final String PACKAGE_CHANNELID = "pkgChannelId";
    public static final String PACKAGE_ID = "pkgId";
    public static final String PACKAGE_VERSION = "pkgVersion";
    public static final int PACKAGE_TYPE_TCYAPP = 1;
    public static final int PACKAGE_TYPE_TCYAPP_ZIP = 2;
    public static final int PACKAGE_TYPE_GAME_APK = 3;

    public static final String GAMEINFO_GAMEID = "gameId";
    public static final String GAMEINFO_GAMECODE = "gameCode";
    public static final String GAMEINFO_GAMEVERSION = "gameVersion";
    public static final String GAMEINFO_recommendGameId = "recommendGameId";
    public static final String GAMEINFO_recommendGameCode = "recommendGameCode";

    private static final CCSDK instance = new CCSDK();

    private Context context;
    private JSONObject packageInfo;
    private String gameCode;
    private JSONObject gameInfo;
    private String cuid = "";

    private CCSDK() {
    }

    public static CCSDK getInstance() {
        return instance;
    }

    public synchronized void init(Context ctx, JSONObject packageObject) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        packageInfo = packageObject;
        SharedPreferences sp = context.getSharedPreferences("ccsdk", Context.MODE_PRIVATE);
        cuid = sp.getString("cuid", null);
        if (cuid == null) {
            cuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cuid", cuid).apply();
        }
    }

    public synchronized void start(String code, JSONObject info) {
        gameCode = code;
        gameInfo = info;
    }

    /** The client id; "" before init. */
    public synchronized String getCuid() {
        return cuid;
    }

    public synchronized JSONObject getPackageInfo() {
        return packageInfo;
    }

    public synchronized String getGameCode() {
        return gameCode;
    }
}
