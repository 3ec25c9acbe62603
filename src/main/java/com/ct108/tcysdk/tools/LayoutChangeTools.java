/*
 * Picks between a landscape and a portrait layout resource by the current orientation of the SDK's
 * top context, either inflating the chosen layout or returning its id.
 */
package com.ct108.tcysdk.tools;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ct108.tcysdk.Tcysdk;

public class LayoutChangeTools {
    public static ViewGroup getLayoutByOrientation(int layoutnameLandscape,int layoutnamePortrait){
        ViewGroup rootView = null;
        if (Tcysdk. getInstance().getTopContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Orientation is read from the top context but inflation uses getContext(); no parent
            // is given, so the view is returned unattached and its root layout params are not
            // applied.
            rootView = (ViewGroup) LayoutInflater.from(Tcysdk.getInstance().getContext()).inflate(layoutnameLandscape, null);
        } else if (Tcysdk. getInstance().getTopContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView = (ViewGroup) LayoutInflater.from(Tcysdk.getInstance().getContext()).inflate(layoutnamePortrait, null);
        }

        // Null when the orientation is neither landscape nor portrait, such as
        // ORIENTATION_UNDEFINED.
        return rootView;
    }

    public static int getLayoutIdByOrientation(int layoutnameLandscape,int layoutnamePortrait){
        int layoutId = -1;
        if (Tcysdk. getInstance().getTopContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutId = layoutnameLandscape;
        } else if (Tcysdk. getInstance().getTopContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutId = layoutnamePortrait;
        }
        // Returns -1 in that same case.
        return layoutId;
    }
}
