// Stand-in for the Baidu location SDK's client: the phone's positioning is a device we do not rebuild.
// start() and requestLocation() post one fix to every registered listener on the main looper, after the
// call returns. The fix comes from Java system properties baidu.location.latitude / .longitude (in the
// coordinate type the app asks for, bd09ll), .radius (metres, default 30), .province, .city, .district
// and .address. Without a readable latitude and longitude the fix has a failed locType.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** Any type but 61 and 161 is a failure to the app; 62 means no usable positioning source. */
	private static final int TYPE_FAILED = 62;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			postFix();
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	/** Returns 0 when a fix is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		postFix();
		return 0;
	}

	private void postFix() {
		handler.post(() -> {
			if (!started) {
				return;
			}
			BDLocation fix = readFix();
			// One fix goes to every listener, even when one of them stops the client.
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(fix);
			}
		});
	}

	private static BDLocation readFix() {
		try {
			double latitude = Double.parseDouble(System.getProperty("baidu.location.latitude"));
			double longitude = Double.parseDouble(System.getProperty("baidu.location.longitude"));
			float radius = Float.parseFloat(System.getProperty("baidu.location.radius", "30"));
			return new BDLocation(BDLocation.TypeNetWorkLocation, latitude, longitude, radius,
					System.getProperty("baidu.location.province"),
					System.getProperty("baidu.location.city"),
					System.getProperty("baidu.location.district"),
					System.getProperty("baidu.location.address"));
		} catch (RuntimeException e) {
			return new BDLocation(TYPE_FAILED, 0, 0, 0, null, null, null, null);
		}
	}
}
