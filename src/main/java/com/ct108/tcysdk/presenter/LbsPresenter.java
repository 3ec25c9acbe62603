/*
 * Turns positions into display text for an LbsView: the user's own building name straight from
 * memory or, for a friend fetched asynchronously, either city plus district when the own position
 * is unknown, or a distance with a place name that gets less precise as the distance grows.
 */
package com.ct108.tcysdk.presenter;

import com.ct108.tcysdk.model.LbsModel;
import com.ct108.tcysdk.view.LbsView;
import com.uc108.gamecenter.commonutils.utils.LocationToDistance;
import com.uc108.mobile.lbs.PositionData;

public class LbsPresenter implements LbsModel.GetPositionDataByUserIDListener {

	private LbsView lbsView;
	private LbsModel lbsModel;

	public LbsPresenter(LbsView lbsView) {
		super();
		this.lbsView = lbsView;
		lbsModel = new LbsModel();
	}

	public void getMyPostionText() {

		PositionData pd = lbsModel.loadMyPositionDataFromMemory();
		if (pd != null && lbsView != null) {
			lbsView.showPositionText(pd.getBuildingName());
		}
	}

	public void getPositionTextByUserID(int friendID) {

		lbsModel.getPositionDataByUserID(friendID, this);

	}

	@Override
	public void getCompletely(boolean isSucc, PositionData data) {
		// A failed request or missing data shows nothing.
		if (isSucc && data != null) {
			PositionData myData = lbsModel.loadMyPositionDataFromMemory();
			if (myData == null) {
				
				String postionText = data.CityName + data.DistrictName;
				if (lbsView != null) {
					lbsView.showPositionText(postionText);
				}
				
			} else {
				// The distance is truncated to a whole number first. Examples: 850 gives "850米"
				// with the building name, 4300 gives "4千米" by integer division with the district,
				// and 25600 gives "25千米" with the city.
				long distance = (long) LocationToDistance.getDistance(
						myData.Latitude, myData.Longitude, data.Latitude,
						data.Longitude);
				String disText="";
				String positionText="";
				if (distance<1000) {
					disText = distance+"米";
					positionText=data.getBuildingName();
				} else if (distance < 10000) {
					disText = distance/1000+"千米"; 
					positionText=data.getDistrictName();
				}else {
					disText = distance/1000+"千米";
					positionText=data.getCityName();
				}
				
				if (lbsView != null) {
					lbsView.showPositionTextAndDistanceText(positionText,disText);
				}
			}
		}

	}

	

}
