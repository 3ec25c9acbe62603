/*
 * A RecyclerView view holder that binds nothing, because onBindViewHolder ignores its argument and
 * leaves the item view unchanged.
 */
package com.cymevo.m.widgets.recyclerview.viewholder;

import android.view.View;

public class DefaultViewHolder extends BaseViewHolder {

    public DefaultViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindViewHolder(Object object) {

    }

}
