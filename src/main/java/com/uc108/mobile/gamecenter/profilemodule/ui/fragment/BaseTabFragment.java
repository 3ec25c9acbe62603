package com.uc108.mobile.gamecenter.profilemodule.ui.fragment;

import com.uc108.mobile.basecontent.BaseFragment;

/**
 * A page of a tabbed pager (the local-star tabs); mContext is its host activity.
 */
public class BaseTabFragment extends BaseFragment {
}
