/*
 * Single callback carrying a count and the receiving friend's id.
 */
package com.uc108.mobile.api.hall.widget.flowerview;

/**
 * Told when flowers were given: the new flower count and who got them.
 */
public interface GiveGoodsCallback {

    void onResult(int number, String friendId);
}
