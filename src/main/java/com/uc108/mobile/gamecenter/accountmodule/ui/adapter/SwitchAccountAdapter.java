/*
 * Builds the list adapter for the switch-account screen, with one row per stored account and a
 * final row holding the exit button. Two item-view delegates are registered with the base
 * adapter's delegate manager, and each chooses rows by position alone. The last element of the
 * data list is always bound to the exit row and is never shown as an account. Account holders get
 * the activity, the delete listener and the adapter's data list. The exit holder gets only the
 * activity.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.model.UserInfoBean;
import com.uc108.mobile.gamecenter.accountmodule.ui.SwitchAccountActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.viewholder.SwitchAccountExitViewHolder;
import com.uc108.mobile.gamecenter.accountmodule.ui.viewholder.SwitchAccountViewHolder;

import java.util.List;

/**
 * Function: 切换账号adapter
 */
public class SwitchAccountAdapter extends MultiItemTypeAdapter<UserInfoBean> {

    private Activity activity;
    private SwitchAccountActivity.OnDeleteAccountListener onDeleteAccountListener;

    public SwitchAccountAdapter(Activity activity, List<UserInfoBean> userInfoBeanList, SwitchAccountActivity.OnDeleteAccountListener onDeleteAccountListener) {
        super(userInfoBeanList);
        // initDelegate runs before the fields are assigned. This works because the delegates read
        // activity and onDeleteAccountListener only when a holder is created, not when they are
        // registered.
        initDelegate();
        this.activity = activity;
        this.onDeleteAccountListener = onDeleteAccountListener;
    }

    private void initDelegate() {
        //初始化item类型
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<UserInfoBean>() {
            // The two position tests are exact complements. With 4 items, positions 0–2 match here
            // and position 3 goes to the exit delegate, so each position matches exactly one
            // delegate.
            @Override
            public boolean isViewTypeMatch(UserInfoBean data, int position) {
                //最后一项为退出，其余为账号
                return position < getItemCount() - 1;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                //此处创建holderView
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_switch_account_account, viewGroup, false);
                // The holder receives the adapter's data list so it can compare its own position
                // with the list size when binding.
                return new SwitchAccountViewHolder(activity, inflate, onDeleteAccountListener, getDataList());
            }
        });

        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<UserInfoBean>() {
            @Override
            public boolean isViewTypeMatch(UserInfoBean data, int position) {
                //最后一项为退出
                return position == getItemCount() - 1;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                //此处创建holderView
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_switch_account_exit_button, viewGroup, false);
                // The activity is passed as the holder's Context. The logout handler later casts
                // that context to Activity, so a non-Activity context would throw
                // ClassCastException there.
                return new SwitchAccountExitViewHolder(inflate, activity);
            }
        });
    }
}
