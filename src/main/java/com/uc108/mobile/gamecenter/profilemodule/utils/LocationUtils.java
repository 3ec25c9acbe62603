/*
 * Formats the distance between two locations as a short Chinese label: whole metres below 1000,
 * whole kilometres otherwise.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

import com.uc108.gamecenter.commonutils.utils.LocationToDistance;
import com.uc108.mobile.gamecenter.profilemodule.bean.LocationBean;

public class LocationUtils {

	public static String getDistance(LocationBean myLocation,LocationBean userLocation){
		
		String result = "";
		
		if (myLocation != null && userLocation != null) {
			
			Double distance = LocationToDistance.getDistance(myLocation.getLatitude(), myLocation.getLongitude(),
					userLocation.getLatitude(), userLocation.getLongitude());
			
			// Either location being null gives an empty string. Kilometres are truncated, so 1999
			// gives "1千米" and 999.9 gives "999米".
			if (distance < 1000) {
				
				result = distance.intValue() + "米";
				
			} else {
				
				result = (distance.intValue() / 1000) + "千米";
			}
		}
		
		return result;
	}
	
}
