/*
 * View that shows a position text, alone or together with a distance text.
 */
package com.ct108.tcysdk.view;

public interface LbsView {
    void showPositionText(String position);

    void showPositionTextAndDistanceText(String position, String distance);
}
