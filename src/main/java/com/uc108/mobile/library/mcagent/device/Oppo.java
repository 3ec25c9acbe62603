/*
 * Detects an OPPO notch by asking the package manager for a system feature, and gives a fixed
 * height when one is found.
 */
package com.uc108.mobile.library.mcagent.device;

import com.uc108.mobile.library.mcagent.DeviceUtils;
import com.uc108.mobile.library.mcagent.MCAgent;

/**
 * Notch helper for OPPO phones: the vendor's feature flag tells a notch, which is 80 px high.
 */
public class Oppo {
    public static final String TAG = Oppo.class.getSimpleName();
    private static final int NOTCH_HEIGHT = 80;

    public static boolean hasNotchInScreen() {
        return MCAgent.activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static int getNotchHeight() {
        // Without that feature the height comes from DeviceUtils.checkInset, so it is not always
        // 0.
        return hasNotchInScreen() ? NOTCH_HEIGHT : DeviceUtils.checkInset();
    }
}
