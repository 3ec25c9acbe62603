package com.uc108.mobile.basecontent.widget;

/**
 * Asked by an ObservableRelativeLayout, which holds a scrolling list, who gets a drag.
 */
public interface Intercepter {

    /** At the start of a touch: true keeps the layout's ancestors from taking the gesture. */
    boolean onIntercept();

    /** Whether the list takes an upward drag itself; false lets the layout take it. */
    boolean interceptUp();

    /** Whether the list takes a downward drag itself; false lets the layout take it. */
    boolean interceptDown();
}
