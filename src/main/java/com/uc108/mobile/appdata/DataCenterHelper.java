/*
 * Lazy singleton: the nested Holder class is loaded, and the instance built, only on the first
 * getInstance call, which class loading makes thread-safe.
 */
package com.uc108.mobile.appdata;

import com.uc108.mobile.appdata.bean.Location;

/**
 * Process-wide holder of app data shared between modules: the location chosen by the profile
 * module (CityUtils) and read by the web pages' bridge.
 */
public class DataCenterHelper {
    /**
     * volatile so that a location set on one thread is seen by reads on others; the object is
     * stored by reference, not copied.
     */
    private volatile Location location;

    private DataCenterHelper() {
    }

    private static class Holder {
        private static final DataCenterHelper INSTANCE = new DataCenterHelper();
    }

    public static DataCenterHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Null until a location has been set.
     */
    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
