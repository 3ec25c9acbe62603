/*
 * RecyclerView that accepts only CtLinearLayoutManager or CtGridLayoutManager, installs a
 * CtLinearLayoutManager on construction, and scales fling velocities by flingRatio.
 */
package com.cymevo.m.widgets.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.cymevo.m.widgets.recyclerview.layoutmanager.CtGridLayoutManager;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtLinearLayoutManager;

public class CustomRecyclerView extends RecyclerView{

    private double flingRatio = 1.0;

    public CustomRecyclerView(Context context)
    {
        super(context);
        setLayoutManager(new CtLinearLayoutManager(context));
    }

    public CustomRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setLayoutManager(new CtLinearLayoutManager(context));
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setLayoutManager(new CtLinearLayoutManager(context));
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout){
        // Any other manager, including null, throws IllegalArgumentException; replacing the
        // default with a CtGridLayoutManager is allowed.
        if(layout instanceof CtLinearLayoutManager || layout instanceof CtGridLayoutManager){
            super.setLayoutManager(layout);
        }else{
            throw new IllegalArgumentException("Unsupported LayoutManager Type");
        }
    }

    /**
     * 按 flingRatio 缩放惯性滚动速度，默认为1.0
     */
    @Override
    public boolean fling(int velocityX, int velocityY)
    {
        // With flingRatio 0.5, a velocity of 3001 becomes (int) 1500.5 = 1500; the cast truncates
        // toward zero for both signs.
        return super.fling((int)(velocityX*flingRatio),(int)(velocityY*flingRatio));
    }

}
