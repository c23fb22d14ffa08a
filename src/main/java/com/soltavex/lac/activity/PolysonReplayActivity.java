/*
 * Replays a recorded track on a Baidu map. The activity reads the track points and time range from
 * the intent extras, converts the points to LatLng values, and draws a base line and a track line
 * over the whole route. During playback, playRunnable is posted on handler, and code-driven
 * SeekBar progress changes rebuild the played prefix of the points. drawPlayedRoute then draws
 * that prefix, its stop markers and a moving current-point marker. The static AppConfig.enabled
 * flag holds the paused state, and the camera's rotation and zoom are saved from user gestures so
 * that following the track keeps them.
 */
package com.soltavex.lac.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.Gcj02Point;
import com.soltavex.lac.bean.PolysonPlayPoint;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.util.DateUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.MapGeoUtils;
import com.soltavex.lac.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PolysonReplayActivity  extends BaseLexingActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener,OnMapClickListener, OnMapStatusChangeListener, OnMapTouchListener
{
  /**
   * Static, so one receiver is shared by all instances of this activity; it is registered in
   * onResume and unregistered in onPause.
   */
  private static HomeKeyReceiver homeKeyReceiver = null;
  private ReplayReceiver replayReceiver;
  
  private PhoneStateListener phoneListener;
  private TelephonyManager telephonyManager2;
  
  String startTimeString;
  private String endTimeString;
  String todayStartString;
  
  public int playSpeed;
  private Resources resources;
  private LinearLayout controlLayout;
  private TextView fastSpeedView;
  private TextView normalSpeedView;
  private TextView slowSpeedView;
  TextView timeText;
  
  TextView labelText;
  ImageView playButton;
  /**
   * Cleared when playback restarts from the end and by the teardown paths; togglePlayback checks
   * it right after clearing it.
   */
  private boolean playing = true;
  private UiSettings uiSettings;
  private MapView mapView ;
  BaiduMap baiduMap;
  /**
   * Rotation and zoom that every camera move reuses; map gestures, touches and saveMapState update
   * them.
   */
  public float mapRotation3=0;
  public float mapZoom=16;
  private Marker startMarker = null; 			// 起点标记
  private BitmapDescriptor routeImage;
  public Handler handler = new Handler();  
  SeekBar progressBar;
  /**
   * Progress handler and runnable; playback is started by posting playRunnable on handler and
   * stopped by removing it from handler.
   */
  public Handler replayHandler = new ReplayProgressHandler(this);
  public Runnable playRunnable = new ReplayProgressRunnable(this);
  /**
   * Entry i of playPoints and entry i of latLngs describe the same point, because loadPoints
   * builds latLngs by walking playPoints in order.
   */
  List<PolysonPlayPoint> playPoints = new ArrayList<PolysonPlayPoint>();		// 已加载的轨迹列表（带时间戳）
  List<LatLng> latLngs = new ArrayList<LatLng>();				// 已加载的经纬度列表
  /**
   * Both played lists are always rebuilt together as the first N entries of playPoints and
   * latLngs, so the same index refers to the same point in each.
   */
  private ArrayList<PolysonPlayPoint> playedPoints = new ArrayList<PolysonPlayPoint>();			// 已播放过的轨迹列表(带时间戳)
  private ArrayList<LatLng> playedLatLngs = new ArrayList<LatLng>();			// 已播放过的经纬度列表
  /**
   * Read from the isSignalPolysonFlag extra; stop markers are drawn only when it is true.
   */
  public boolean signalOnly = true ; 
  /**
   * Line-type codes passed to MapGeoUtils.drawPolylines: -1 for the full track, 0 for the base
   * line under it, 1 for the played segments.
   */
  public int lineTypeTrack = -1;
  public int lineTypeBase = 0;				// 底部线路
  public int lineTypePlayed = 1;				// 播放了的轨迹
  public int trackWidth = 10;		// 轨迹宽度
  private int playedWidth = 8;				// 播放轨迹宽度
  private Marker previousMarker;				// 上一个点
  private Marker currentMarker;				// 当前点
  private Marker stopMarker ; 
  private ArrayList<Marker> stopMarkers ; 
  private ArrayList<Marker> oldStopMarkers = new ArrayList<Marker>(); 
  /**
   * Corner points taken from the first play point; drawBoundsOverlay reads entries 0 to 3.
   */
  private ArrayList<Gcj02Point> gcjPoints;  
  /**
   * Collects only the played segments, so removePolylines can clear them without touching the base
   * and track lines, which are drawn into throwaway lists.
   */
  private ArrayList<Polyline> polylines = new ArrayList<Polyline>();
  /**
   * 连续更新地图位置
   */
  private void drawPlayedRoute(ArrayList<LatLng> latlong, int progress, boolean playOrSeek) {
    // Everything inside this block runs only when there is a played prefix and the map exists.
    if(playedLatLngs != null  && playedLatLngs.size() > 0 && baiduMap != null){ 
      if(playOrSeek){
        // While playing, only the newest segment is added: with progress 5 and five played points,
        // the loop runs once, for i = 4. A seek instead redraws from index 0, because
        // onStopTrackingTouch has already removed the old segments.
        for (int i = progress-1; i < playedLatLngs.size(); i++) {
          MapGeoUtils.drawPolylines(baiduMap,lineTypePlayed, resources.getColor(R.color.snow), playedWidth, playedLatLngs, i, polylines);
        }
      }else{
        for (int i = 0; i < playedLatLngs.size(); i++) {
          MapGeoUtils.drawPolylines(baiduMap,lineTypePlayed, resources.getColor(R.color.snow), playedWidth, playedLatLngs, i, polylines);
        }
      }
      if(signalOnly){
        /**
         * 添加停止点
         */
        oldStopMarkers = stopMarkers ;
        stopMarkers = new ArrayList<Marker>(); 
        for(int i = 0 ; i< playedPoints.size();i++){ 
          // Points of type 2 mark stops. The marker is placed at the same index in playedLatLngs,
          // which relies on both played lists being aligned.
          if(playedPoints.get(i).getType() == 2){ 
                  stopMarker = (Marker) baiduMap.addOverlay(new MarkerOptions()
                  .position(playedLatLngs.get(i)).title("停止点")
                  .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.stop))));
                  stopMarkers.add(stopMarker) ; 
          }
        } 
        removeMarkers(oldStopMarkers) ;
      }
    }

    // Only one current-point marker exists at a time: the previous one is removed, and a new one
    // is centred (anchor 0.5, 0.5) on the last played point.
    previousMarker = currentMarker;
    if (previousMarker != null) 
      previousMarker.remove();
    currentMarker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(playedLatLngs.get(playedLatLngs.size() - 1)).anchor(0.5f, 0.5f).icon(routeImage));

    // The camera follows the newest point, keeping the saved rotation and zoom.
    moveCameraTo(playedLatLngs.get(playedLatLngs.size() - 1));
  }
  /**
   * 设置地图回放起点 和 角度
   */
  final void resetMapView() {
    // The SeekBar range equals the number of points, so progress counts how many points have been
    // played.
    progressBar.setMax(latLngs.size());
    baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); // 经典地图
    // The rotation is built into the status first, but the status is applied only when there is at
    // least one point to centre on.
    MapStatus.Builder setting = new MapStatus.Builder(baiduMap.getMapStatus()).rotate(mapRotation3);
    if (latLngs != null && latLngs.size() > 0) {
      setting.target(latLngs.get(0));
      setting.zoom(mapZoom);
      MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(setting.build()); 
      baiduMap.animateMapStatus(mapStatusUpdate);
    }
  }
  /**
   * 刷新地图上显示今天
   */
  public void configureLocation() {
    // The badge reads 今日 when endTimeString falls in [today's start, tomorrow's start); otherwise
    // it shows the formatted day of endTimeString. Both bounds and endTimeString are parsed as
    // longs, so endTimeString must be numeric or parseLong throws.
    badgeText.setVisibility(View.VISIBLE);
    Date today = new Date();
    String todayStart = DateUtils.parseDayStart(today);
    String tomorrowZeroMillis = DateUtils.nextDayStartMillis(today);
    if (Long.parseLong(todayStart) <= Long.parseLong(endTimeString) && Long.parseLong(tomorrowZeroMillis) > Long.parseLong(endTimeString)) {
      badgeText.setText("今日");
    } else {
      badgeText.setText(DateUtils.formatDay(Long.parseLong(endTimeString)));
    }
    // Turns off the map's zoom buttons and compass, and turns on scroll, zoom, rotate and overlook
    // gestures.
    mapView.showZoomControls(false);

    uiSettings.setCompassEnabled(false);
    uiSettings.setAllGesturesEnabled(true);
    uiSettings.setOverlookingGesturesEnabled(true);
    uiSettings.setRotateGesturesEnabled(true);
    uiSettings.setScrollGesturesEnabled(true);
    uiSettings.setZoomGesturesEnabled(true);
  }
  public void registerHomeKeyReceiver(Context context) { 
    Log.i("tag", "registerHomeKeyReceiver");
    homeKeyReceiver = new HomeKeyReceiver(this);
    // Android broadcasts ACTION_CLOSE_SYSTEM_DIALOGS when system dialogs are closed, for example
    // when the Home key is pressed.
    final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    context.registerReceiver(homeKeyReceiver, homeFilter);
  }
  /**
   * Uses the saved rotation and zoom rather than fixed values, so the user's last zoom and
   * rotation survive each step of the replay.
   */
  public void moveCameraTo(LatLng mapLatLng ){ 
    MapStatus.Builder setting = new MapStatus.Builder(baiduMap.getMapStatus()).rotate(mapRotation3);
    setting.target(mapLatLng);
    setting.zoom(mapZoom);
    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(setting.build()); 
    baiduMap.animateMapStatus(mapStatusUpdate);
  }
  /**
   * 移除停止点
   */
  public void removeMarkers(ArrayList<Marker> markers){  
    // Null or empty lists are ignored. Otherwise each marker is removed from the map and the list
    // is emptied, so a later call with the same list does nothing.
    if(markers != null && markers.size() > 0 ){
      for(int i =0 ; i < markers.size() ; i++){
        markers.get(i).remove();
      }
      markers.clear();
    }
  }
  /**
   * Clears every overlay, then redraws the start and end markers, the full base and track lines,
   * and the bounds overlay. latLngs must hold at least one point, because get(0) is called without
   * a check.
   */
  public void redrawOverview(boolean holdPlayState) {        

    // baiduMap.clear() also drops any played segments, current marker and stop markers still drawn
    // on the map.
    baiduMap.clear();
    if (startMarker != null) 
      startMarker.remove();
    MarkerOptions markerOption1 = new MarkerOptions().position(latLngs.get(0)).title("起点")
        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.beginpoint)));
    baiduMap.addOverlay(markerOption1);
    baiduMap.addOverlay(new MarkerOptions().position(latLngs.get(latLngs.size() - 1)).title("终点")
        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.endpoint))));
    if (latLngs.size() >= 2) { 
      // Both lines are drawn into fresh lists rather than polylines, so seeking or restarting
      // never erases the route overview.
      MapGeoUtils.drawPolylines(baiduMap,lineTypeBase, resources.getColor(R.color.light), playedWidth, latLngs, null, new ArrayList<Polyline>());
      MapGeoUtils.drawPolylines(baiduMap,lineTypeTrack, resources.getColor(R.color.blue), trackWidth, latLngs,  null, new ArrayList<Polyline>());
    }
    /* 改变视野范围 */
    if (latLngs.size() >= 2){ 
      // Needs gcjPoints to hold at least four corners.
      drawBoundsOverlay(); 
    } 
 
  }
  /**
   * Guarded by null only, so it expects a matching registerHomeKeyReceiver call; onResume and
   * onPause keep the two paired.
   */
  public void unregisterHomeKeyReceiver(Context context) {
    Log.i("tag", "unregisterHomeKeyReceiver");
    if (null != homeKeyReceiver)
      context.unregisterReceiver(homeKeyReceiver);

  }
@Override
protected void initData() {
  layoutId = R.layout.activity_replay ; 
  titleResId = R.string.polyson_detail; 	
}
  /**
   * 回放消息接收器
   */
  @Override
  public void registerStatusReceiver() {
    IntentFilter statusRecvFilter;
    statusRecvFilter = new IntentFilter();
    // The action string equals this class's full name; broadcasts with it go to ReplayReceiver.
    statusRecvFilter.addAction("com.soltavex.lac.activity.PolysonReplayActivity");
    replayReceiver = new ReplayReceiver(this);
    registerReceiver(replayReceiver, statusRecvFilter);
    
  }
  /**
   * Call-state listening starts here and is turned off in onDestroy with LISTEN_NONE.
   */
  public void initViews() {
    // ---------------------------------------添加电话监听---------------------------------
    phoneListener = new CallStateListener(this);
    telephonyManager2 = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    telephonyManager2.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    
	 resources = getResources();
    playButton = (ImageView) findViewById(R.id.play_button);
    fastSpeedView = (TextView) findViewById(R.id.replay_fast_speed);
    normalSpeedView = (TextView) findViewById(R.id.replay_normal_speed);
    slowSpeedView = (TextView) findViewById(R.id.replay_slow_speed);
    timeText = (TextView) findViewById(R.id.replay_track_time);
    labelText = (TextView) findViewById(R.id.replay_track_label);
    mapView = (MapView) findViewById(R.id.map_view); 
    controlLayout = (LinearLayout) findViewById(R.id.replay_control);
    
    fastSpeedView.setBackgroundResource(R.drawable.ic_speed);
    normalSpeedView.setBackgroundResource(R.drawable.ic_speed_checked);
    slowSpeedView.setBackgroundResource(R.drawable.ic_speed);
    fastSpeedView.setTextColor(resources.getColor(R.color.indianred));
    normalSpeedView.setTextColor(resources.getColor(R.color.dimgray));
    slowSpeedView.setTextColor(resources.getColor(R.color.indianred));
    // ---------------------------去除地图下方的缩放按钮---------------------------
    mapView.removeViewAt(1);
    mapView.showZoomControls(false);
    playButton.setImageResource(R.drawable.ic_start_play);
    progressBar = (SeekBar) findViewById(R.id.progress_bar);
    progressBar.setSelected(false);
    
    // The map is fetched and its listeners are attached only once, even if initViews runs again.
    if (baiduMap == null) 
    {
      baiduMap = mapView.getMap();
      baiduMap.setOnMapStatusChangeListener(this);
      baiduMap.setOnMapClickListener(this);
      uiSettings = baiduMap.getUiSettings(); 
      baiduMap.setOnMapTouchListener(this);
    }
    
    // 读取上一个界面传过来的bundle
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      startTimeString = bundle.getString("loadPolysonDetailStartTimeString");
      endTimeString = bundle.getString("loadPolysonDetailEndTimeString");
      todayStartString = bundle.getString("todayStartString");
      signalOnly = bundle.getBoolean("isSignalPolysonFlag");
      // The raw serialized point list is passed through MapGeoUtils.interpolatePoints, and the
      // result replaces the empty default list; it may be null, which the next lines and
      // loadPoints check.
      playPoints =   MapGeoUtils.interpolatePoints((List)bundle.getSerializable("latlngArrayList"));
     if(playPoints != null && playPoints.size() > 0){
       gcjPoints = playPoints.get(0).getGcj02PointArrayList(); 
     }
      Log.e("tag", ""+ endTimeString); 
    }
    // Delay in ms between steps. This matches the normal-speed button that was highlighted above.
    playSpeed = 200;  // 默认为普通速度
    
    // The message sent by loadPoints is queued on progressHandler2, not handled inside this call,
    // so routeImage is set below before ReplayHandler can act on it.
    loadPoints();
 
    routeImage = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.point));
  }
  @Override
  protected void initListeners() { 
    LinearLayout rootView = (LinearLayout) findViewById(R.id.change_day_layout); 
    //设置rootView的Touch监听
    rootView.setOnTouchListener(this); 
    //设置可长按
    rootView.setLongClickable(true); 
    gestureDetector = new GestureDetector(this, this);//创建手势检测器 
    //设置长按事件触发
    gestureDetector.setIsLongpressEnabled(true);
    
    
  }
  /**
   * Appends to latLngs without clearing it, so calling it a second time would break its alignment
   * with playPoints.
   */
  public void loadPoints() {
    if (playPoints != null && playPoints.size() > 0) {
      for (int i = 0; i < playPoints.size(); i++) {
        latLngs.add(new LatLng(playPoints.get(i).getLat(), playPoints.get(i).getLng()));
      }
      // arg1 = 1 signals ReplayHandler that loading has finished. An empty or null list only shows
      // the failure toast, and no message is sent.
      Message message = progressHandler2.obtainMessage(); 
      message.arg1 = 1;
      progressHandler2.sendMessage(message);
    } else { 
      ToastUtil.showMessage(this,"数据点载入失败");
    }
  }
  // 用于执行加载点完成后的逻辑操作
  private Handler progressHandler2 = new ReplayHandler(this);
  public void setListeners() {
    playButton.setOnClickListener(this);
    fastSpeedView.setOnClickListener(this);

    normalSpeedView.setOnClickListener(this);

    slowSpeedView.setOnClickListener(this);
    timeText.setOnClickListener(this);
    labelText.setOnClickListener(this);
    progressBar.setOnClickListener(this);
    progressBar.setOnSeekBarChangeListener(this);
    // setOnClickListener makes a view clickable even with a null listener, so taps on the control
    // bar stop there instead of reaching the map below.
    controlLayout.setOnClickListener(null);
    backButton.setOnClickListener(this);
  }
  /**
   * AppConfig.enabled == true means paused. A tap while paused switches to the stop icon and posts
   * playRunnable at once; a tap while playing pauses and cancels the pending runnable.
   */
  public void togglePlayback() {
    if (AppConfig.enabled) {		// 暂停了，点击播放
      AppConfig.enabled = false;
      playButton.setImageResource(R.drawable.ic_stop_play);
      if (latLngs.size() > 0) {		// 有线路可以回放
        // When the bar is already at its maximum, playback first rewinds: progress 0, played
        // segments and markers removed, and the time text reset to the first point.
        if (progressBar.getProgress() == progressBar.getMax()) {        		
          // setProgress(0) triggers onProgressChanged with fromUser false, which clears both
          // played lists and draws nothing because progress is 0.
          progressBar.setProgress(0);
          playing = false;
          if(polylines != null ){ 
            MapGeoUtils.removePolylines(polylines, playedLatLngs, 0);
          }
          AppConfig.enabled = true;
        // The second formatTimestamp argument is true when the track starts before today's start.
        if (Long.parseLong(startTimeString) < Long.parseLong(todayStartString)) {
          timeText.setText(DateUtils.formatTimestamp(playPoints.get(0).getLocationTime(), true));
        } else {
          timeText.setText(DateUtils.formatTimestamp(playPoints.get(0).getLocationTime(), false));
        }
          if (!playing) {
            if (currentMarker != null) 
              currentMarker.remove();
            if (previousMarker != null)
              previousMarker.remove();
            removeMarkers(stopMarkers);
          }
          
        }
        handler.postDelayed(playRunnable,0); 
      }
    } else {                                     				// 正在播放，点击暂停
      AppConfig.enabled = true;
      playButton.setImageResource(R.drawable.ic_start_play);
      handler.removeCallbacks(playRunnable);
    }
  }

  /**
   * Saves the current rotation and zoom before stopping, so a later moveCameraTo restores the same
   * view.
   */
  public void saveMapState() {
    if(baiduMap != null){
     // 设置参数
     MapStatus ms=baiduMap.getMapStatus();
     mapRotation3= ms.rotate;
     mapZoom = ms.zoom;
    }
    stopPlayback();  
  }
  /**
   * Null checks are needed because exitReplay and onDestroy set handler to null.
   */
  public void stopPlayback() {
    AppConfig.enabled = true;
    if (playButton != null)
      playButton.setImageResource(R.drawable.ic_start_play);
    if (null != handler) 
      handler.removeCallbacks(playRunnable);
  }
  public void unregisterReplayReceiver() {
    if (replayReceiver != null) 
      unregisterReceiver(replayReceiver);
  }
  /**
   * Builds a bounds box that contains the four corner points, covers it with routeImage at
   * transparency 0, and moves the map centre to the box centre. The status is set directly,
   * without animation, and zoom is unchanged.
   */
  public void drawBoundsOverlay() { 		
    LatLng gcjLatLng1= new LatLng(gcjPoints.get(0).getLat(),gcjPoints.get(0).getLng());
    LatLng gcjLatLng2= new LatLng(gcjPoints.get(1).getLat(),gcjPoints.get(1).getLng());
    LatLng gcjLatLng3= new LatLng(gcjPoints.get(2).getLat(),gcjPoints.get(2).getLng());
    LatLng gcjLatLng4= new LatLng(gcjPoints.get(3).getLat(),gcjPoints.get(3).getLng());
    //用于构建地图显示的地理范围
     LatLngBounds bounds =new LatLngBounds.Builder()
                 .include(gcjLatLng1)
                 .include(gcjLatLng2)
                 .include(gcjLatLng3)
                 .include(gcjLatLng4)
                 .build();
    
     GroundOverlayOptions  groundoverlay = new GroundOverlayOptions()
    .positionFromBounds(bounds).image(routeImage)
    .transparency(0);//透明度
    
    baiduMap.addOverlay(groundoverlay); 
      MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
      baiduMap.setMapStatus(update);

  }
  /**
   * Detaches the SeekBar listeners so that no further progress events redraw the map, cancels
   * playback, and finishes the activity.
   */
  public  void exitReplay(){
    playing = false;
    AppConfig.enabled = true;
    if (progressBar != null) {
      progressBar.setOnClickListener(null);
      progressBar.setOnSeekBarChangeListener(null);
    }

    if (null != handler) {
      handler.removeCallbacks(playRunnable);
      // After this line, any code that uses handler must null-check it.
      handler = null;
    } 
    if (app != null) 
      app.removeActivity(this);
    finish();
  }
@Override
public void onClick(View v) {
  switch(v.getId())
  {
  case R.id.replay_fast_speed:
    fastSpeedView.setBackgroundResource(R.drawable.ic_speed_checked);
    normalSpeedView.setBackgroundResource(R.drawable.ic_speed);
    slowSpeedView.setBackgroundResource(R.drawable.ic_speed);
    fastSpeedView.setTextColor(resources.getColor(R.color.dimgray));
    normalSpeedView.setTextColor(resources.getColor(R.color.indianred));
    slowSpeedView.setTextColor(resources.getColor(R.color.indianred));

    // Speed values are the delay between steps in ms: fast 100, normal 200, slow 300. The chosen
    // button gets the checked background and dimgray text, and the others revert.
    playSpeed = 100;

    break;   
  case  R.id.replay_normal_speed:
    fastSpeedView.setBackgroundResource(R.drawable.ic_speed);
    normalSpeedView.setBackgroundResource(R.drawable.ic_speed_checked);
    slowSpeedView.setBackgroundResource(R.drawable.ic_speed);

    playSpeed = 200;
    fastSpeedView.setTextColor(resources.getColor(R.color.indianred));
    normalSpeedView.setTextColor(resources.getColor(R.color.dimgray));
    slowSpeedView.setTextColor(resources.getColor(R.color.indianred));

    break;
  case R.id.replay_slow_speed:
    fastSpeedView.setBackgroundResource(R.drawable.ic_speed);
    normalSpeedView.setBackgroundResource(R.drawable.ic_speed);
    slowSpeedView.setBackgroundResource(R.drawable.ic_speed_checked);
    fastSpeedView.setTextColor(resources.getColor(R.color.indianred));
    normalSpeedView.setTextColor(resources.getColor(R.color.indianred));
    slowSpeedView.setTextColor(resources.getColor(R.color.dimgray));
    playSpeed = 300;
    break; 
  // The play button toggles between play and pause; the header back button runs the same exit as
  // the Back key.
  case R.id.play_button:
    togglePlayback();
    break;
  case R.id.header_back_button:
    exitReplay();
    break; 
  default:
    break;
    }
  }
@Override
public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
  boolean result = false ;
  // A fling closes the screen only when it moves right by more than startCount / 1.4 pixels: with
  // startCount 700, the threshold is 500. mapZoomLevel and mapRotation only hold the two x
  // positions here.
  int distance = (int) (LeXingApplation.startCount / 1.4f) ; 
  mapZoomLevel = e1.getX();
  mapRotation = e2.getX();
  if (mapRotation - mapZoomLevel > distance) {// 当手指向右拖动时
    finish();
    result = true ;
  }
  return result;
}
@Override
public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  // Only code-driven changes, such as those from the playback runnable or setProgress, are handled
  // here; drags by the user are handled in onStopTrackingTouch.
  if (!fromUser) {
    playedLatLngs.clear();
    playedPoints.clear();
    if (progress != 0) {
      // Rebuilds the played prefix from scratch: with progress 3, it holds points 0, 1 and 2, and
      // drawPlayedRoute then adds only segment 2.
      for (int i = 0; i < seekBar.getProgress(); i++) {
        playedLatLngs.add(latLngs.get(i));
        playedPoints.add(playPoints.get(i));
      }
      drawPlayedRoute(playedLatLngs, progress, true);
    }

    // Blocks the calling thread for 100 ms on every code-driven change.
    try {
      Thread.sleep(100);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    // The time text changes only once at least two points have been played; a single point leaves
    // the previous text.
    if (playedPoints.size() > 1) {
      if (Long.parseLong(startTimeString) < Long.parseLong(todayStartString)) {
        timeText.setText(DateUtils.formatTimestamp(playedPoints.get(playedPoints.size() - 1).getLocationTime(), true));
      } else {
        timeText.setText(DateUtils.formatTimestamp(playedPoints.get(playedPoints.size() - 1).getLocationTime(), false));
      }
    }
  }
}
@Override
public void onStartTrackingTouch(SeekBar seekBar) {
 
}
@Override
public void onStopTrackingTouch(SeekBar seekBar) {
  playedLatLngs.clear();
  playedPoints.clear();
  // A drag that ends at k > 0 removes the old played segments, rebuilds the first k points and
  // redraws all their segments. A drag that ends at 0 clears the segments and markers, resets the
  // time text and returns the camera to the first point.
  int progress = seekBar.getProgress();
  if (progress != 0) {
    if(polylines != null ){ 
      MapGeoUtils.removePolylines(polylines, playedLatLngs, progress);
    }
    for (int i = 0; i < seekBar.getProgress(); i++) {
      playedLatLngs.add(latLngs.get(i));
      playedPoints.add(playPoints.get(i));
    }
    // false makes drawPlayedRoute redraw every segment from index 0, because all of them were
    // removed just above.
    drawPlayedRoute(playedLatLngs, progress , false);

  } else
  {
    if(polylines != null ){ 
      MapGeoUtils.removePolylines(polylines, playedLatLngs, 0);
      timeText.setText(DateUtils.formatTimestamp(playPoints.get(0).getLocationTime(), Long.parseLong(startTimeString) < Long.parseLong(todayStartString)));
    }
    if (currentMarker != null) 
      currentMarker.remove();
    if (previousMarker != null)
      previousMarker.remove();
    if (stopMarker != null)
      stopMarker.remove();
    if(oldStopMarkers != null )
      removeMarkers(oldStopMarkers);
    if(stopMarkers != null )
      removeMarkers(stopMarkers);
    moveCameraTo(latLngs.get(0));
  }

  // Applies only when more than one point has been played, so it shows the time of the newest
  // played point after a seek.
  if (playedPoints.size() > 1) {
    if (Long.parseLong(startTimeString) < Long.parseLong(todayStartString)) {
      timeText.setText(DateUtils.formatTimestamp(playedPoints.get(playedPoints.size() - 1).getLocationTime(), true));
    } else {
      timeText.setText(DateUtils.formatTimestamp(playedPoints.get(playedPoints.size() - 1).getLocationTime(), false));
    }
  }

}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) { 
    // Back is consumed and runs exitReplay; all other keys return false.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      exitReplay();
      return true;
    }
  return false;
}

@Override
public void onMapClick(LatLng point) {
 
}
@Override
public boolean onMapPoiClick(MapPoi poi) { 
  return false;
}
@Override
public void onMapStatusChange(MapStatus status) {
  
}
@Override
public void onMapStatusChangeFinish(MapStatus status) {
  // Saving the final rotation and zoom after each map gesture lets moveCameraTo keep the user's
  // view while the replay follows the track.
  mapRotation3= status.rotate;
  mapZoom = status.zoom; 
}
@Override
public void onMapStatusChangeStart(MapStatus status) {
  
}
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    playing = true;
    // The order matters: initViews must run before configureLocation, which needs uiSettings and
    // endTimeString, and before setListeners, which needs the views.
    registerStatusReceiver(); // 注册相关广播
    readScreenSize();
    initViews();
    configureLocation();
    setListeners();
    // 向应用中增加当前的Activity对象
    if (!app.hasActivity("com.soltavex.lac.activity.PolysonReplayActivity")) {
      app.addActivity(this);
    }
    if (app == null) 
      app = (LeXingApplation) getApplication();
    if (coreUserInfo == null) 
      coreUserInfo = app.getUserInfo();
  }
  @Override
  protected void onDestroy() {
    // Same teardown as exitReplay, plus unregistering the replay receiver and the call-state
    // listener and destroying the map.
    playing = false;
    AppConfig.enabled = true;
    if (progressBar != null) {
      progressBar.setOnClickListener(null);
      progressBar.setOnSeekBarChangeListener(null);
    }

    if (null != handler) {
      handler.removeCallbacks(playRunnable);
      handler = null;
    } 
    unregisterReplayReceiver();
    // LISTEN_NONE stops the call-state callbacks that initViews started.
    if (telephonyManager2 != null)
      telephonyManager2.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

    if (mapView != null)
      mapView.onDestroy();
    if (app != null)
      app.removeActivity(this);
    super.onDestroy();
  }
  @Override
  protected void onPause()
  { 
    super.onPause();
    // The MapView is paused and resumed together with the activity, and the Home-key receiver is
    // unregistered here and registered again in onResume.
    mapView.onPause();
    unregisterHomeKeyReceiver(this);
  }
  @Override
  protected void onResume() {
    super.onResume();
    mapView.onResume();
    registerHomeKeyReceiver(this);
  } 
  @Override
  public void onTouch(MotionEvent event) { 
 // 设置参数
   if(baiduMap != null){
    // Saves the map's rotation and zoom on each map touch, in the same way as
    // onMapStatusChangeFinish.
    MapStatus ms=baiduMap.getMapStatus();
    mapRotation3= ms.rotate;
    mapZoom = ms.zoom; 
   }
  }
}
