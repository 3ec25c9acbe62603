/*
 * Plain event object with public, mutable fields set once by the constructor. It holds the tapped
 * View, so the view stays referenced for as long as the event does.
 */
package com.uc108.mobile.basecontent.eventbus.eventextras;

import android.view.View;

/**
 * Posted under "OPEN_FOLDER" when a game folder is tapped: its name, the tapped view and its
 * position in the game list.
 */
public class OpenFolderExtra {

    public String folderName;
    public View view;
    public int postion;

    public OpenFolderExtra(String folderName, View view, int postion) {
        this.folderName = folderName;
        this.view = view;
        this.postion = postion;
    }
}
