/*
 * Adapter whose items are Integer type codes, each shown as one image view stretched to a single
 * screen height. Type FIRST gets a drawable background and type SECOND a solid colour. Each bound
 * view is kept in a public field so other code can reach the background views after binding.
 */
package com.cymevo.m.widgets.recyclerview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.widgets.R;
import com.cymevo.m.widgets.recyclerview.BackgroundScrollingRecyclerView;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.view.CtSimpleDraweView;

import java.util.List;

public class BackgroundAdapter extends CommonAdapter<Integer> {

    public static final int FIRST = 0;

    public static final int SECOND = 1;

    /**
     * The view most recently bound for a FIRST item; it stays null until one is bound and is
     * overwritten on each bind.
     */
    public CtSimpleDraweView firstImageView;

    public CtSimpleDraweView secondImageView;

    public BackgroundAdapter(List<Integer> dataList) {
        super(dataList);
    }

    @Override
    protected BaseViewHolder createHolderView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widgets_backgound_item, parent, false);
        return new BaseViewHolder<Integer>(itemView) {
            @Override
            public void onBindViewHolder(Integer type) {
                CtSimpleDraweView imageView = (CtSimpleDraweView)this.getConvertView().findViewById(R.id.backgroundIv);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Height comes from the static BackgroundScrollingRecyclerView.screenHeight as it
                // stands at bind time, so each item fills one screen.
                params.height = BackgroundScrollingRecyclerView.screenHeight;
                imageView.setLayoutParams(params);


                // type is an Integer, so both comparisons unbox it and a null entry throws
                // NullPointerException. Values other than 0 and 1 leave the background as it was
                // and update neither field.
                if (type == FIRST){
                    imageView.setBackgroundResource(R.drawable.default_bg);
                    firstImageView = imageView;
                }else
                if (SECOND == type){
                    imageView.setBackgroundColor(0xff0e3c89);
                    secondImageView = imageView;
                }
            }
        };
    }
}
