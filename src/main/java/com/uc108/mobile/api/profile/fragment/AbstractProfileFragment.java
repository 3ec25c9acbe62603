/*
 * Six abstract hooks that a subclass must supply; the holder calls them by name without knowing
 * the subclass, and no call order is fixed here.
 */
package com.uc108.mobile.api.profile.fragment;

import com.uc108.mobile.basecontent.BaseFragment;

/**
 * The profile tab as the home screen holds it (ProfileApi.getPofileFragment): a fragment that can
 * redraw its goods menu when the user's goods change.
 */
public abstract class AbstractProfileFragment extends BaseFragment {

    public abstract void renderGoodsMenu();

    public abstract boolean isDataEmpty();

    public abstract void onGetAvatar();

    public abstract void renderMenus();

    public abstract void getGoods();

    public abstract void renderBg();
}
