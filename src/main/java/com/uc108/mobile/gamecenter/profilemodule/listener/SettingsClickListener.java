/*
 * Single callback that hands the tapped FoundModule to whoever listens.
 */
package com.uc108.mobile.gamecenter.profilemodule.listener;

import com.uc108.mobile.api.profile.bean.FoundModule;

/** Hears a tap on a settings menu item. */
public interface SettingsClickListener {
    void onclick(FoundModule module);
}
