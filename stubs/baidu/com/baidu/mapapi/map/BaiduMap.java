// Stand-in for the Baidu map SDK's map controller: the map renderer is not rebuilt. It keeps the camera
// (MapStatus, never null), map type, my-location data, listeners and the overlays added to it.
// getMapType, getLocationData, getOverlays and performMarkerClick are not SDK calls of the app: they let a test read
// that state and tap a marker, as no map is drawn to touch.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	// Until the app moves it, the camera shows central Beijing at city zoom, facing north, flat.
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f, 0f, 0f);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private OnMapClickListener mapClickListener;
	private OnMapDoubleClickListener mapDoubleClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private OnMapLoadedCallback mapLoadedCallback;
	private OnMapStatusChangeListener mapStatusChangeListener;
	private OnMapTouchListener mapTouchListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap() {
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		move(update);
	}

	/** Nothing is animated: the new status holds at once, then the listener hears start, change and finish. */
	public void animateMapStatus(MapStatusUpdate update) {
		move(update);
	}

	private void move(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		OnMapStatusChangeListener listener = mapStatusChangeListener;
		if (listener != null) {
			listener.onMapStatusChangeStart(status);
		}
		status = update.applyTo(status);
		if (listener != null) {
			listener.onMapStatusChange(status);
			listener.onMapStatusChangeFinish(status);
		}
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
		mapDoubleClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** The map counts as loaded at once: the callback runs on the main looper after this returns. */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		handler.post(() -> {
			if (mapLoadedCallback == callback && callback != null) {
				callback.onMapLoaded();
			}
		});
	}

	public int getMapType() {
		return mapType;
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/** A tap on a marker that is on this map; false when nobody handled it. */
	public boolean performMarkerClick(Marker marker) {
		return marker.map == this && markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** MapView.onDestroy: no more callbacks, no overlays. */
	void destroy() {
		handler.removeCallbacksAndMessages(null);
		mapLoadedCallback = null;
		clear();
	}
}
