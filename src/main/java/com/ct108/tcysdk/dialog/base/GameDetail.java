/*
 * Fills one numbered recent-game detail panel from a RecentlyGameData and shows it briefly. Views
 * are found by resource names with the panel number appended, so one layout can hold several
 * panels. showDetail makes the panel visible and schedules hideDetail after 3 seconds.
 */
package com.ct108.tcysdk.dialog.base;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.tcysdk.data.struct.RecentlyGameData;
import com.uc108.gamecenter.commonutils.utils.Utils;

import java.text.DecimalFormat;

class GameDetail {
	private LinearLayout mainlayout;
	
	private LinearLayout gamedetailLinearLayout;
	private TextView gamename;
	private TextView score;
	private TextView level;
	private TextView wintimes;
	private TextView winrate;

	private Context context;
	private RecentlyGameData data;
	private int number;
	private Handler handler = new Handler();
	
	public GameDetail(LinearLayout layout, Context context, RecentlyGameData data, int number) {
		this.mainlayout = layout;
		this.context = context;
		this.data = data;
		this.number = number;
		initView();
	}
	
	private void initView() {
		// For number 2 the ids looked up are gamedetail2, gamename2, score2 and so on.
		gamedetailLinearLayout = (LinearLayout) mainlayout.findViewById(Utils.getIdByName("id", "gamedetail" + number));
		gamename = (TextView) mainlayout.findViewById(Utils.getIdByName("id", "gamename" + number));
		score = (TextView) mainlayout.findViewById(Utils.getIdByName("id", "score" + number));
		level = (TextView) mainlayout.findViewById(Utils.getIdByName("id", "level" + number));
		wintimes = (TextView) mainlayout.findViewById(Utils.getIdByName("id", "wintimes" + number));
		winrate = (TextView) mainlayout.findViewById(Utils.getIdByName("id", "winrate" + number));
		initData();
	}
	
	private void initData() {
		gamename.setText(data.GName);
		// Silver-type games show deposit and treasure level; all other types show score and level
		// name.
		if(data.GType == RecentlyGameData.GAMETYPE_SILVER)
		{
			score.setText("银两：" + data.Deposit);
			level.setText("等级：" + data.TreasureLevel);
		}
		else
		{
			score.setText("积分：" + data.Score);
			level.setText("等级：" + data.Lname);
		}
		wintimes.setText("胜/负/平：" + data.Win + "/" + data.Loss + "/" + data.Standoff);

		// Win rate is wins over all games as a percentage with two decimals: 3 wins, 1 loss and 0
		// draws gives 300/4 = 75.00%. Zero games is special-cased to avoid 0/0.
		if(data.Win + data.Loss + data.Standoff == 0) {
			winrate.setText("胜率：" + "0.00%");
		} else {
			float win = 100 * data.Win;
			float winratefloat = win / (data.Win + data.Loss + data.Standoff );
			DecimalFormat decimalFormat = new DecimalFormat("######0.00");
			String winratestring = decimalFormat.format(winratefloat);
			winrate.setText("胜率：" + winratestring + "%");
		}
	}
	
	public void showDetail() {
		gamedetailLinearLayout.setVisibility(View.VISIBLE);
		// Removing the pending hide first restarts the 3-second timer on each call, so repeated
		// calls keep the panel visible.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 3000);
	}
	
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			hideDetail();
		}
	};
	
	public void hideDetail() {
		gamedetailLinearLayout.setVisibility(View.GONE);
	}
}
