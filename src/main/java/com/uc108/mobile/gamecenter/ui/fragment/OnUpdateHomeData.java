/*
 * Implemented by the host screen. The view passed is the icon on screen, and the animation can
 * start from its position.
 */
package com.uc108.mobile.gamecenter.ui.fragment;

import com.uc108.ctimageloader.view.CtSimpleDraweView;

/**
 * Told when a download starts from a list, with the game's icon view, so the host can fly the
 * icon to its download entry.
 */
public interface OnUpdateHomeData {
    void onStartAnimatorListener(CtSimpleDraweView simpleDraweeView);
}
