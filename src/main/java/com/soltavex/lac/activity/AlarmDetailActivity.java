/*
 * Shows one alarm message, received as the "lastMsg" intent extra, on a map: it loads that
 * message's trajectory points from the server or from the app cache, draws them as a polyline with
 * typed markers, and shows an info panel when a marker is tapped. onCreate reads the message, then
 * binds views, gets the map, configures it and attaches listeners, in that order. onResume either
 * hands loading to the dataCache executor when primaryFlag is set, or takes cached points and
 * posts to pollStartHandler, which starts a Timer only when the shared resultCode equals 10001.
 * Each poll tick posts to handler3, which redraws the trajectory from the cache. The static fields
 * rotate and defaltlevel carry the last map rotation and zoom into every later camera move.
 */
package com.soltavex.lac.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.bean.Msg;
import com.soltavex.lac.bean.PolysonPlayPoint;
import com.soltavex.lac.cache.BitmapUtil;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmDetailActivity extends BaseLexingActivity implements View.OnClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener
{
	MapView mapView;
	private BaiduMap mapMain;
	private UiSettings settingMain;
	private LinearLayout infoLayout;
	private ImageView closeButton;
	String longitude, latitude, name, address;
	/**
	 * Static zoom level shared by all instances; onCreate resets it to 16 and saveMapState
	 * overwrites it with the live zoom.
	 */
	private static float defaltlevel;
	/**
	 * Static rotation in degrees; saveMapState updates it and the close button resets it to 0, so
	 * it is not reset on a new instance.
	 */
	private static float rotate;
	
	
	/**
	 * Trajectory points for the current message, read from the app cache by message id; onDestroy
	 * clears it.
	 */
	ArrayList<PolysonPlayPoint> positions;
	
	
	
	/**
	 * Starts empty rather than null so hasUnreadMessage has a string to compare when no message
	 * arrives.
	 */
	private String category = "";
	int defaultIcon = R.drawable.baidu_tgtd_icon_autotrace;
	
	/**
	 * Static; a new receiver replaces it on every onResume, and onPause unregisters it.
	 */
	private static AlarmDetailHomeKeyReceiver mHomeKeyReceiver = null;
	
	
	
	/**
	 * Null when the intent carries no "lastMsg" extra; most paths check this before use.
	 */
	LastMsg lastMsg;
	
	// 记录请求是否成功
	static int resultCode = 0;
	//timer
	private Timer timer;
	/**
	 * Cancelled together with timer in onDestroy so no tick fires after the map is destroyed.
	 */
	private AlarmPollTask timerTask;
	
	
	
	/**
	 * Ignores the message content and reads the static resultCode instead; only a value of 10001
	 * replaces any running timer with a new poll.
	 */
	Handler pollStartHandler = new Handler() {
        public void handleMessage(Message msg) {
     
        	Log.e("tag", "handle");
        	if (resultCode==10001) {
        	
        		// Cancelling the old timer first keeps at most one poll timer per activity.
        		if (timer != null) {
        			timer.cancel();
        		}
        		timer = new Timer();
				timerTask = new AlarmPollTask(AlarmDetailActivity.this, handler3);
				 
				// First tick after 10 ms, then at the fixed interval returned by
				// LeXingApplation.getTimerInterval('t').
				timer.scheduleAtFixedRate(timerTask, 10l, LeXingApplation.getTimerInterval('t'));
					
						
			
        		}	
        }
    };
   

    /**
     * Both handlers are built with this activity so they can call back into it.
     */
    Handler refreshHandler = new AlarmDetailRefreshHandler(this);
    Handler messageHandler2 = new AlarmDetailHandler(this);

    /**
     * Handler() binds to the looper of the thread creating the activity, so each tick from
     * AlarmPollTask redraws on that thread.
     */
    Handler handler3 = new Handler() {
        public void handleMessage(Message msg) {
        	refreshTrajectory();

        }
    };
    
	
	
	@Override
	protected void initData()
	{
		// Supplies the layout and title resources through the inherited layoutId and titleResId
		// fields.
		layoutId = R.layout.alarm_detail_layout;
		titleResId = R.string.alarm_detail_page_title;
	}

	/**
	 * The MapView must have at least two children, or removeViewAt(1) throws
	 * IndexOutOfBoundsException.
	 */
	public void bindViews()
	{
		mapView = (MapView) findViewById(R.id.alarm_detail_map_view);
		infoLayout = (LinearLayout) findViewById(R.id.alarm_detail_info_layout);
		closeButton = (ImageView) findViewById(R.id.alarm_detail_info_close_button);
		

		// 移除地图的第二个子视图
		mapView.removeViewAt(1);

	}

	
	
	/**
	* 绑定基本的监听事件
	*/
	public void bindMapListeners()
	{
		// Requires initMap to have run; mapMain is null before that.
		mapMain.setOnMapStatusChangeListener(this);
		mapMain.setOnMarkerClickListener(this);
		mapMain.setOnMapClickListener(this);
		
		infoLayout.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	/**
	 * 初始化地图
	 * **/
	private void initMap()
	{
		// The map is fetched only once, and settingMain comes from that same map, which
		// configureLocation needs.
		if (mapMain == null)
		{
			mapMain = mapView.getMap();
			settingMain = mapMain.getUiSettings();
		}
	}

	/**
	 * 加载图标
	 * 
	 * @param position
	 * @param title
	 * @param content
	 */
	
	private void addBitmapMarker(LatLng position, String title, String content,int res)
	{
		// Decodes the resource at full size in RGB_565, which uses 2 bytes per pixel.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		
		ArrayList<BitmapDescriptor> bitmapList=new ArrayList<BitmapDescriptor>();
		bitmapList.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
				 res, options)));
		 
		// An anchor of (0.5, 1.0) puts the icon's bottom centre on the position; the title is
		// stored as "title,content", which showMarkerInfo later splits on commas.
		MarkerOptions overlayOptions = new MarkerOptions()
			.anchor(0.5f, 1.0f)
			.position(position)
			.title(title + "," + content)
			.perspective(true)
			.draggable(false);
		
		
		overlayOptions.icon(bitmapList.get(0));
		mapMain.addOverlay(overlayOptions);
		
	}

	/**
	* 获取轨迹数据
	* @return 轨迹点
	*/

	public ArrayList<PolysonPlayPoint> fetchTrajectory(){
		// The early exits return an empty list. When the status is 10001 it returns
		// parseTrajectory's result, which is null if the JSON could not be read.
		CoreUserInfo userInfo = app.getUserInfo();
		ArrayList<PolysonPlayPoint> AlarmPoints =new  ArrayList<PolysonPlayPoint>();
		// Resets the shared status so a stale 10001 cannot start polling when the request is
		// skipped or fails.
		resultCode = 0;
		
		if (lastMsg == null || !LeXingApplation.firstRun
				|| userInfo == null) {
			return AlarmPoints;
		}
		String key = userInfo.getLexingKey();
		if(app.getEbikeBaseList()==null||app.getEbikeBaseList().size()==0){
			return AlarmPoints;
			
		}
		// Only the first ebike in the app's list is queried.
		EbikeInfo ebikeInfo = app.getEbikeBaseList().get(0);
		String ebikeId ="";
		ebikeId = ebikeInfo.getId();
		Map<String, Object> result = null;
		
		// The path carries the user id, the ebike id and the message id, in that order.
		if(!DisplayUtils.isBlank(key)&&!DisplayUtils.isBlank(ebikeId)){
			
			//轨迹事件接口
			result = ApiClient.get(key, MessageFormat
					.format("/trajectory/event/{0}/ebike/{1}/event/{2}.json?coord_type=2",
							userInfo.getUserId(),ebikeId,
							lastMsg.getId()), null);
			
			
		}
		
		
		
		
		
		// The body is parsed only when the status header parses to 10001; any other status leaves
		// the empty list.
		if(result!=null){
			//判读轨迹事件数据是否请求成功
			resultCode = StringHelper.parseIntOrDefault(result
					.get(ResponseKeys.statusHeader));
			if (resultCode == 10001) {

				AlarmPoints=	parseTrajectory(StringHelper
	    				.trimToText(result.get(ResponseKeys.bodyHeader)));
				
				}
			
			
			
			}

		return AlarmPoints;
		
       
	}

	
	 /**
	  * A JSONException, including one from a missing "trajectory" key, is printed and the method
	  * returns null. A non-empty result replaces the app's point cache, is stored under the
	  * message id, and the whole id-to-points map is written to preferences as JSON while holding
	  * the prefs lock.
	  */
	 public ArrayList<PolysonPlayPoint> parseTrajectory(String json) {
		 	ArrayList<PolysonPlayPoint> points=null;
	        JSONObject jo = null;
	        try {
	            jo = new JSONObject(json);

	            if (jo != null) {
	                points = JsonUtils.parseAlarmPointList(jo.get("trajectory").toString());
	                if(points!=null&&points.size()>0){

	                	 /*--修改内存缓存变量----*/
	                	app.setPointCache(points);
	                	// cacheAlarmPolyPoints returns the full map, so every cached trajectory is
	                	// persisted, not just this one.
	                	HashMap<String, ArrayList<PolysonPlayPoint>> cachedPolyPoints = app
	                			.cacheAlarmPolyPoints(lastMsg.getId(), points);
	                	/*--修改持久缓存 Preference----*/
	                	synchronized (prefs) {
	                		String toJsonstr =JsonUtils
	                				.toJsonString(cachedPolyPoints);
	                		PreferenceWriter.saveAlarmPolyPointMap(
	                        			prefs, toJsonstr);

	                	}
	                	
		                
	                }
	                }

	        } catch (JSONException e1) {
	            e1.printStackTrace();
	        }
	        return points;

	    }
	

	/**
	 * 地图设置
	 * **/

	public void configureLocation()
	{
		// Requires initMap first, because mapMain and settingMain are dereferenced here.
		backButton.setVisibility(View.GONE);
		mapMain.setMyLocationEnabled(true);
		mapView.showZoomControls(false);

		settingMain.setCompassEnabled(false);
		// The individual gesture switches that follow set the same flags to true again.
		settingMain.setAllGesturesEnabled(true);
		
		settingMain.setOverlookingGesturesEnabled(true);
		
		settingMain.setRotateGesturesEnabled(true);

		settingMain.setScrollGesturesEnabled(true);
		
		settingMain.setZoomGesturesEnabled(true);
		
		
		
	}

	/**
	 * 重新加载轨迹
	 * 
	 * *****/
	public void reloadTrajectory(int iconID){
		
		
		// All overlays are cleared first; if the cache holds fewer than two points, the map is
		// left empty.
		if(mapMain!=null)
		{
			mapMain.clear();
			positions = app.getAlarmPolyPoints(lastMsg.getId().trim());
			if(positions == null || positions.size() < 2)
			{
				return;
			}
			drawTrajectory(positions, iconID);
			
		}
		
	}
	
	
	/*****
	 * 画轨迹
	 * */
	public void drawTrajectory(ArrayList<PolysonPlayPoint> pointlist,int res) {
		//将点转成经纬度结构
		points = new ArrayList<LatLng>();
		// Fills the field points, which handleAlarmClick and refreshTrajectory later read for the
		// last position.
		for (int i = 0; i < pointlist.size(); i++) {
			points.add(new LatLng(pointlist.get(i).getLat(), pointlist.get(i).getLng()));
		}
	
		if (pointlist != null && pointlist.size() != 0) {
		// Markers are drawn even for a single point, while the polyline and camera move below need
		// at least two.
		addTrajectoryMarkers(points,pointlist, res);
		}
		
		if (mapMain == null || points == null || points.size() == 0
				|| points.size() < 2) {
			return;
		}
			
		PolylineOptions overlayOptions = new PolylineOptions().points(points);
		overlayOptions.color(getResources().getColor(R.color.alarm_polyline_color));
		// A width of 8 pixels; the colour comes from R.color.alarm_polyline_color.
		overlayOptions.width(8);
		mapMain.addOverlay(overlayOptions);
		
		
		
		// Centres on the last point using the saved rotation and zoom.
		LatLng position = points.get(points.size() - 1);
		if (position != null) {
			
			
			animateMapToPoint(mapMain, position.latitude,
					position.longitude, rotate, defaltlevel);
		}

		// Reached only on the two-or-more-point path; markers have already been added from these
		// bitmaps.
		BitmapUtil.recycle(startBitmap, stopBitmap,alarmBitmap);

	}
	
	
	
	//各轨迹点的Bitmap
	private Bitmap startBitmap;
	/**
	 * The three icon bitmaps are decoded again on each addTrajectoryMarkers call.
	 */
	private Bitmap stopBitmap;
	private Bitmap alarmBitmap;
	
	
	/**
	 * 绘制轨迹点
	 * 
	 * @param latLngs
	 *            :绘制点集
	 * */

	public void addTrajectoryMarkers(final ArrayList<LatLng> latLngs, final ArrayList<PolysonPlayPoint> points,int res)
	{
		// Declared outside the loop, so a type 2, 4 or 5 point with a blank time keeps the title
		// of the previously handled point, or "" for the first.
		String markTitle = "";
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;

		
		
		ArrayList<BitmapDescriptor> bitmapList=new ArrayList<BitmapDescriptor>();
		// The three bitmaps overwrite any earlier entries under the keys bitmap1 to bitmap3 in the
		// app-wide cache.
		HashMap<String, Bitmap> map2 = app.getBitmapCache();
		
		startBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.baidu_start_icon_dingwei, options);
		stopBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.baidu_stop_icon_dingwei, options);
		alarmBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.baidu_tgtd_icon_dingwei, options);
		
		map2.put("bitmap1", startBitmap);
		map2.put("bitmap2", stopBitmap);
		map2.put("bitmap3", alarmBitmap);
		
		
		
		
		
		// Index 0 is start, 1 is stop and 2 is alarm; types 3, 4 and 5 all use index 2.
		bitmapList.add(BitmapDescriptorFactory.fromBitmap(startBitmap));
		bitmapList.add(BitmapDescriptorFactory.fromBitmap(stopBitmap));
		bitmapList.add(BitmapDescriptorFactory.fromBitmap(alarmBitmap));
		
		
		// Walks from last to first. latLngs and points must have the same size and order, which
		// drawTrajectory ensures; a type outside 1 to 5 gets no marker.
		for (int i = latLngs.size() - 1; i >= 0; i--)
		{
			//-----------判断状态------
			if (points.get(i).type==1) {
				markTitle = "轨迹起始点,"+JsonUtils.formatSmartDate(points.get(i).getTime());	
				
				
				MarkerOptions options3 = createMarkerOptions(latLngs.get(i), bitmapList.get(0),
						points.get(i).getBdAddr(), markTitle, 1.0f);
				mapMain.addOverlay(options3);
				
				
			}else if(points.get(i).type ==2){
				
				String time = points.get(i).getTime();
				if(!DisplayUtils.isBlank(time)){
					// The time is taken as seconds and throws NumberFormatException if it is not
					// all digits. Example: 125 gives "停车2分5秒", while 60 fails the >60 test and
					// gives "停车60秒".
					long timeLong = Long.parseLong(time);
					
					//----根据时长显示分秒
					if(timeLong>60){					
						markTitle = "中途停车位置,"+"停车"+timeLong/60+"分"+timeLong%60+"秒";
					}else{
						markTitle = "中途停车位置,"+"停车"+time+"秒";
					}
				}			
				
				MarkerOptions markerOptions2 = createMarkerOptions(latLngs.get(i), bitmapList.get(1),
						points.get(i).getBdAddr(), markTitle, 0.5f);
				mapMain.addOverlay(markerOptions2);
				
			}
			else  if (points.get(i).type==3) {
				markTitle = "报警时位置,"+JsonUtils.formatSmartDate(points.get(i).getTime());	
				
				
				MarkerOptions markerOptions3 = createMarkerOptions(latLngs.get(i), bitmapList.get(2),
						points.get(i).getBdAddr(), markTitle, 1.0f);
				mapMain.addOverlay(markerOptions3);
			}	
			else if (points.get(i).type==4) {
					String time = points.get(i).getTime();
					if(!DisplayUtils.isBlank(time)){
						
						markTitle = "当前位置,"+JsonUtils.formatSmartDate(time);	
					}
				
				
				
				MarkerOptions markerOptions4 = createMarkerOptions(latLngs.get(i), bitmapList.get(2),
						points.get(i).getBdAddr(), markTitle, 1.0f);
				mapMain.addOverlay(markerOptions4);
			}
				else if (points.get(i).type==5) {
					
					
					String time = points.get(i).getTime();
					if(!DisplayUtils.isBlank(time)){
						
						markTitle = "报警2小时后位置,"+JsonUtils.formatSmartDate(time);	
					}
					
					MarkerOptions markerOptions5 = createMarkerOptions(latLngs.get(i), bitmapList.get(2),
							points.get(i).getBdAddr(), markTitle, 1.0f);
					mapMain.addOverlay(markerOptions5);
					
					
				}
			
			
		}
		
	}
	

	/**
	 * 显示地图上的点信息
	 * **/
	public void showMarkerInfo(Marker marker)
	{
		// The view is appended; onMarkerClick clears the panel before calling this.
		LayoutInflater layoutInflater = this.getLayoutInflater();
		View alarmView = layoutInflater.inflate(R.layout.app_alarm_monitor_tips_layout, null);

		TextView tv_title = (TextView) alarmView.findViewById(R.id.my_monitor_tips_title);
		TextView tv_address = (TextView) alarmView.findViewById(R.id.my_monitor_tips_address);
		TextView tv_time = (TextView) alarmView.findViewById(R.id.my_monitor_tips_bac);
		String title = marker.getTitle();
		String[] infos = title.split(",");
		// Only a title with exactly three parts fills the views: "A,B,C" shows B as the title, A
		// as the address and C as the time. Otherwise the layout's default text stays.
		if (infos != null && infos.length == 3)
		{
			tv_title.setText(infos[1]);
			tv_address.setText(infos[0]);
			tv_time.setText(infos[2]);
		}
		infoLayout.addView(alarmView);
		infoLayout.setVisibility(View.VISIBLE);
	}

	
    
	/**显示最后的消息内容**/
	
	public void showLastMsgInfo(LastMsg lastMsg){
		
		// Replaces the panel content but does not change its visibility.
		infoLayout.removeAllViews();
		LayoutInflater layoutInflater = this.getLayoutInflater();
		View alarmView = layoutInflater.inflate(
				R.layout.app_alarm_monitor_tips_layout, null);

		TextView tv_title = (TextView) alarmView
				.findViewById(R.id.my_monitor_tips_title);
		TextView tv_address = (TextView) alarmView
				.findViewById(R.id.my_monitor_tips_address);
		TextView tv_time = (TextView) alarmView
				.findViewById(R.id.my_monitor_tips_bac);
		// The address comes from the parameter, while the category test below reads the field
		// this.lastMsg.
		tv_address.setText(lastMsg.getMsgDetails().getBdAddr());
		
		
		//设置标题
		if (109001 == StringHelper.parseIntOrDefault(this.lastMsg.getCategory())||109002 == StringHelper.parseIntOrDefault(this.lastMsg.getCategory())) {
			tv_title.setText("设备断电位置");	
		}else {
			tv_title.setText("设备断电位置");	
		}
		
		// getVersion is parsed by formatTime as a millisecond timestamp.
		tv_time.setText(formatTime(lastMsg.getVersion()));
		
		
		infoLayout.addView(alarmView);
	}
	
	
	
	/**
	* 格式化时间格式为 xx月xx日 xx:xx
	* @param timeValue 毫秒时间戳
	* @return 格式化后的时间
	*/

public String formatTime(String timeValue){
	
		// Throws NumberFormatException for a non-numeric value, and uses the default locale and
		// time zone.
		GregorianCalendar calendar = new GregorianCalendar();
		long time = Long.parseLong(timeValue);
			calendar.setTime(new Date(time));
			
            SimpleDateFormat formatter = new SimpleDateFormat(
                                                        "MM-dd HH:mm");
           String dataValue = formatter.format(calendar.getTime());
           Log.e("tag", dataValue);
           String[] temps = dataValue.split(" ");
			// Example: a timestamp formatted as "03-07 14:05" becomes "03月07日 14:05".
			if(temps!= null && temps.length == 2){
				String[] temps3 = temps[0].split("-");
				if(temps3 != null && temps3.length > 0 && temps3.length <=2){
					dataValue =  temps3[0]+"月"+temps3[1]+"日 "+temps[1];
				}
			}
            
            return dataValue;
}
	
	
	
	/**
	 * 移动定位点
	 * 
	 * @param lat
	 *            :纬度
	 * @param lng
	 *            :经度
	 */
	public void moveToLocation(String lat, String lng)
	{
		// Blank input is ignored; parseDouble throws on text that is not a number. Latitude comes
		// first, matching the parameter order.
		if (DisplayUtils.isBlank(lng) || DisplayUtils.isBlank(lat))
		{
			return;
		}

		double lng_d = Double.parseDouble(lng);
		double lat_d = Double.parseDouble(lat);

		animateMapToPoint(mapMain, lat_d, lng_d, rotate, defaltlevel);
	}

	/**
	 * 加载地图的marker标记
	 * 
	 * @param lng
	 *            :经度(LatLng.lng)
	 * @param lat
	 *            :纬度(LatLng.lat)
	 * @param title
	 *            :marker的标题
	 * @param content
	 *            :marker的内容
	 */
	
	public void addLocationMarker(String lng, String lat, String title, String content,int res)
	{
		// Only null is rejected, so a blank string reaches parseDouble. The arguments arrive as
		// lng, lat but LatLng is built as (lat, lng).
		if (lng == null || lat == null)
		{
			return;
		}
		double lng_d = Double.parseDouble(lng);
		double lat_d = Double.parseDouble(lat);
		addBitmapMarker(new LatLng(lat_d, lng_d), title, content,res);
	}
	
	
	
	
	
	
	/**
	 * Null until the first drawTrajectory call.
	 */
	private ArrayList<LatLng> points;
	

	@Override
	public void onMapStatusChangeStart(MapStatus arg0)
	{

	}

	@Override
	public void onMapStatusChange(MapStatus arg0)
	{

	}

	/**
	 * Storing rotation and zoom after each gesture makes later camera moves keep the user's view.
	 */
	@Override
	public void onMapStatusChangeFinish(MapStatus status)
	{
		saveMapState();
	}

	/**
	 * Categories 109001 and 109002 show the tapped marker's own title, while "110001" (compared as
	 * a string) shows the message details. Returning false lets the map also run its default
	 * marker handling.
	 */
	@Override
	public boolean onMarkerClick(Marker marker)
	{
		infoLayout.removeAllViews();
			
		if (lastMsg != null) {
			
			if (109001 == StringHelper.parseIntOrDefault(lastMsg.getCategory())||109002 == StringHelper.parseIntOrDefault(lastMsg.getCategory())) {
				showMarkerInfo(marker);
				
			}else if (lastMsg.getCategory().equals("110001")) {
				
				showLastMsgInfo(lastMsg);
			}	
		}

		return false;
	}

	@Override
	public void onMapClick(LatLng arg0)
	{
		
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0)
	{
		// Returning false leaves point-of-interest taps to the map's default handling.
		return false;
	}
	
	
	
	

	/**
	 * 注册 HOME 键广播接收者
	 * 
	 * @param context
	 */
	
	public void registerHomeKeyReceiver(Context context) 
	{
		// Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when the Home key
		// is pressed.
		Log.i("tag", "registerHomeKeyReceiver");
		mHomeKeyReceiver = new AlarmDetailHomeKeyReceiver(this);
		final IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, homeFilter);

	}
	
	/**
	* 取消注册 HOME 键广播接收者
	* @param context
	*/
	
	public void unregisterHomeKeyReceiver(Context context) 
	{
		Log.i("tag", "unregisterHomeKeyReceiver");
		// The field is never cleared, so correct pairing relies on onResume and onPause
		// alternating.
		if (null != mHomeKeyReceiver)
		{
			context.unregisterReceiver(mHomeKeyReceiver);
		}
		return;
	}

	
	
	

	/**
	 * Back and Home return true after saving the map state, and back also finishes; every other
	 * key returns false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			saveMapState();
			finish();
		}
		else if (keyCode == KeyEvent.KEYCODE_HOME)
		{
			saveMapState();
		}
		else
		{
			handled = false;
		}
		return handled;
	}
	
	
	
	/**mapview的生命周期**/
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Forwards the lifecycle event to the MapView, which needs it.
		mapView.onResume();
		
		
		//注册home键
		registerHomeKeyReceiver(this);
		
		// 有未读消息时标记为已读
		if (BaseLexingActivity.primaryFlag && hasUnreadMessage(category)&&!DisplayUtils.isBlank(lastMsg.getType()))
		{

			// Runs only when primaryFlag is set, an unread message exists in this category and the
			// message type is not blank.
			new AlarmDetailLoadTask(this).execute(lastMsg.getType(), category);
			
		}
		
		if(BaseLexingActivity.primaryFlag){
			
			// With primaryFlag, the data load runs on the task executor. Otherwise cached points are
			// used and pollStartHandler decides whether to start polling.
			dataCache.execute(new AlarmDetailRunnable(this));
			
		}else{
			// With no message, positions keeps its previous value.
			if (lastMsg != null)
			{				 
				 		positions = app.getAlarmPolyPoints(lastMsg.getId().trim());
			}
		}
		

		
		if (!BaseLexingActivity.primaryFlag) {
			
			// Starting the timer from pollStartHandler happens only when primaryFlag is false.
			Message msg = pollStartHandler.obtainMessage();
			// At this point resultCode holds whatever the last request from any instance set,
			// because the field is static.
			pollStartHandler.sendMessage(msg);
		}
        
        
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Forwards the lifecycle event to the MapView.
		mapView.onPause();
		
		
		// 取消home键广播
		unregisterHomeKeyReceiver(this);
	}

	
	@Override
	public void onDestroy() {
		// The timer is cancelled only when a task exists, which matches pollStartHandler creating
		// both together.
		if(timerTask!=null)
    	  { 
    		  timerTask.cancel(); 
    	      timerTask=null;
    	      if (timer != null) {
    	    	  timer.cancel();
    	      }
    	      timer = null;
    	    
    		  
    	  }
	    if(positions!=null)
		{
	    	
	    	positions.clear();
	    	positions=null;
			
		}
	
		
		
		mNotificationManager = null;
		//移除activity的引用
		if (app != null)
		{
			// Pairs with the addActivity call in onCreate.
			app.removeActivity(this);
		}
	
		// The MapView is destroyed before the base class teardown.
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		
		super.onSaveInstanceState(outState);
		
	}

	/*
	 * 保存当前地图的旋转角度和缩放级别。
	 * */
	public void saveMapState() {
		// Requires mapMain to be non-null, so it must not run before initMap.
		MapStatus mapStatus = mapMain.getMapStatus();
        rotate = mapStatus.rotate;
		defaltlevel = mapStatus.zoom;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// Zoom resets on each creation, but rotate keeps the last saved value.
		defaltlevel = 16f;
		// The dismiss call appears only in handleAlarmClick's 110001 branch.
		DialogHelper.showLoading(this, "正在加载");
		
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			//获取传递过来的消息实例
			lastMsg  = (LastMsg) bundle.getSerializable("lastMsg");
			// The coordinate, name and address fields stay null when the message or its details
			// are missing.
			if (lastMsg != null && lastMsg.getMsgDetails() != null) {
				longitude = lastMsg.getMsgDetails().getLongitude();
				latitude = lastMsg.getMsgDetails().getLatitude();
				name = lastMsg.getMsgDetails().getName();
				address = lastMsg.getMsgDetails().getBdAddr();
				
				category = lastMsg.getCategory();
				
				
				if (109001 == StringHelper.parseIntOrDefault(lastMsg.getCategory())||109002 ==  StringHelper.parseIntOrDefault(lastMsg.getCategory())) {
					// titleText is used after super.onCreate; other categories leave the title
					// from titleResId.
					titleText.setText(getResources().getString(R.string.baidu_alarm_detail_title));
				}else if (110001 == StringHelper.parseIntOrDefault(lastMsg.getCategory())) {
					//设备断电
					titleText.setText(getResources().getString(R.string.baidu_power_down_title));
				}
			}

		}
		

		// 绑定视图
		bindViews();

		// 初始化百度地图
		initMap();

		// 配置地图的基本设置
		configureLocation();

		// 绑定Map监听
		bindMapListeners();
		
		// Registers only one instance of this class with the app, matched by class name.
		if (!app.hasActivity("com.soltavex.lac.activity.AlarmDetailActivity"))
		{
			app.addActivity(this);
		}
		
		
	    if (mNotificationManager == null)
		{
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		resetAlarmsIfNeeded();
		if (mNotificationManager != null)
		{
			mNotificationManager.cancel(1000);
		}
	}

	
	
	/**
	 * 检测是否有未读消息，来决定是否需要把消息更改为已读。
	 * @param str：未读消息的类型
	 * **/
	
	public boolean hasUnreadMessage(String str)
	{
		// Returns true at the first message whose last message category equals str and whose read
		// flag is "0". A null or empty list gives false.
		boolean flag = false;

		ArrayList<Msg> message_types = app.getMsgList();
		if (message_types == null || message_types.size() == 0)
		{
			return flag;
		}

		for (int i = 0; i < message_types.size(); i++)
		{
			if (str.equals(message_types.get(i).getLastMsg().getCategory()))
			{
				if ("0".equals(message_types.get(i).getLastMsg().getReadFlag()))
				{
					flag = true;
					break;
				}
			}
		}

		return flag;
	}
	
	
	

	/**
	 * 加载完成数据后的业务逻辑
	 * **/
	public void handleAlarmClick(){
		// For 109001 or 109002 it recentres on the last trajectory point when there are at least
		// two points. For 110001 it moves to the message coordinates, closes the loading dialog
		// and shows the info panel.
		if (lastMsg != null) {
			if (109001 == StringHelper.parseIntOrDefault(lastMsg.getCategory())||109002 == StringHelper.parseIntOrDefault(lastMsg.getCategory())) {
				if (points != null && points.size() > 1) {
					LatLng position = points.get(points.size() - 1);
					animateMapToPoint(mapMain, position.latitude,
							position.longitude, rotate, defaltlevel);
				}
				
			}else if (lastMsg.getCategory().equals("110001")) {
				moveToLocation(latitude, longitude);
				DialogHelper.dismissLoading();
				
			showLastMsgInfo(lastMsg);
				
			}
	
		}		
	}
	/**
	 * 标记消息为已读
	 * **/
	public void readAlarmMessage(String flag)
	{
		// Resets the shared resultCode first, so a failed or skipped request also clears any
		// earlier 10001 seen by pollStartHandler.
		Log.e("tag", "read  alarm-->>>");
		//请求前先将 resultCode重新赋值
		resultCode = 0;
		
		if (app == null)
		{
			return;
		}

		CoreUserInfo userInfo = app.getUserInfo();
		// Nothing is sent unless primaryFlag is set.
		if (DisplayUtils.isBlank(flag) || userInfo == null || !primaryFlag)
		{
			return;
		}
		
		// Sends a PUT with an empty object body; the status is only stored in resultCode, and a
		// 10001 triggers nothing further here.
		Map<String, Object> result = ApiClient.putJson(userInfo.getLexingKey(),
				MessageFormat.format("/msg/type/{0}/read.json", flag),
				new Object(), new Object[0]);
		
		if (result != null)
		{
			 resultCode = StringHelper.parseIntOrDefault(result.get(ResponseKeys.statusHeader));
			if (resultCode == 10001)
			{
			}
		}	
	}
	/**
	 * 更改本地缓存的消息已读标记
	 * **/
	@SuppressWarnings("unchecked")
	public void markMessagesRead(String type_str)
	{
		
		
		// Only the entry whose key equals type_str is changed: read flags "0" become "1" in place,
		// and the whole map is saved to preferences. An entry with an empty list is skipped.
		HashMap<String, ArrayList<LastMsg>> map = app.getMsgMap();
		if (map == null || map.size() <= 0)
		{
			return;
		}
		
		Set<Map.Entry<String, ArrayList<LastMsg>>> entrys = map.entrySet();
		if (entrys == null)
		{
			return;
		}
		Iterator<Map.Entry<String, ArrayList<LastMsg>>> it = entrys.iterator();
		
		while (it != null && it.hasNext())
		{
			Map.Entry<String, ArrayList<LastMsg>> entry = it.next();
			
			final String key = entry.getKey();
			if (type_str.equals(key))
			{
				ArrayList<LastMsg> lastmsgs = entry.getValue();
				
				if (lastmsgs == null || lastmsgs.size() <= 0)
				{
					continue;
				}
				
				for (int j = 0; j < lastmsgs.size(); j++)
				{
					if("0".equals(lastmsgs.get(j).getReadFlag()))
					{
						lastmsgs.get(j).setReadFlag("1");
					}
				}
				
				String jsonstr = JsonUtils.toJsonString(map);
				
				// ---修改持久缓存
				PreferenceWriter.saveMsgHashMap(app.preferences, jsonstr);
				// Sets the unread count to 0 only on the first Msg with that type, persists the
				// list, then returns.
				ArrayList<Msg> msgs = app.getMsgList();
				if (msgs == null || msgs.size() <= 0)
				{
					return;
				}
				for (int i = 0; i < msgs.size(); i++)
				{
					if (type_str.equals(msgs.get(i).getType()))
					{
						msgs.get(i).setUnreadCount(0);
						//内存缓存
						app.setMsgList(msgs);
						//---持久缓存
						PreferenceWriter.saveEbikeMessageArrayList(app.preferences, JsonUtils.toJsonString(msgs));
						return;
						
					}
				}
				
				return;
			}
		}
		
		
		
	}

	/**
	 * Listeners are attached in bindMapListeners instead.
	 */
	@Override
	protected void initListeners()
	{
		
	}

	
	
	@Override
	public void onClick(View v)
	{
		// Only the close button is handled; clicks on infoLayout fall through the switch.
		switch (v.getId()){
		
		// Resets rotation to 0, clears the panel, then handleAlarmClick recentres or reshows the
		// message info with no rotation.
		case R.id.alarm_detail_info_close_button:{
			
			//清除值
			rotate = 0f;
			infoLayout.removeAllViews();
			this.handleAlarmClick();
		}
		
		break;
		
		}
		
	}
	
	public void refreshTrajectory(){
		// Reads the cache on each poll tick and redraws only when it holds at least two points;
		// otherwise the current drawing stays.
		positions = app.getAlarmPolyPoints(lastMsg.getId().trim());
		 if (positions != null && positions.size()>1) {
			 
			//重新加载轨迹
			 mapMain.clear();
			 drawTrajectory(positions,defaultIcon);
			
			 // drawTrajectory already moved to the last point; this repeats the same camera move.
			 if (points != null) {
				 LatLng position = points.get(points.size() - 1);
				 animateMapToPoint(mapMain, position.latitude,
							position.longitude, rotate, defaltlevel);
			}
		 
			 
		 }
	}
   
}
