/*
 * Lets callers change the label a pull shows before it reaches the release point.
 */
package com.cymevo.m.widgets.ctpulltorefresh;

/**
 * The texts a pull-to-refresh view shows while it is pulled.
 */
public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);
}
