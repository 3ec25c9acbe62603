/*
 * Shows a list of AppBean items in a RecyclerView, one NewGameManagementClassicViewHolder per item
 * built from the listitem_game_management_new layout. Each holder receives the same
 * GameManagementAdapter.DoubleGameSize instance, so the edit-mode flag and item count that
 * changeEditMode and setData write there are seen by every holder on its next bind. contains and
 * updateItem look items up by gamePackageName for callers that need to check or refresh a single
 * row.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.adapter.viewholder.NewGameManagementClassicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ClassicGameManagementAdapter extends RecyclerView.Adapter<NewGameManagementClassicViewHolder>{
    private List<AppBean> allAppBeans = new ArrayList<>();
    /**
     * Created once and handed to every holder in onCreateViewHolder; it is never reassigned, so
     * holders keep reading the current values written into it.
     */
    private GameManagementAdapter.DoubleGameSize doubleGameSize = new GameManagementAdapter.DoubleGameSize();
    private Context context;
    public ClassicGameManagementAdapter(Context context){
        this.context = context;
    }

    public void changeEditMode(boolean flag){
        if (doubleGameSize != null) {
            doubleGameSize.isEditMode = flag;
            notifyDataSetChanged();
        }
    }

    public void setData(List<AppBean> allAppBeans){
        if (allAppBeans != null) {
            // The caller's list is kept by reference, not copied; a null list is ignored and
            // leaves the old data and count in place with no refresh.
            this.allAppBeans = allAppBeans;
            doubleGameSize.classicAppBeanCounts = allAppBeans.size();
            notifyDataSetChanged();
        }
    }
    @Override
    public NewGameManagementClassicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_game_management_new, parent, false);
        return new NewGameManagementClassicViewHolder(context,v,doubleGameSize,false);
    }

    @Override
    public void onBindViewHolder(NewGameManagementClassicViewHolder holder, int position) {
        // Guards against a bind for a position beyond the list, leaving the holder as it was.
        if (position < 0 || position >= allAppBeans.size()) {
            return;
        }
        holder.onBindViewHolder(allAppBeans.get(position),position);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(allAppBeans) ? 0 : allAppBeans.size();
    }

    public boolean contains(String gamePackageName) {
        boolean result = false;
        for (AppBean appBean : allAppBeans) {
            if (appBean != null && TextUtils.equals(gamePackageName, appBean.gamePackageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void updateItem(String gamePackageName) {
        if (allAppBeans != null) {
            for (int i = 0; i < allAppBeans.size(); i++) {
                // Every matching row is refreshed, so a package listed twice gets two
                // notifyItemChanged calls.
                if (allAppBeans.get(i) != null
                        && TextUtils.equals(allAppBeans.get(i).gamePackageName, gamePackageName)) {
                    notifyItemChanged(i);
                }
            }
        }
    }
}
