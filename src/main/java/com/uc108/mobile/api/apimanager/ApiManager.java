/*
 * Hands out one lazily created instance of each module API, loading the implementation class by
 * its fully qualified name through reflection so that this layer compiles without the modules.
 * Every getter is synchronized on the class and checks its field inside the lock, so each API is
 * created at most once even when several threads ask first. A failed creation throws and leaves
 * the field null, so the next call tries again.
 */
package com.uc108.mobile.api.apimanager;

import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.friend.FriendApi;
import com.uc108.mobile.api.gamelibrary.GameApi;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hallhome.GameAggregationApi;
import com.uc108.mobile.api.hallhome.HallHomeApi;
import com.uc108.mobile.api.profile.ProfileApi;

/**
 * The modules reach each other only through these getters. Each hands out one instance of the
 * module's implementation, made on first use; the implementations are found by class name, so this
 * class does not depend on the modules themselves.
 */
public class ApiManager {

    /** When the process loaded the API layer; the start-up logs measure from here. */
    public static long startTime = System.currentTimeMillis();

    /**
     * Each name must match an implementation class in the final build. Renaming or moving one is
     * not caught at compile time and shows up only as the IllegalStateException from create.
     */
    private static final String HALL_API = "com.uc108.mobile.gamecenter.api.HallApiImpl";
    private static final String PROFILE_API = "com.uc108.mobile.gamecenter.profilemodule.api.ProfileApiImpl";
    private static final String ACCOUNT_API = "com.uc108.mobile.gamecenter.accountmodule.api.AccountApiImpl";
    private static final String FRIEND_API = "com.uc108.mobile.gamecenter.friendmodule.api.FriendApiImpl";
    private static final String GAME_API = "com.uc108.mobile.gamelibrary.api.GameApiImpl";
    private static final String HALL_HOME_API = "com.cymevo.m.hallhomemodule.api.HallHomeApiImpl";
    private static final String GAME_AGGREGATION_API = "com.cymevo.m.hallhomemodule.api.GameAggregationApiImpl";

    private static HallApi hallApi;
    private static ProfileApi profileApi;
    private static AccountApi accountApi;
    private static FriendApi friendApi;
    private static GameApi gameApi;
    private static HallHomeApi hallHomeApi;
    private static GameAggregationApi gameAggregationApi;

    /**
     * All getters share the class lock, so creating one API blocks callers of the others until it
     * finishes.
     */
    public static synchronized HallApi getHallApi() {
        if (hallApi == null) {
            hallApi = create(HALL_API, HallApi.class);
        }
        return hallApi;
    }

    public static synchronized ProfileApi getProfileApi() {
        if (profileApi == null) {
            profileApi = create(PROFILE_API, ProfileApi.class);
        }
        return profileApi;
    }

    public static synchronized AccountApi getAccountApi() {
        if (accountApi == null) {
            accountApi = create(ACCOUNT_API, AccountApi.class);
        }
        return accountApi;
    }

    public static synchronized FriendApi getFriendApi() {
        if (friendApi == null) {
            friendApi = create(FRIEND_API, FriendApi.class);
        }
        return friendApi;
    }

    public static synchronized GameApi getGameApi() {
        if (gameApi == null) {
            gameApi = create(GAME_API, GameApi.class);
        }
        return gameApi;
    }

    public static synchronized HallHomeApi getHallHomeApi() {
        if (hallHomeApi == null) {
            hallHomeApi = create(HALL_HOME_API, HallHomeApi.class);
        }
        return hallHomeApi;
    }

    public static synchronized GameAggregationApi getGameAggregationApi() {
        if (gameAggregationApi == null) {
            gameAggregationApi = create(GAME_AGGREGATION_API, GameAggregationApi.class);
        }
        return gameAggregationApi;
    }

    private static <T> T create(String className, Class<T> api) {
        try {
            // newInstance needs an accessible no-argument constructor. cast throws
            // ClassCastException, which is not caught here, when the loaded class does not
            // implement the requested interface.
            return api.cast(Class.forName(className).newInstance());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(api.getSimpleName() + ": " + className + " is not in the build", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(api.getSimpleName() + ": cannot create " + className, e);
        }
    }
}
