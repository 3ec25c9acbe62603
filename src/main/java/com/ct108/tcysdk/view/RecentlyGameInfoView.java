/*
 * View that is handed the list of RecentlyGameData to show.
 */
package com.ct108.tcysdk.view;

import com.ct108.tcysdk.data.struct.RecentlyGameData;

import java.util.List;

public interface RecentlyGameInfoView {
    void showRecentlyGameInfoView(List<RecentlyGameData> list);
}
