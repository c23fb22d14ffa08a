/*
 * Draws a walking route on a Baidu map from the user's position, passed in the launching intent,
 * to an EbikeFixPlace, and can hand the trip to an installed Gaode or Baidu Map app. onCreate
 * reads views and extras, configures the map UI, binds listeners and creates the RoutePlanSearch,
 * prepares the location client, starts the walking search, and sets up the compass sensor if the
 * device has one. The search answers asynchronously in onGetWalkingRouteResult, which caches the
 * first route, draws its overlay and frames start and end. onStart and onStop switch location and
 * the sensor on and off, and onDestroy releases the client, search, map view and icons.
 */
package com.soltavex.lac.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.EbikeFixPlace;
import com.soltavex.lac.util.CoordinateConverter;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.OrientationSensor;
import com.soltavex.lac.util.ToastUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class RouteNavActivity extends BaseLexingActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		BaiduMap.OnMapClickListener, BaiduMap.OnMapDoubleClickListener, BaiduMap.OnMapLongClickListener,
		BaiduMap.OnMapStatusChangeListener, OnGetRoutePlanResultListener {
	private static int sequence = 0;
	Dialog chooserDialog;

	private ImageView navigateButton;
	private ImageView routeButton;

	// 在地图中的经纬度

	private LocationClient locationClient3;
	/**
	 * Filled from intent extras in findViews. The raw latitude and longitude feed the map, the
	 * route search and the Baidu link, while gcjLatitude and gcjLongitude hold the converted pair
	 * used only in the Gaode link.
	 */
	String userPosition = "";
	double userLatitude;
	double userLongitude;
	private double gcjLatitude;
	private double gcjLongitude;
	/**
	 * Destination from the intent. Its bd09 point drives the route search and map framing, and its
	 * gcj02 point the Gaode link. It stays null when the intent carries no extras.
	 */
	private EbikeFixPlace fixPlace;

	int pendingCount3;
	MyLocationConfiguration.LocationMode locationMode3 = MyLocationConfiguration.LocationMode.NORMAL;
	BaiduMap baiduMap;
	private UiSettings uiSettings;

	private OrientationSensor orientationSensor2;

	BitmapDescriptor startIcon;
	BitmapDescriptor endIcon;

	private BitmapDescriptor tempIcon;

	volatile boolean locating = true;
	float compassAngle = 180;
	private float mapRotation4;
	/**
	 * Starts at 16 and is overwritten by saveMapStatus and onMapStatusChangeFinish.
	 */
	private float mapZoom = 16;
	private LatLng mapTarget;

	private ArrayList<LatLng> pathPoints = new ArrayList<LatLng>();

	/**
	 * First route line from the last successful search; once set, searchWalkingRoute redraws it
	 * instead of searching again.
	 */
	private WalkingRouteLine walkingRoute = null;

	/**
	 * Set by showRouteOverlay; refreshRouteOverlay does nothing while it is null.
	 */
	private OverlayManager routeOverlay = null;
	private RoutePlanSearch routeSearch = null;

	MapView mapView = null;

	public void findViews() {
		mapView = (MapView) findViewById(R.id.bmapView);
		// Removes the MapView's child at index 1, so the view must have at least two children at
		// this point.
		mapView.removeViewAt(1);
		navigateButton = (ImageView) findViewById(R.id.navigateBtn3);

		routeButton = (ImageView) findViewById(R.id.orientationBtn);
		// Each icon is loaded at most once; onDestroy recycles it and sets it back to null.
		if (startIcon == null) {
			startIcon = BitmapDescriptorFactory.fromResource(2130837645);
		}

		if (endIcon == null) {
			endIcon = BitmapDescriptorFactory.fromResource(2130837612);
		}

		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {

				// These keys must match the ones the launching code writes, character for
				// character; a missing coordinate reads as 0.0 from getDouble.
				fixPlace = (EbikeFixPlace) extras
						.getSerializable("currentEbikeFixShop");
				userLatitude = extras.getDouble("currentUserLantitude");
				userLongitude = extras.getDouble("currentUserLongitude");
				userPosition = extras.getString("currentUserPosition");
				// Arguments go in longitude, latitude order, and the result is read as latitude at
				// index 0 and longitude at index 1.
				double[] gcjPoints = CoordinateConverter.offsetCoordinate(
						userLongitude, userLatitude);
				gcjLatitude = gcjPoints[0];
				gcjLongitude = gcjPoints[1];
			}
		}

	}

	/**
	 * Fetches baiduMap and uiSettings lazily. Must run after findViews, which sets mapView, and
	 * before bindListeners, which registers listeners on baiduMap.
	 */
	private void initMapSettings() {
		if (baiduMap == null) {
			baiduMap = mapView.getMap();
		}
		if (uiSettings == null) {
			uiSettings = baiduMap.getUiSettings();
		}
		// Hides the zoom buttons and compass but enables every gesture, including rotation and
		// overlooking.
		mapView.showZoomControls(false);
		uiSettings.setCompassEnabled(false);
		uiSettings.setAllGesturesEnabled(true);
		uiSettings.setOverlookingGesturesEnabled(true);
		uiSettings.setRotateGesturesEnabled(true);
		uiSettings.setScrollGesturesEnabled(true);
		uiSettings.setZoomGesturesEnabled(true);
	}

	/**
	 * Only configures the client; onStart, which runs after onCreate, is where it is started.
	 * bd09ll fixes match the LatLng values used on the map, and a 5000 ms scan span asks for a fix
	 * every five seconds, with the address included.
	 */
	private void initLocation() {
		locationClient3 = new LocationClient(this);
		locationListener = new RouteNavLocationListener(this);
		locationClient3.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Battery_Saving);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		locationClient3.setLocOption(option);

	}

	/**
	 * Called only when hasOrientationSensor reports true; otherwise orientationSensor2 stays null
	 * and onStart and onStop skip it.
	 */
	private void initOrientation() {
		orientationSensor2 = new OrientationSensor(getApplicationContext());
		orientationSensor2.setListener(new RouteNavCompassListener(this));
	}

	/**
	 * Kept as a field so onDestroy can unregister the same instance that initLocation registered.
	 */
	public RouteNavLocationListener locationListener;

	/**
	 * Builds the dialog but does not show it; the caller calls show. Cancel gets a
	 * RouteNavCloseListener and OK a RouteNavSwitchListener, both given this activity. Each call
	 * replaces chooserDialog with the new dialog.
	 */
	public Dialog createChooserDialog(final Activity ctx, String summary) {

		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(2130903134, null);

		chooserDialog = new Dialog(ctx, 2131427351);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		chooserDialog.setContentView(view, lp);
		chooserDialog.setCanceledOnTouchOutside(true);
		TextView textView = (TextView) chooserDialog
				.findViewById(R.id.dialog_title);
		textView.setText(summary);

		LinearLayout cancelLayout = (LinearLayout) chooserDialog
				.findViewById(R.id.dialog_cancel_layout);

		LinearLayout okLayout = (LinearLayout) chooserDialog
				.findViewById(R.id.dialog_ok_layout);
		cancelLayout.setVisibility(View.VISIBLE);
		okLayout.setVisibility(View.VISIBLE);

		cancelLayout.setOnClickListener(new RouteNavCloseListener(this));
		okLayout.setOnClickListener(new RouteNavSwitchListener(this));
		Window window = chooserDialog.getWindow();
		WindowManager.LayoutParams windowLP = window
				.getAttributes();

		// 80% of LeXingApplation.startCount, truncated; for example, 1080 gives 864.
		windowLP.width = (int) (LeXingApplation.startCount * 0.8);

		window.setAttributes(windowLP);

		return chooserDialog;
	}

	/**
	 * Registers the overlay as the marker-click listener and keeps it in routeOverlay so later
	 * redraws can remove and re-add it. Returns the route's starting location.
	 */
	public LatLng showRouteOverlay(WalkingRouteLine walkingRoute) {
		WalkingRouteOverlay overlay = new RouteNavRouteOverlay(this, baiduMap);
		baiduMap.setOnMarkerClickListener(overlay);
		routeOverlay = overlay;
		overlay.setData(walkingRoute);
		overlay.addToMap();
		LatLng startPoint = walkingRoute.getStarting().getLocation();
		return startPoint;
	}

	public void configureLocation() {
		if (hasOrientationSensor()) {
			initOrientation();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Resets the stored rotation to 0, then redraws the cached route or starts a search;
		// without a sensor, onRouteUpdated also runs here.
		case R.id.orientationBtn:
			mapRotation4 = 0;
			searchWalkingRoute();
			if (!hasOrientationSensor()) {
				onRouteUpdated();
			}
			break;
		case R.id.navigateBtn3:
			chooseNavigationApp();
			break;
		default:
			break;
		}
	}

	/**
	 * Collects every installed package name, then returns a list holding the Gaode name and then
	 * the Baidu name for whichever are present. If neither is installed it returns null, not an
	 * empty list. For example, with only Baidu Map installed the result is [com.baidu.BaiduMap].
	 */
	private ArrayList<String> findInstalledMapApps(Context context,
			String gaodeMapPackageName, String baiduMapPackageName) {
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		List<String> mapApps = new ArrayList<String>();
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				String packageName = packages.get(i).packageName;
				mapApps.add(packageName);
			}
		}
		ArrayList<String> installedApps = null;
		if (mapApps.contains(gaodeMapPackageName)
				|| mapApps.contains(baiduMapPackageName)) {
			installedApps = null;
			if (mapApps.contains(gaodeMapPackageName)) {
				if (installedApps == null) {
					installedApps = new ArrayList<String>();
				}
				installedApps.add(gaodeMapPackageName);
			}
			if (mapApps.contains(baiduMapPackageName)) {
				if (installedApps == null) {
					installedApps = new ArrayList<String>();
				}
				installedApps.add(baiduMapPackageName);
			}
			return installedApps;
		} else {
			return null;
		}
	}

	public void chooseNavigationApp() {
		ArrayList<String> installedAppList = findInstalledMapApps(this,
				"com.autonavi.minimap", "com.baidu.BaiduMap");
		if (installedAppList == null || installedAppList.size() == 0) {
			ToastUtil.showMessage(this, "您的手机尚未安装地图工具,建议您先安装地图应用");
		} else {
			// A single app is launched directly (type 2 for Baidu, 1 for Gaode), while two apps
			// bring up the chooser dialog.
			if (installedAppList.size() == 1) {
				if (installedAppList.get(0).equals("com.baidu.BaiduMap")) {
					launchNavigation(2);
				} else if (installedAppList.get(0).equals(
						"com.autonavi.minimap")) {
					launchNavigation(1);
				}
			} else if (installedAppList.size() == 2) {
				createChooserDialog(this, "请选择").show();

			}
		}

	}

	/**
	 * Maps null to an empty string and otherwise percent-encodes the value, so spaces, '&' or '|'
	 * in a name cannot split the query; for example, "a b" becomes "a%20b".
	 */
	private static String encodeParam(String value) {
		return value == null ? "" : Uri.encode(value);
	}

	// type 2 opens Baidu Map, type 1 opens Gaode (AMap)
	public void launchNavigation(int type) {

		// Any type other than 1 or 2 does nothing.
		if (type == 2) {

			StringBuilder intent = new StringBuilder();
			// Origin is the raw user coordinates plus the encoded user position. Destination is
			// the shop's bd09 point, named by its city, area and address, each encoded separately
			// and joined with no separator: city "X" and area "Y" give "XY".
			intent.append("intent://map/direction?origin=latlng:");
			intent.append(userLatitude);
			intent.append(",");
			intent.append(userLongitude);
			intent.append("|name:").append(encodeParam(userPosition)).append("&destination=latlng:");
			intent.append(fixPlace.getBd09Point().getLat());
			intent.append(",");
			intent.append(fixPlace.getBd09Point().getLng());
			intent.append("|name:").append(encodeParam(fixPlace.getCity()));
			intent.append(encodeParam(fixPlace.getArea())).append(encodeParam(fixPlace.getAddress()))
					.append("&mode=walking&region=西安&src=ExampleCorp|ExampleApp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			Intent intent6 = null;

			try {
				String intetnString = intent.toString();
				if (!DisplayUtils.isBlank(intetnString)) {
					// Parses the intent: URI, including its scheme and target package, and starts
					// it; a URISyntaxException is caught, and then nothing is launched.
					intent6 = Intent.getIntent(intetnString);
					this.startActivity(intent6);
					overridePendingTransition(2130968589,
							2130968590);
				}

			} catch (URISyntaxException e) {
			}

		} else if (type == 1) {
			// The Gaode link uses gcj02 coordinates on both ends: the converted user position and
			// the shop's gcj02 point.
			StringBuilder builder = new StringBuilder();
			builder.append("androidamap://").append("route")
					.append("?sourceApplication=")
					.append("ExampleApp&").append("slat=");
			builder.append(gcjLatitude);
			builder.append("&slon=");
			builder.append(gcjLongitude);
			builder.append("&").append("sname=");
			builder.append(encodeParam(userPosition));
			builder.append("&").append("dlat=");
			builder.append(fixPlace.getGcj02Point().getLat());
			builder.append("&dlon=");
			builder.append(fixPlace.getGcj02Point().getLng());
			builder.append("&").append("dname=");
			builder.append(encodeParam(fixPlace.getCity()));
			builder.append(encodeParam(fixPlace.getArea()));
			builder.append(encodeParam(fixPlace.getAddress()))
					.append("&dev=0&t=4&showType=1");
			String uri = builder.toString();
			Intent intent = new Intent("android.intent.action.VIEW",

			Uri.parse(uri));
			// Restricts the VIEW intent to the Gaode package, so no other app can handle the link.
			intent.setPackage("com.autonavi.minimap");
			this.startActivity(intent);
			overridePendingTransition(2130968589,
					2130968590);
		}

	}

	/**
	 * Clears everything on the map first. With no cached route, it starts an asynchronous walking
	 * search from the user's position to the shop, and the answer arrives in
	 * onGetWalkingRouteResult; the refreshRouteOverlay call that follows acts only if an older
	 * overlay exists. With a cached route, it redraws that route and reframes the map instead.
	 * routeSearch must already exist, so bindListeners has to run first.
	 */
	public void searchWalkingRoute() {
		if (baiduMap != null) {
			baiduMap.clear();
		}
		if (walkingRoute == null) {

			PlanNode endNode;
			PlanNode startNode = PlanNode.withLocation(new LatLng(
					userLatitude, userLongitude));
			endNode = PlanNode.withLocation(new LatLng(fixPlace.getBd09Point()
					.getLat(), fixPlace.getBd09Point().getLng()));
			routeSearch.walkingSearch((new WalkingRoutePlanOption())
					.from(startNode).to(endNode));
			refreshRouteOverlay();
		} else {
			refreshRouteOverlay();
			reframeRouteBounds();
		}
	}

	/**
	 * Removing and then re-adding puts the overlay back after baiduMap.clear() has wiped it.
	 */
	public void refreshRouteOverlay() {
		if (routeOverlay != null) {
			routeOverlay.removeFromMap();
			routeOverlay.addToMap();
			if (!hasOrientationSensor()) {
				onRouteUpdated();
			}
		}
	}

	/**
	 * Called on map double-click and long-click to keep the current rotation and zoom.
	 */
	public void saveMapStatus() {
		if (baiduMap != null) {
			MapStatus mapStatus = baiduMap.getMapStatus();
			mapRotation4 = mapStatus.rotate;
			mapZoom = mapStatus.zoom;
		}
	}

	public void fitRouteBounds() {
		LatLng sourceLatLng = new LatLng(userLatitude, userLongitude);
		LatLng destLatLng = new LatLng(fixPlace.getBd09Point().getLat(),
				fixPlace.getBd09Point().getLng());
		LatLngBounds bounds = new LatLngBounds.Builder().include(sourceLatLng)
				.include(destLatLng).build();
		MapStatusUpdate u14 = MapStatusUpdateFactory.zoomBy(mapZoom);

		// Frames the user position and the shop together. The two size arguments are half of
		// LeXingApplation.startCount and half of errorCount, using integer division; for example,
		// 1080 and 1920 give 540 and 960.
		MapStatusUpdate u8 = MapStatusUpdateFactory.newLatLngBounds(bounds,
				LeXingApplation.startCount / 2, LeXingApplation.errorCount / 2);
		baiduMap.setMapStatus(u8);
	}

	/**
	 * Same framing as fitRouteBounds; this one is used when a cached route is redrawn.
	 */
	public void reframeRouteBounds() {
		LatLng sourceLatLng = new LatLng(userLatitude, userLongitude);
		LatLng destLatLng = new LatLng(fixPlace.getBd09Point().getLat(),
				fixPlace.getBd09Point().getLng());
		LatLngBounds bounds = new LatLngBounds.Builder().include(sourceLatLng)
				.include(destLatLng).build();
		MapStatusUpdate u14 = MapStatusUpdateFactory.zoomBy(mapZoom);

		MapStatusUpdate u8 = MapStatusUpdateFactory.newLatLngBounds(bounds,
				LeXingApplation.startCount / 2, LeXingApplation.errorCount / 2);
		baiduMap.setMapStatus(u8);

	}

	public void onRouteUpdated() {

	}

	@Override
	protected void initData() {
		layoutId = 2130903077;
		titleResId = 2131362098;
	}

	@Override
	protected void initListeners() {

	}

	public void bindListeners() {
		routeButton.setOnClickListener(this);
		navigateButton.setOnClickListener(this);
		baiduMap.setOnMapDoubleClickListener(this);
		baiduMap.setOnMapLongClickListener(this);
		baiduMap.setOnMapStatusChangeListener(this);
		baiduMap.setOnMapClickListener(this);

		routeSearch = RoutePlanSearch.newInstance();

		routeSearch.setOnGetRoutePlanResultListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: findViews sets mapView and the extras, initMapSettings needs mapView,
		// bindListeners needs baiduMap and creates routeSearch, and searchWalkingRoute needs
		// routeSearch and fixPlace.
		findViews();
		initMapSettings();
		bindListeners();
		if (!app.hasActivity("com.soltavex.lac.activity.RouteNavActivity")) {
			app.addActivity(this);
		}

		initLocation();

		searchWalkingRoute();
		configureLocation();
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped and its listener unregistered before the reference is
		// dropped. The search, map view and icons are released and nulled so the checks here see
		// null afterwards.
		super.onDestroy();
		if (locationClient3 != null) {
			locationClient3.stop();
			locationClient3.unRegisterLocationListener(locationListener);
			locationClient3 = null;
		}
		if (routeSearch != null) {
			routeSearch.destroy();
		}
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}

		if (tempIcon != null) {
			tempIcon.recycle();
			tempIcon = null;
		}
		if (startIcon != null) {
			startIcon.recycle();
			startIcon = null;
		}
		if (endIcon != null) {
			endIcon.recycle();
			endIcon = null;
		}
		if (app != null) {
			app.removeActivity(this);
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {

		}

		// An ambiguous address result returns without drawing anything.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

			return;
		}
		// On success only the first route line is used; it is cached, drawn, and framed. Any other
		// error leaves the map as searchWalkingRoute cleared it.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			walkingRoute = result.getRouteLines().get(0);

			showRouteOverlay(walkingRoute);
			onRouteUpdated();
			fitRouteBounds();

		}

	}

	@Override
	public void onMapClick(LatLng latLng) {

	}

	@Override
	public void onMapDoubleClick(LatLng latLng) {
		saveMapStatus();
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		saveMapStatus();

	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// Records rotation, zoom and centre after each finished map movement.
		mapRotation4 = mapStatus.rotate;
		mapZoom = mapStatus.zoom;
		mapTarget = mapStatus.target;
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MapView's lifecycle is forwarded here and in onResume, and its onDestroy is called
		// from this activity's onDestroy.
		mapView.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

	}

	@Override
	protected void onStart() {
		// Turns on the my-location layer, starts the location client unless it is already running,
		// and registers the sensor, all before super.onStart.
		if (baiduMap != null) {
			baiduMap.setMyLocationEnabled(true);
		}
		if (locationClient3 != null && !locationClient3.isStarted()) {
			locationClient3.start();
		}
		if (orientationSensor2 != null) {
			orientationSensor2.register();
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		// Mirrors onStart by turning off the my-location layer, stopping the client and
		// unregistering the sensor.
		if (baiduMap != null) {
			baiduMap.setMyLocationEnabled(false);
		}
		if (locationClient3 != null) {
			locationClient3.stop();
		}
		if (orientationSensor2 != null) {
			orientationSensor2.unregister();
		}
		super.onStop();
	}

}
