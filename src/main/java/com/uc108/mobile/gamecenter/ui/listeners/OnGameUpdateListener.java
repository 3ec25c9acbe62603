/*
 * Single callback; the game's refreshed data arrives as one AppBean.
 */
package com.uc108.mobile.gamecenter.ui.listeners;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;

/**
 * Told when a game's data has been updated.
 */
public interface OnGameUpdateListener {
    void onUpdate(AppBean appBean);
}
