package com.cymevo.m.hallhomemodule.ui;

import com.uc108.mobile.basecontent.BaseFragment;

/**
 * A page of a tabbed pager (the play-together game lists); mContext is its host activity.
 */
public class BaseTabFragment extends BaseFragment {
}
