package com.uc108.mobile.gamecenter.profilemodule.widget.scrollvp;

/**
 * Asked by an ObservableRelativeLayout, which holds a scrolling grid, who gets a drag.
 */
public interface Intercepter {

    /** At the start of a touch: true keeps the layout's ancestors from taking the gesture. */
    boolean onIntercept();

    /** Whether the grid takes an upward drag itself; false lets the layout take it. */
    boolean interceptUp();

    /** Whether the grid takes a downward drag itself; false lets the layout take it. */
    boolean interceptDown();
}
