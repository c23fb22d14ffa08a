/*
 * Supplies the device's last known location through one shared instance. getInstance keeps the
 * context from its first call and uses it for every later call. getLastLocation gets the
 * LocationManager from that context, picks the provider and returns its cached fix. It returns
 * null when no provider qualifies or anything throws, and no new location request is made.
 */
package com.soltavex.lac.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public class LocationHelper {
	private static LocationHelper instance;
	private static Context appContext;
	LocationManager locationManager;

	private LocationHelper() {
	}

	public synchronized static LocationHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (LocationHelper.class) {
				if (instance == null) {
					instance = new LocationHelper();
					appContext = context;
				}
			}
		}
		return instance;
	}

	/**
	 * Requests fine accuracy, medium power and speed reporting, and allows cost. Passing true
	 * limits the choice to enabled providers, so null comes back when none qualifies.
	 */
	private String getBestProvider(LocationManager locationManager) {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
		criteria.setSpeedRequired(true);
		criteria.setCostAllowed(true);

		return locationManager.getBestProvider(criteria, true);
	}

	public Location getLastLocation() {
		try {
			locationManager = (LocationManager) appContext
					.getSystemService(Context.LOCATION_SERVICE);
			String bestProvider = getBestProvider(locationManager);
			if (locationManager != null && bestProvider != null) {
				return locationManager.getLastKnownLocation(bestProvider);
			}
		} catch (Exception ex) {
			Log.e("tag", ex.getMessage());
		}
		return null;
	}
}
