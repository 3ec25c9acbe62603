/*
 * Single callback for a location request, carrying a success flag, a message and a data map that
 * is null on failure.
 */
package com.uc108.mobile.lbs;

import java.util.HashMap;

/**
 * Result of LBS.startLocation; on success data holds the fix as a PositionData under "UserPoiInfo".
 */
public interface LBSListener {

    void onActionCompleted(boolean succeed, String msg, HashMap<String, Object> data);
}
