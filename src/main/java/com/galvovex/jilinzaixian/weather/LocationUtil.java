package com.galvovex.jilinzaixian.weather;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtil {
	/**
	 * 系统最近一次的位置，没有时为null
	 */
	public static Location getLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return null;
	}
}
