/*
 * Adds no behavior of its own: it passes Tinker's constructor arguments unchanged to
 * HallApplicationBase.
 */
package com.uc108.mobile.gamecenter.application;

import android.app.Application;
import android.content.Intent;

/**
 * The hall's Tinker application delegate; {@link HallApplication} creates it by class name and
 * hands it every life-cycle call.
 */
public class HallApplicationLike extends HallApplicationBase {

    /**
     * Tinker creates this class by reflection with exactly this parameter list, so changing the
     * signature breaks creation of the delegate.
     */
    public HallApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }
}
