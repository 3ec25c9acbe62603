/*
 * Variant of HallHomeLogicBase whose registerXg does nothing; the constructor only passes its
 * arguments on.
 */
package com.cymevo.m.hallhomemodule.logic;

import android.app.Activity;

// 把第三方逻辑置空

public class HallHomeLogic extends HallHomeLogicBase {

    public HallHomeLogic(Activity activity, String tag) {
        super(activity, tag);
    }

    @Override
    public void registerXg() {

    }

}
