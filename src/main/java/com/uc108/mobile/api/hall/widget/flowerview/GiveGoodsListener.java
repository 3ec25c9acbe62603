/*
 * Two outcomes; both carry a flower count, so the count is reported even on error.
 */
package com.uc108.mobile.api.hall.widget.flowerview;

/**
 * The answer of the give-flower request (HallApi.giveFlower).
 */
public interface GiveGoodsListener {

    void onResult(boolean successed, String msg, int flowerCount);

    void onError(int flowerCount);
}
