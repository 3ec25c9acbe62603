/*
 * Reuses GameCenterAdapter's rows and clicks, but sets the event prefix to the given type followed
 * by "&game_special".
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListView;

public class GameSpecialAdapter extends GameCenterAdapter implements AdapterView.OnItemClickListener {

    public GameSpecialAdapter(Activity context, ListView listView) {
        super(context, listView);
    }

    public void setGameAdapterFromType(String fromType) {
        fromCategoryStr = fromType + "&game_special";
    }

}
