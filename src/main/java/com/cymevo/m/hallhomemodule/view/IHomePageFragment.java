package com.cymevo.m.hallhomemodule.view;

/**
 * A home page fragment driven by HomePageFragmentManager: the friends red dot, the nickname
 * dialog and the hint of its search box.
 */
public interface IHomePageFragment {

    void showFriendRedDot();

    void hideFriendRedDot();

    void showNickNameDialog();

    void setSearchTvText(String content);
}
