/*
 * Shows e-bike repair places either as a pull-to-refresh list or as markers on a Baidu map, and
 * the header icon switches between the two. onCreate wires the views, the map and the listeners.
 * It then fills the shared places list, either from the server through requestPlaces and
 * parsePlaces when primaryFlag is set, or from the list cached in the application. Parsed pages
 * are added to places on the UI thread and are also stored in the application and in preferences.
 * The adapter, refreshMarkers, hasPlacesInCity and showMarkerInfo all read that one list. Marker
 * titles carry list indexes, which is how a tapped marker finds its place; location updates start
 * in onStart and stop in onStop.
 */
package com.soltavex.lac.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapDoubleClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLongClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;
import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.adapter.FixEbikeAdapter;
import com.soltavex.lac.bean.EbikeFixPlace;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.ImageLoader;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.OrientationSensor;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for gestures, clicks, touches and every map callback, so all
 * map events land in the methods below.
 */
public class FixEbikeActivity extends BaseLexingActivity implements
		OnGestureListener, OnClickListener, OnTouchListener,
		OnMapDoubleClickListener, OnMapClickListener, OnMapLongClickListener,
		OnMapStatusChangeListener, OnMarkerClickListener {

	/**
	 * resultLayout and emptyLayout are swapped in onResume depending on whether places has any
	 * rows.
	 */
	RelativeLayout resultLayout;
	LinearLayout emptyLayout;
	LinearLayout listLayout;
	MapView mapView;
	BaiduMap baiduMap;
	private UiSettings uiSettings;
	private LinearLayout infoContainer;
	RelativeLayout mapLayout;
	// 百度定位
	LocationClient locationClient2;
	private OrientationSensor locationHelper;
	int lastIndex;
	private BitmapDescriptor defaultIcon;
	private BitmapDescriptor selectedIcon;
	private BitmapDescriptor normalIcon;

	/**
	 * Paging state: currentPage starts at 1 and totalPage at 0 until a response reports them, and
	 * parsePlaces overwrites both from the server's "paged" and "totalPage" fields.
	 */
	int currentPage = 1;
	int totalPage = 0;

	private Marker currentMarker;
	/**
	 * These coordinates are static, so every instance shares them; bindViews fills them from
	 * intent extras and requestPlaces may replace them.
	 */
	public static double currentLatitude;
	static double currentLongitude;

	private float density;

	public FixEbikeAdapter adapter;
	public ImageLoader photoLoader;

	public LocationReceiver locationListener;
	private long totalCount = 0;
	/**
	 * The last map rotation and zoom, with zoom starting at 16; toggleMode passes them to
	 * animateMapToPoint so returning to the map keeps the user's view.
	 */
	public float mapRotation2 = 0;
	public float mapZoom = 16;
	/**
	 * This flag is true while the map is showing: toggleMode's true branch switches to the list
	 * and clears it, and onResume shows the map when it is set.
	 */
	boolean showingList = false;
	public PullToRefreshListView pullListView = null;// 下拉刷新上拉加载
	/**
	 * The single list behind the adapter, the markers and the info panel; parsePlaces appends each
	 * new page to it.
	 */
	ArrayList<EbikeFixPlace> places = new ArrayList<EbikeFixPlace>();
	MyLocationConfiguration.LocationMode locationMode2 = MyLocationConfiguration.LocationMode.NORMAL;
	volatile boolean needsRedraw = true;
	String currentPosition = AppConfig.defaultAddress;
	float defaultRotation = 180;
	/**
	 * Index of the place drawn with the large icon; it starts at 0, so the first place is
	 * highlighted before any tap.
	 */
	int selectedIndex = 0;
	private Timer refreshTimer;
	private RefreshTimerTask pollTask;

	/**
	 * Markers currently on the map, kept so refreshMarkers can remove them before drawing new
	 * ones.
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	public Handler handler = new ShopListHandler(this);
	private Handler loadMoreHandler = new RefreshHandler(this);

	// 初始化定位客户端
	private void initLocationClient() {
		// 要使用定位
		locationClient2 = new LocationClient(this);
		locationListener = new LocationReceiver(this);
		// 为定位客户端添加监听
		locationClient2.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		// 低耗电定位
		option.setLocationMode(LocationMode.Battery_Saving);
		// bd09ll asks for latitude and longitude in the BD-09 system that the Baidu map draws in.
		option.setCoorType("bd09ll");
		// 设置5秒1次刷新定位
		option.setScanSpan(5000);
		// 设置需要返回地址信息
		option.setIsNeedAddress(true);
		// The options only take effect once set here; the client itself is started later by
		// startMapLocation.
		locationClient2.setLocOption(option);
	}

	/**
	 * Called only when hasOrientationSensor is true, so otherwise locationHelper stays null and
	 * startMapLocation and onStop skip it. The configuration turns on the direction arrow and
	 * passes no custom location bitmap.
	 */
	private void setupLocationHelper() {
		locationHelper = new OrientationSensor(getApplicationContext());
		locationHelper.setListener(new DirectionListener(this));
		MyLocationConfiguration config = new MyLocationConfiguration(
				locationMode2, true, null);
		baiduMap.setMyLocationConfigeration(config);
	}

	// 初始化地图
	private void initMap() {
		// The map and its UiSettings are fetched once; configureMapUi and bindListeners both need
		// them, so this must run before either.
		if (baiduMap == null) {
			baiduMap = mapView.getMap();// 得到baiduMap 就可操作地图啦
			uiSettings = baiduMap.getUiSettings();
		}
		// The large and small marker icons used by refreshMarkers; onDestroy recycles them.
		selectedIcon = BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.custom_marker));
		normalIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(getResources(), R.drawable.custom_marker_small));

	}

	// list view foot
	private void initLoadingLabels() {
		// The (false, true) arguments target only the footer loading layout at the pull-up end,
		// not the header.
		ILoadingLayout endLabels = pullListView.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setTextTypeface(Typeface.DEFAULT);
	}

	// 解析json
	public ArrayList<EbikeFixPlace> parsePlaces(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// Each key is checked by searching the raw text, so a key that is missing is skipped.
			// A value that is present but not a number makes the get call throw JSONException,
			// which is caught below, and the fields after it are left unchanged.
			if (result.contains("paged")) {
				currentPage = json.getInt("paged");
			}

			if (result.contains("totalPage")) {
				totalPage = json.getInt("totalPage");
			}

			if (result.contains("totalCount")) {
				totalCount = json.getLong("totalCount");
			}

			if (result.contains("objs")) {
				String objs = json.getString("objs");
				if (!DisplayUtils.isBlank(objs)) {
					// The type token supplies the generic list type that Gson needs, because
					// ArrayList<EbikeFixPlace> alone loses its element type at runtime.
					Type listType = new ShopListTypeToken(this).getType();
					Gson gson = new Gson();
					final ArrayList<EbikeFixPlace> page = gson.fromJson(objs, listType);
					// Each parsed page is appended to the existing list rather than replacing it,
					// so the list grows as later pages load. The adapter shows that list, so the
					// rows join it on the UI thread, where the adapter is told.
					runOnUiThread(new Runnable() {
						public void run() {
							places.addAll(page);
							if (places != null && places.size() != 0) {
								if (app == null) {
									app = (LeXingApplation) getApplication();
								}
								// Caching the list in the application lets a later instance
								// started without primaryFlag read it in onCreate instead of
								// requesting it again.
								app.setFixPlaceList(places);
								// Locking prefs serialises this write with any other code that
								// synchronises on the same object.
								synchronized (prefs) {
									PreferenceWriter.saveEbikeFixArrayList(prefs,
											JsonUtils.toJsonList(places));
								}
							}
						}
					});

				}
			}

		} catch (JSONException e) {
			// On a JSON error the stack trace is printed and places is returned without new rows.
			e.printStackTrace();
		}
		// The returned list is the shared field itself; the new page joins it only when the posted
		// runnable runs on the UI thread.
		return places;
	}

	public void configureLocation() {
		// hasOrientationSensor comes from the base activity; without a sensor the map's
		// my-location configuration is never set here.
		boolean useOrientationSensor = hasOrientationSensor();
		if (useOrientationSensor) {
			setupLocationHelper();
		}
	}

	// 显示地图表示
	public void showMarkerInfo(Marker marker) {
		// A fresh info view is inflated for each tap; onMarkerClick empties infoContainer first,
		// so only one panel shows at a time.
		View markerInfoView = getLayoutInflater().inflate(
				R.layout.item_place_info, null);
		ImageView shopIv = (ImageView) markerInfoView
				.findViewById(R.id.last_road_item_iv);
		TextView storeNameTv = (TextView) markerInfoView
				.findViewById(R.id.last_road_item_name_tv);
		TextView shopDistanceTv = (TextView) markerInfoView
				.findViewById(R.id.last_road_item_distance_tv);
		TextView serviceRangeTv = (TextView) markerInfoView
				.findViewById(R.id.last_road_item_service_range_tv);

		shopIv.setImageResource(R.drawable.default_shop);

		// The marker title is the place index written by refreshMarkers. A blank title leaves only
		// the default image in the panel.
		if (!DisplayUtils.isBlank(marker.getTitle())) {
			selectedIndex = Integer.parseInt(marker.getTitle());
			// Redrawing after selectedIndex changes swaps the large icon onto the tapped marker
			// and the small icon onto all the others.
			refreshMarkers();
			// Guards against a title index beyond the list, for example a marker from before the
			// list shrank.
			if (places != null
					&& places.size() > Integer.parseInt(marker.getTitle())) {
				EbikeFixPlace placeBeanInfo = places.get(Integer
						.parseInt(marker.getTitle()));
				String shopName1 = placeBeanInfo.getName().trim();
				String shopName = DisplayUtils.ellipsizeWithPlaceholder(shopName1,
						(16 * density), (2 * density), density, 15);
				storeNameTv.setText(shopName);
				if (!DisplayUtils.isBlank(placeBeanInfo.getDistance())) {
					double distanceDouble = Double.parseDouble(placeBeanInfo
							.getDistance());
					// Distances are in metres: 850 shows as "850米", while 2345 goes to roundDouble
					// as 2.345 and is shown with "公里".
					if (distanceDouble < 1000) {
						shopDistanceTv.setText((int) distanceDouble + "米");
					} else {
						String distance = "" + roundDouble(distanceDouble / 1000,
								1, 1);
						shopDistanceTv.setText(distance + "公里");
					}
				}
				// City, area and street are joined with no separator and then shortened to fit the
				// row, using widths scaled by the screen density.
				String shopAddress = placeBeanInfo.getCity()
						+ placeBeanInfo.getArea() + placeBeanInfo.getAddress();
				shopAddress = DisplayUtils.ellipsizeWithPlaceholderAlt(shopAddress,
						(16 * density), (2 * density), density, 12);
				serviceRangeTv.setText(shopAddress);
				// A blank photo URL keeps the default shop image; otherwise photoLoader fills the
				// image view.
				if (!DisplayUtils.isBlank(placeBeanInfo.getsPhotoUrl())) {
					photoLoader.display(placeBeanInfo.getsPhotoUrl(), shopIv,
							1);
				} else {
					shopIv.setImageResource(R.drawable.default_shop);
				}
			}
		}

		infoContainer.addView(markerInfoView);
		infoContainer.setVisibility(View.VISIBLE);

		markerInfoView.setOnClickListener(new ShopClickListener(this));

	}

	/**
	 * Only true shows the toast; false does nothing.
	 */
	public void showEmptyHint(boolean isEmpty) {
		if (isEmpty) {
			ToastUtil.showMessage(FixEbikeActivity.this, "当前城市没有修理点,敬请期待");
		}
	}

	/**
	 * Hides the zoom buttons and the compass and enables the pan, zoom, rotate and tilt gestures;
	 * the rotation and zoom the user reaches are recorded in onMapStatusChangeFinish.
	 */
	public void configureMapUi() {
		mapView.showZoomControls(false);
		uiSettings.setCompassEnabled(false);
		uiSettings.setAllGesturesEnabled(true);
		uiSettings.setOverlookingGesturesEnabled(true);
		uiSettings.setRotateGesturesEnabled(true);
		uiSettings.setScrollGesturesEnabled(true);
		uiSettings.setZoomGesturesEnabled(true);
	}

	/**
	 * Supplies the layout and title resources that the base activity consumes.
	 */
	@Override
	protected void initData() {
		layoutId = R.layout.activity_fix_ebike;
		titleResId = R.string.fix_ebike;
	}

	public void bindViews() {
		// 获取列表的布局
		listLayout = (LinearLayout) findViewById(R.id.list_data_layout);
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// pullListView must be found before initLoadingLabels runs, because that method reads its
		// footer.
		initLoadingLabels();
		pullListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// 获取地图的布局
		mapView = (MapView) findViewById(R.id.bmapView);
		// Removes the map view's child at index 1.
		mapView.removeViewAt(1);
		infoContainer = (LinearLayout) findViewById(R.id.info_container);
		mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
		resultLayout = (RelativeLayout) findViewById(R.id.result_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_result_layout);
		photoLoader = new ImageLoader(this);
		// Screen density scales the text widths passed to DisplayUtils in showMarkerInfo.
		density = getResources().getDisplayMetrics().density * 1.0f;
		// Intent的初始化
		Intent currentIntent = getIntent();
		if (currentIntent != null) {
			Bundle extraInfo = currentIntent.getExtras();
			if (extraInfo != null) {
				// Bundle.getDouble returns 0.0 for a missing key. A latitude or longitude of 0
				// then makes requestPlaces skip the request.
				currentLatitude = extraInfo.getDouble("currentUserLantitude");
				currentLongitude = extraInfo.getDouble("currentUserLongitude");
				// getString returns null for a missing key, which replaces the default address
				// passed to the adapter.
				currentPosition = extraInfo.getString("currentUserPosition");
			}
		}
	}

	@Override
	protected void initListeners() {
		LinearLayout scrollView = (LinearLayout) findViewById(R.id.fix_activity_container);
		// Touches on the container are handed to this activity; setting it long-clickable lets the
		// gesture detector also receive long presses.
		scrollView.setOnTouchListener(this);// 将ScrollView的OnTouch事件交由GestureDetector处理
		scrollView.setLongClickable(true);

		gestureDetector = new GestureDetector(this, this);// 创建一个GestureDetector手势对象.
		gestureDetector.setIsLongpressEnabled(true);
	}

	/**
	 * Must run after initMap, because it registers on baiduMap, and after bindViews, because it
	 * uses infoContainer and pullListView.
	 */
	public void bindListeners() {

		headerIconView.setOnClickListener(this);

		baiduMap.setOnMapDoubleClickListener(this);
		baiduMap.setOnMapLongClickListener(this);
		baiduMap.setOnMapStatusChangeListener(this);
		baiduMap.setOnMarkerClickListener(this);
		baiduMap.setOnMapClickListener(this);

		infoContainer.setOnClickListener(this);

		pullListView.setOnRefreshListener(new PullRefreshListener(this));

	}

	/**
	 * Switches between the list and the map and flips showingList. In both directions the header
	 * icon hides and a toast appears when no place is in the default city.
	 */
	public void toggleMode() {
		if (showingList) {
			// 显示数据列表
			mapLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			if (mapView != null) {
				mapView.setVisibility(View.GONE);
			}
			if (hasPlacesInCity()) {
				headerIconView.setVisibility(View.VISIBLE);
				headerIconView.setImageResource(R.drawable.action_map);
				showEmptyHint(false);
			} else {
				headerIconView.setVisibility(View.GONE);
				showEmptyHint(true);
			}
			showingList = false;
		} else {
			needsRedraw = true;
			// 显示地图
			mapLayout.setVisibility(View.VISIBLE);
			// Location starts again whenever the map is shown, and startMapLocation skips the
			// client if it is already running.
			startMapLocation();
			listLayout.setVisibility(View.GONE);
			if (mapView != null) {
				mapView.setVisibility(View.VISIBLE);
				mapView.onResume();
				// The map centres on the first place, which is place 0, or on the default location
				// when the list is empty.
				if (places != null && places.size() > 0) {
					if (!DisplayUtils.isBlank("" + places.get(0).getBd09Point().getLat())
							&& !DisplayUtils.isBlank(""
									+ places.get(0).getBd09Point().getLng())) {
						animateMapToPoint(baiduMap, places.get(0).getBd09Point()
								.getLat(), places.get(0).getBd09Point()
								.getLng(), mapRotation2, mapZoom);
					} else {
						animateMapToPoint(baiduMap,
								AppConfig.defaultLocation.latitude,
								AppConfig.defaultLocation.longitude, mapRotation2,
								mapZoom);
					}
				} else {
					animateMapToPoint(baiduMap, AppConfig.defaultLocation.latitude,
							AppConfig.defaultLocation.longitude, mapRotation2,
							mapZoom);
				}
				// Markers are redrawn so the map matches the current list and selectedIndex.
				refreshMarkers();

			}
			if (hasPlacesInCity()) {
				headerIconView.setVisibility(View.VISIBLE);
				headerIconView.setImageResource(R.drawable.action_list);
				showEmptyHint(false);
			} else {
				headerIconView.setVisibility(View.GONE);
				showEmptyHint(true);
			}
			showingList = true;
		}
	}

	// 请求修理点列表
	public ArrayList<EbikeFixPlace> requestPlaces() {
		try {
			// Without primaryFlag no request is made and the current list is returned as is.
			if (primaryFlag) {
				// The int casts drop the fraction, so a coordinate such as 0.7 counts as 0 and the
				// request is skipped.
				if (!DisplayUtils.isBlank("" + currentLatitude)
						&& !DisplayUtils.isBlank("" + currentLongitude)
						&& (int) currentLatitude != 0
						&& (int) currentLongitude != 0) {
					// A latitude above 50 or a longitude above 150 is replaced with a fixed
					// fallback coordinate before the query is built.
					if (currentLatitude > 50) {
						currentLatitude = 32.085013;
					}
					if (currentLongitude > 150) {
						currentLongitude = 118.911739;
					}
					// Asks for the page in currentPage, 10 rows at a time, sort=1, with the
					// current coordinates.
					Map<String, Object> res = ApiClient
							.get("",
									"/businesses.json?coord_type=2&sort=1"
											+ "&longitude="
											+ currentLongitude
											+ "&latitude="
											+ currentLatitude
											+ "&paged="
											+ currentPage
											+ "&pageSize=10&source="
											+ ApiClient.clientSource
											+ "&in_coord_type=2", null);
					// Only a status of 10001 counts as success; any other status or a null
					// response leaves places unchanged.
					if (res != null
							&& StringHelper.parseIntOrDefault(res.get(ResponseKeys.statusHeader)) == 10001) {
						String responseString = StringHelper.trimToText(res
								.get(ResponseKeys.bodyHeader));
						places = parsePlaces(responseString);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// runOnUiThread lets the toast appear whichever thread called this method.
			runOnUiThread(new Runnable() {
				public void run() {
					ToastUtil.showMessage(FixEbikeActivity.this, "修理点加载失败,请稍后重试");
				}
			});
		}
		return places;
	}

	// 刷新地图位置
	public void updateMapStatus() {
		// Called on double click and long click so that toggleMode reuses the latest rotation and
		// zoom.
		MapStatus mapStatus = baiduMap.getMapStatus();
		mapRotation2 = mapStatus.rotate;
		mapZoom = mapStatus.zoom;
	}

	/**
	 * 开始定位
	 */
	public void startMapLocation() {
		baiduMap.setMyLocationEnabled(true);
		// isStarted prevents a second start, since both onStart and toggleMode call this method.
		if (locationClient2 != null && !locationClient2.isStarted()) {
			locationClient2.start();
		}
		if (locationHelper != null) {
			locationHelper.register();
		}
	}

	/**
	 * Removes all old markers and then adds one per place, with the title set to the place's
	 * index. For example, with 3 places and selectedIndex 1, the titles are "0", "1" and "2", and
	 * "1" gets the large icon. currentMarker ends up as the last marker added. An empty list
	 * leaves any existing markers in place.
	 */
	public void refreshMarkers() {
		if (places != null && places.size() > 0) {

			if (markers != null && markers.size() > 0) {
				for (int i = 0; i < markers.size(); i++) {
					markers.get(i).remove();
				}
				markers.clear();
			}
			for (int i = 0; i < places.size(); i++) {

				if (selectedIndex == i) {
					// 在地图上添加Marker，并显示
					currentMarker = (Marker) (baiduMap
							.addOverlay(new MarkerOptions()
									.title("" + i)
									.position(new LatLng(places.get(i)
											.getBd09Point().getLat(), places
											.get(i).getBd09Point().getLng()))
									.anchor(0.5f, 0.5f).icon(selectedIcon)));
					markers.add(currentMarker);
				} else {
					// 在地图上添加Marker，并显示
					currentMarker = (Marker) (baiduMap
							.addOverlay(new MarkerOptions()
									.title("" + i)
									.position(new LatLng(places.get(i)
											.getBd09Point().getLat(), places
											.get(i).getBd09Point().getLng()))
									.anchor(0.5f, 0.5f).icon(normalIcon)));
					markers.add(currentMarker);
				}

			}
		}
	}

	// 检查本城市是否有修理点
	public boolean hasPlacesInCity() {
		boolean hasPlaces = false;
		String currentCity = AppConfig.defaultCity;

		if (places != null && places.size() > 0) {
			for (int i = 0; i < places.size(); i++) {
				if (!DisplayUtils.isBlank(places.get(i).getCity())
						&& places.get(i).getCity().equals(currentCity)) {
					hasPlaces = true;
					return hasPlaces;
				}
			}
		}
		return hasPlaces;
	}

	/**
	 * 如果还没加载完就一直滚动就没有更多了
	 */
	public void loadNextPage() {
		// Examples with totalPage 4: at currentPage 2 it moves to 3 and loads with the loading
		// label shown; at 3 it moves to 4, loads, and shows the no-more label; at 4 it only shows
		// the no-more label. With currentPage 1 and totalPage 0, before any response, currentPage
		// is set to 0.
		if (primaryFlag) {
			if (currentPage < totalPage) {
				currentPage++;
				if (currentPage < totalPage) {
					setLoadingLabel();
					new LoadShopsTask(this).execute();
				} else if (currentPage == totalPage) {
					new LoadShopsTask(this).execute();
					showNoMoreLabel();
				} else {
					currentPage = totalPage;
					showNoMoreLabel();
				}
			} else if (currentPage == totalPage) {
				showNoMoreLabel();
			} else if (currentPage > totalPage) {
				currentPage = totalPage;
				showNoMoreLabel();
			}

		}
	}

	/**
	 * Only the refreshing label changes; the pull and release labels keep what they had before.
	 */
	public void setLoadingLabel() {

		ILoadingLayout endLabels = pullListView.getLoadingLayoutProxy(false,
				true);
		endLabels.setRefreshingLabel("上拉加载更多");
		endLabels.setTextTypeface(Typeface.DEFAULT);

	}

	/**
	 * Sets all three footer labels and removes the loading drawable, so further pulls only show
	 * the no-more text.
	 */
	public void showNoMoreLabel() {
		ILoadingLayout endLabels = pullListView.getLoadingLayoutProxy(false,
				true);

		endLabels.setPullLabel("已无更多");
		endLabels.setRefreshingLabel("已无更多");
		endLabels.setReleaseLabel("已无更多");
		endLabels.setTextTypeface(Typeface.DEFAULT);

		pullListView.setLoadingDrawable(null);

	}

	@Override
	public void onClick(View v) {

		// Only the header icon is handled; clicks on infoContainer reach the default branch.
		switch (v.getId()) {
		case R.id.layout_header_icon: // 点击切换列表与地图
			toggleMode();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: the views come before the map, the map before its UI settings and
		// listeners, and places is filled before location setup.
		bindViews();
		initMap();
		configureMapUi();
		bindListeners();
		if (app == null) {
			app = (LeXingApplation) getApplication();
		}
		// The application registers the activity only if its class name is not already present, so
		// a second instance is not added.
		if (!app.hasActivity("com.soltavex.lac.activity.FixEbikeActivity")) {
			app.addActivity(this);
		}
		// With primaryFlag the list is fetched from the server. Otherwise it comes from the list cached
		// in the application.
		if (primaryFlag) {
			// With primaryFlag the list is fetched from the server; without it, the application's
			// cached list is used.
			places = requestPlaces();
		} else {
			places = app.getFixPlaceList();
		}
		initLocationClient();
		configureLocation();
	}

	@Override
	protected void onDestroy() {

		// Cancelling the poll task stops further runs before the fields are dropped.
		if (pollTask != null) {
			pollTask.cancel();
			pollTask = null;
			refreshTimer = null;
		}

		// Clearing places empties the list the adapter was built on.
		if (places != null && places.size() > 0) {
			places.clear();
		}
		if (locationClient2 != null) {
			locationClient2.stop();
			locationClient2.unRegisterLocationListener(locationListener);
			locationClient2 = null;
		}

		// 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}

		super.onDestroy();
		// The marker icons are recycled after super.onDestroy, once the map view has already been
		// destroyed.
		if (defaultIcon != null) {
			defaultIcon.recycle();
			defaultIcon = null;
		}

		if (selectedIcon != null) {
			selectedIcon.recycle();
			selectedIcon = null;
		}

		if (normalIcon != null) {
			normalIcon.recycle();
			normalIcon = null;
		}

		if (app != null) {
			app.removeActivity(this);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returning false leaves a fling unconsumed.
		return false;
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// 在地图上点击时，移除上一次选择的infoContainer中的数据
		infoContainer.removeAllViews();
	}

	@Override
	public void onMapDoubleClick(LatLng arg0) {
		updateMapStatus();

	}

	@Override
	public void onMapLongClick(LatLng arg0) {
		updateMapStatus();

	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// Stores the rotation and zoom after each gesture ends, so toggleMode and re-centring keep
		// them.
		mapRotation2 = mapStatus.rotate;
		mapZoom = mapStatus.zoom;
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// 在点击地图Marker时，移除上一次选择的infoContainer中的数据
		infoContainer.removeAllViews();
		showMarkerInfo(marker);
		// After the info panel is rebuilt, false is returned to the map.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// With data, the layout follows showingList: when it is true the map is shown and the
		// markers are redrawn, and otherwise the list is shown. The adapter is created only once
		// and is given the current coordinates and address.
		if (places != null && places.size() > 0) {
			// 数据地图展示
			if (hasPlacesInCity()) {
				headerIconView.setVisibility(View.VISIBLE);
				showEmptyHint(false);
			} else {
				headerIconView.setVisibility(View.GONE);
				showEmptyHint(true);
			}
			resultLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			if (showingList) {
				headerIconView.setImageResource(R.drawable.action_list);
				mapLayout.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);
				if (mapView != null) {
					mapView.setVisibility(View.VISIBLE);
					mapView.onResume();
				}
				refreshMarkers();
			} else {
				if (places != null && places.size() > 0 && adapter == null) {
					adapter = new FixEbikeAdapter(this, places,
							currentLatitude, currentLongitude, currentPosition);
					pullListView.setAdapter(adapter);
				}
				mapLayout.setVisibility(View.GONE);
				headerIconView.setImageResource(R.drawable.action_map);
				listLayout.setVisibility(View.VISIBLE);
				if (mapView != null) {
					mapView.setVisibility(View.GONE);
				}
			}
		} else {
			// 当列表没有数据就不显示数据地图展示
			headerIconView.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			headerIconView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Location updates resume each time the activity becomes visible, in step with onStop
		// below.
		startMapLocation();

	}

	@Override
	protected void onStop() {
		// The my-location layer, the location client and the orientation sensor are all stopped
		// while the activity is hidden; onStart turns them back on.
		baiduMap.setMyLocationEnabled(false);
		// 停止定位服务
		if (locationClient2 != null) {
			locationClient2.stop();
		}
		if (locationHelper != null) {
			locationHelper.unregister();
		}
		super.onStop();
	}
}
