/*
 * Fills the fixed recent-game slots from a list. Each slot's views are found by building their id
 * names from the slot number: slot 2 uses recentlygame2, recentlygameicon2 and recentlygamename2.
 */
package com.ct108.tcysdk.dialog.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.tcysdk.data.struct.RecentlyGameData;
import com.uc108.ctimageloader.CtImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.Utils;

import java.util.List;

/**
 * The detail dialog's recent games: up to three game icons with names (recentlygame1..3); a tap
 * on one shows its record (GameDetail) for a few seconds.
 */
public class RecentlyGameInfo {
	private static final int MAX_GAMES = 3;

	public RecentlyGameInfo(Context context, LinearLayout mainView, List<RecentlyGameData> data) {
		// Slots beyond the list are hidden, so with two games slot 3 is set GONE; games past the
		// third are not shown.
		for (int number = 1; number <= MAX_GAMES; number++) {
			View game = mainView.findViewById(Utils.getIdByName("id", "recentlygame" + number));
			// A layout without this slot is skipped.
			if (game == null) {
				continue;
			}
			if (number > data.size()) {
				game.setVisibility(View.GONE);
				continue;
			}
			RecentlyGameData gameData = data.get(number - 1);
			CtSimpleDraweView icon = (CtSimpleDraweView) mainView.findViewById(Utils.getIdByName("id", "recentlygameicon" + number));
			TextView name = (TextView) mainView.findViewById(Utils.getIdByName("id", "recentlygamename" + number));
			name.setText(gameData.GName);
			CtImageLoader.getInstance().loadImage(gameData.getIconUrl(), icon);
			// Each shown slot gets its own GameDetail with its slot number, kept by the click
			// listener through the final local.
			final GameDetail detail = new GameDetail(mainView, context, gameData, number);
			game.setVisibility(View.VISIBLE);
			game.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					detail.showDetail();
				}
			});
		}
	}
}
