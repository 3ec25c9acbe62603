/*
 * Mutable latitude and longitude pair; it is Serializable so it can travel inside a serialised
 * UserInfoBean.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import java.io.Serializable;

/** A user's last position, kept inside the cached UserInfoBean. */
public class LocationBean implements Serializable {
    /**
     * Pinned so the stored form does not depend on a computed default ID, which many edits to the
     * class would change.
     */
    private static final long serialVersionUID = 1L;
    private double latitude;
    private double longitude;

    /**
     * The empty constructor leaves both coordinates at 0.0.
     */
    public LocationBean() {
    }

    public LocationBean(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
