/*
 * Forwards host activity creation and destruction to MiCommplatform, depending on game aggregation
 * state; the other lifecycle hooks do nothing.
 */
package com.ct108.sdk.xiaomi;

import android.app.Activity;

import com.ct108.plugin.IPluginActivity;
import com.ct108.sdk.channelutils.GameAggregationUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

public class MiPluginActivity extends IPluginActivity {

	public MiPluginActivity(Activity activity) {
		super(activity);
	}
	
	@Override
	public void onCreate() {
		// With aggregation on, a non-home activity registers only if it is the game activity; with
		// aggregation off, or for the home activity, it always registers.
		if(!GameAggregationUtils.isHomeActivity(getContext())  && GameAggregationUtils.isOpenGameAggregation()){
			if(GameAggregationUtils.isOpenGameAggregation() && GameAggregationUtils.isGameActivity(getContext())){
				MiCommplatform.getInstance().onMainActivityCreate(getContext());
			}
		}else{
			MiCommplatform.getInstance().onMainActivityCreate(getContext());
		}
	}
	
	@Override
	public void onResume() {
	}
	
	@Override
	public void onStop() {
	}
	
	@Override
	public void onPause() {
	}
	
	@Override
	public void onDestroy() {
		// Destroy is reported only for the home activity or when aggregation is off, so a game
		// activity under aggregation never reports it.
		if(GameAggregationUtils.isHomeActivity(getContext()) || !GameAggregationUtils.isOpenGameAggregation()){
			MiCommplatform.getInstance().onMainActivityDestory(getContext());
		}
	}
	
	@Override
	public void finish() {
	}
}
