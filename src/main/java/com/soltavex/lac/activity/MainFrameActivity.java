/*
 * Runs the main screen: a Baidu map panel with the bike's live position or track, a panel of
 * device, mileage and riding-time figures, a message list and a settings panel. onCreate binds
 * views, then the map, then listeners, in that order, because each step dereferences what the
 * previous one assigned. onResume and the tab clicks choose a panel, and that panel reloads its
 * data from the LeXingApplation instance. The list fields here hold the latest snapshot of device,
 * bike, statistics and message data from that instance, and element 0 is the device or bike used
 * throughout. Map redraws clear the overlays, add markers and a polyline, then animate to a point
 * using the rotation and zoom saved from the user's last gesture.
 */
package com.soltavex.lac.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.adapter.MsgListAdapter;
import com.soltavex.lac.barcode2D.CaptureActivity;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.EbikeInsurance;
import com.soltavex.lac.bean.GPSDeviceInfo;
import com.soltavex.lac.bean.Insurance;
import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.bean.Msg;
import com.soltavex.lac.bean.PolysonPlayPoint;
import com.soltavex.lac.cache.BitmapUtil;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.push.WebSocketManager;
import com.soltavex.lac.service.GetDataProgressService;
import com.soltavex.lac.util.DateUtils;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.MapGeoUtils;
import com.soltavex.lac.util.PreferenceWriter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Main screen with four panels chosen by pageIndex (1 map, 2 track, 3 messages, 4 "me"). Each
 * tab click writes pageIndex into the current intent as "currentSelectabNum", and onResume reads
 * it back from there, so the panel survives leaving and coming back.
 */
public class MainFrameActivity extends BaseLexingActivity implements View.OnClickListener,
        BaiduMap.OnMapClickListener, BaiduMap.OnMapDoubleClickListener, BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapLongClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

    /**
     * Static, so it keeps pointing at the view found by the most recent initFields; updateBadges
     * and the fourth tab click show or hide it together with alarmBadgeIcon.
     */
    public static ImageView mainTrackIcon; // 报警图标、轨迹按钮图标
    public static boolean enabledFlag = true;
    public static boolean pendingFlag = false;
    /**
     * Bike base records from app.getEbikeBaseList(); only element 0 is read, for the displayed
     * name and the insurance list checked by updateDeviceView.
     */
    ArrayList<EbikeInfo> ebikeInfoList;
    /**
     * Statistics from app.getEbikeRefreshList(); element 0 supplies mileage in metres, the two use
     * times, and the version string that is compared with the start of today to decide whether
     * today's figures are current.
     */
    private ArrayList<EbikeInfo> ebikeStatList;
    /**
     * Static and replaced by a new adapter on each bindMessageAdapter call; refreshAfterCheck
     * calls notifyDataSetChanged on it only once it has been created.
     */
    public static MsgListAdapter msgListAdapter = null;
    /**
     * showBindDialog builds a new dialog whenever this is null or not showing, and
     * checkDeviceCount posts its message only when this is non-null and hidden, so nothing is
     * posted before the first dialog exists.
     */
    Dialog bindDeviceDialog; // 绑定电动车弹出框
    /**
     * Rebuilt by drawTrack from the track points; updateTrackView recentres on its last element
     * when it holds more than one point, without redrawing the track.
     */
    private ArrayList<LatLng> trackLatLngs; // 轨迹点集合
    /**
     * startBitmap, stopBitmap and realtimeBitmap are decoded again on each addTrackMarkers call,
     * stored in the application bitmap cache, and passed to BitmapUtil.recycle at the end of
     * drawTrack once the markers have been built from them.
     */
    private Bitmap startBitmap; // 启动图标
    private Bitmap stopBitmap;  // 停车图标
    private Bitmap realtimeBitmap;
    /**
     * A new popup is created on every showMenuPopup call; the map menu button's second click and
     * onDestroy dismiss it when it is showing.
     */
    private PopupWindow menuPopup; // 菜单弹出项
    public LeXingApplation leXingApp;

    private ImageView unreadBadge;
    /**
     * Delay in milliseconds, here 5000, before refreshRunnable runs after panel 1 is shown by a
     * tab click or onResume.
     */
    private long refreshInterval = 5000L;
    /**
     * Posts refreshRunnable; stopRefreshing removes pending posts from this same handler, so both
     * must use this instance.
     */
    public Handler uiHandler = new Handler();
    /**
     * polylineStyle and polylineWidth are passed unchanged to MapGeoUtils.drawPolylinesSimple when
     * a track of two or more points is drawn.
     */
    public int polylineStyle = 1;
    private int polylineWidth = 8;

    /**
     * Null until one of the reload methods runs; the code here treats null and empty alike as "no
     * device bound", and element 0 is the device whose status and ACC flag are shown.
     */
    private ArrayList<GPSDeviceInfo> deviceList = null;
    /**
     * Filled from getEbikeBaseList in refreshDeviceStatus or getEbikeList in reloadDevices;
     * drawCurrentLocation reads latitude and longitude strings from element 0, and onDestroy
     * clears it and sets it to null.
     */
    private ArrayList<EbikeInfo> ebikeMarkerList = new ArrayList<EbikeInfo>(); // 电动车信息集合
    /**
     * Source of the address and location time shown on the real-time marker, read before the
     * coordinates in drawCurrentLocation.
     */
    private ArrayList<EbikeInfo> lastEbikeList = new ArrayList<EbikeInfo>(); // 电动车信息集合
    /**
     * Replaced by app.getEBikeRealPoints() in redrawTrack; it starts as an empty list rather than
     * null.
     */
    private ArrayList<PolysonPlayPoint> trackPoints = new ArrayList<PolysonPlayPoint>();
    /**
     * Tracks whether the map menu popup was opened by the map menu button; the button click flips
     * it and swaps the button image.
     */
    boolean isMenuOpen = false;


    // 我的界面
    private ScrollView detailScrollView;
    private TextView modifyPasswordText = null; // 修改密码
    private Button widgetDetailButton = null; // 桌面小工具
    private Button aboutButton = null; // 关于
    private ImageView alarmBadgeIcon = null; // 报警图标
    private TextView armingText = null; // 请勿打扰，布防撤防
    private Button exitButton;
    private TextView alarmSoundText;
    private TextView alarmTypeText;
    private TextView settingsText;
    private Button offlineMapButton = null; // 离线地图
    private LinearLayout offlineMapLayout = null;

    /**
     * Set to the first device by updateDeviceView or updateSelectedDeviceInfo, and reset to null
     * when no device is bound.
     */
    GPSDeviceInfo selectedDevice = null; // 当前选中的设备

    /**
     * The same instance is registered in registerLocation and unregistered in onDestroy;
     * unregistering a different object would leave this one attached to the shared location
     * client.
     */
    private MainFrameLocationListener locationListener = new MainFrameLocationListener(this);

    int msgCount = 0; // 消息计数
    private ArrayList<Msg> msgList = new ArrayList<Msg>();
    /**
     * Receives messages built here with arg1 set to 0 when devices exist, or to 1 from
     * checkDeviceCount when the device list is empty.
     */
    public Handler mainHandler = new MainMessageHandler(this);

    Handler statusHandler = new MainFrameHandler(this);
    /**
     * updateDeviceView sends it an empty message after setting selectedDevice, including the
     * no-device case where selectedDevice is null.
     */
    private Handler deviceHandler = new MainFrameRefreshHandler(this);

    public Runnable refreshRunnable = new RefreshRunnable(this);

    public Handler delayHandler = new MainRefreshHandler(this);

    /**
     * Popup width is 0.9 × LeXingApplation.startCount and height 0.18 ×
     * LeXingApplation.errorCount, truncated to int. It is built non-focusable and then made
     * focusable; the empty background drawable together with setOutsideTouchable lets a touch
     * outside the popup dismiss it.
     */
    private void showMenuPopup(Context context, View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = getLayoutInflater().inflate(R.layout.infomaker_new, null, true);
        menuPopup = new PopupWindow(
                contentView,
                (int) (0.9 * LeXingApplation.startCount),
                (int) (0.18 * LeXingApplation.errorCount),
                false);
        menuPopup.setContentView(contentView);
        menuPopup.setAnimationStyle(R.style.popupAnimation);
        // 设置SelectPicPopupWindow弹出窗体可点击
        menuPopup.setFocusable(true);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setOnDismissListener(new PopupDismissListener(this));
        menuPopup.getWidth();
        menuPopup.getHeight();
        int popupTop = mapMenuButton.getTop();
        int popupBottom = mapMenuButton.getBottom();
        int popheight = popupBottom - popupTop;

        // Vertical offset below the menu button, in pixels. Example: top 100, bottom 160 gives
        // popheight 60, 0.55 × 60 = 33, plus 160, plus 44 × density 2 = 88, so 281 before any
        // extra offset.
        int verticalPos = (int) ((int) (0.55 * popheight) + popupBottom
                + 44.0F * resources.getDisplayMetrics().density);

        // Adds another 48dp when primaryFlag is false, or when the first device reports status 0
        // (offline).
        if (!primaryFlag) {
            verticalPos = (int) (verticalPos + resources.getDisplayMetrics().density * 48.0F);
        } else if (deviceList != null && deviceList.size() > 0 && deviceList.get(0).getStatus() == 0) { // 离线
            verticalPos = (int) (verticalPos + resources.getDisplayMetrics().density * 48.0F);
        }

        // Shown centred horizontally at verticalPos from the top of the window that holds view.
        menuPopup.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, verticalPos);
        // The three icons exist only once the popup is inflated, so they are looked up here, and
        // updateMapType runs last because setMapTypeIcons dereferences all three.
        map2DIcon = (ImageView) contentView.findViewById(R.id.menuMap2D);
        map2DIcon.setOnClickListener(new NormalMapClickListener(this));
        map3DIcon = (ImageView) contentView.findViewById(R.id.menuMap3D);
        map3DIcon.setOnClickListener(new MapOptionClickListener(this));
        mapSatelliteIcon = (ImageView) contentView.findViewById(R.id.menuMapSatellite);
        mapSatelliteIcon.setOnClickListener(new SatelliteMapClickListener(this));

        updateMapType();
    }

    /**
     * 初始化地图控件
     */
    private void initMap() {
        // 地图初始化
        if (baiduMap == null) {
            baiduMap = mapView.getMap();
            mapUiSettings = baiduMap.getUiSettings();
        }
    }

    private UiSettings mapUiSettings;

    /**
     * Does nothing when the base list is null or empty; otherwise puts bike 0's name in both name
     * views, refreshes the mileage figures and moves focus to the anchor view.
     */
    final void updateDeviceInfo() {
        if (ebikeInfoList != null && ebikeInfoList.size() > 0) {
            deviceNameText.setText(ebikeInfoList.get(0).getName());
            deviceNameTitle.setText(ebikeInfoList.get(0).getName());
            updateMileageText();
            focusAnchor();
        }
    }

    /**
     * Chooses between today's and total figures from AppConfig.debugEnabled, which the today tab
     * sets to true and the total tab to false. Today's figures are shown only when the version
     * parsed as a long is greater than the day start; when either string is blank or the version
     * is not newer, today mode shows "00分" and 0.0 km, while total mode always shows the totals.
     */
    public void updateMileageText() {
        if (ebikeStatList != null && ebikeStatList.size() > 0) {
            double totalMileage = ebikeStatList.get(0).getTotalMileage();
            long totalMUseTime = ebikeStatList.get(0).getTotalMUseTime();
            double todayMileage = ebikeStatList.get(0).getTodayMileage(); // 米
            long todayMUseTime = ebikeStatList.get(0).getTodayMUseTime();
            // Mileage is kept in metres, so dividing by 1000 gives kilometres: 12345 m becomes
            // 12.345, which roundDouble receives with the arguments 1, 1 before it is shown with
            // the 公里 unit.
            double totalms = roundDouble(totalMileage / 1000.0, 1, 1);
            double todayms = roundDouble(todayMileage / 1000.0, 1, 1);
            String totalMUString = formatDuration(totalMUseTime);
            String todayMUString = formatDuration(todayMUseTime);
            // DateUtils.dayStartMillis returns a string; it and the version are later parsed with
            // Long.parseLong, so a non-blank, non-numeric value throws NumberFormatException out
            // of this method.
            String dayStartField = DateUtils.dayStartMillis(new Date());
            String versionField = ebikeStatList.get(0).getVersion();
            if (DisplayUtils.isBlank(dayStartField) || DisplayUtils.isBlank(versionField)) {
                if (AppConfig.debugEnabled) {
                    todayTabText.setText("今日");
                    mileageValueText.setText(buildTimeSpan("00分"));
                    String pkm = "0.0" + "公里";
                    mileageText.setText(buildMileageSpan(pkm));
                } else {
                    totalTabText.setText("总计");
                    mileageValueText.setText(buildTimeSpan(totalMUString));
                    String pkm = totalms + "公里";
                    mileageText.setText(buildMileageSpan(pkm));
                }
            } else {
                // A version newer than the start of today marks the statistics as belonging to
                // today; an older one means today's counters would be stale, so zeros are shown
                // instead.
                if (Long.parseLong(versionField) > Long.parseLong(dayStartField)) {
                    if (AppConfig.debugEnabled) {
                        todayTabText.setText("今日");
                        mileageValueText.setText(buildTimeSpan(todayMUString));
                        String pkm = todayms + "公里";
                        mileageText.setText(buildMileageSpan(pkm));
                    } else {
                        totalTabText.setText("总计");
                        mileageValueText.setText(buildTimeSpan(totalMUString));
                        String pkm = totalms + "公里";
                        mileageText.setText(buildMileageSpan(pkm));
                    }
                } else {
                    if (AppConfig.debugEnabled) {
                        todayTabText.setText("今日");
                        mileageValueText.setText(buildTimeSpan("00分"));
                        String pkm = "0.0" + "公里";
                        mileageText.setText(buildMileageSpan(pkm));
                    } else {
                        totalTabText.setText("总计");
                        mileageValueText.setText(buildTimeSpan(totalMUString));
                        String pkm = totalms + "公里";
                        mileageText.setText(buildMileageSpan(pkm));
                    }
                }
            }
        } else {
            if (AppConfig.debugEnabled) {
                todayTabText.setText("今日");
                mileageValueText.setText(buildTimeSpan("00分"));
                mileageText.setText(buildMileageSpan("0.0公里"));
            } else {
                totalTabText.setText("总计");
                mileageValueText.setText(buildTimeSpan("00分"));
                mileageText.setText(buildMileageSpan("0.0公里"));
            }
        }

        // Only the icon depends on the ACC flag: 1 selects main_act_off and any other value
        // main_act_on, while the text and colour are the same in both branches.
        if (deviceList != null && deviceList.size() > 0) {
            if (deviceList.get(0).getAccessAccFlag() == 1) {
                accStatusIcon.setImageResource(R.drawable.main_act_off);
                accStatusText.setText(resources.getText(R.string.mainframe_string80));
                accStatusText.setTextColor(resources.getColor(R.color.color_2588ff));
            } else {
                accStatusIcon.setImageResource(R.drawable.main_act_on);
                accStatusText.setText(resources.getText(R.string.mainframe_string80));
                accStatusText.setTextColor(resources.getColor(R.color.color_2588ff));
            }
        }

    }

    /**
     * Reloads the three lists from the application and switches between the device layout and the
     * no-device layout. Without a device the name falls back to bike 0's name, or to "我的电动车" when
     * no bike record exists either.
     */
    public void loadDeviceData() {

        ebikeStatList = app.getEbikeRefreshList();
        leXingApp = (LeXingApplation) getApplication();
        ebikeInfoList = app.getEbikeBaseList();
        deviceList = app.getGpsDeviceInfoList();
        if (deviceList != null && deviceList.size() > 0) {
            noDeviceLayout.setVisibility(View.GONE);
            deviceScrollView.setVisibility(View.VISIBLE);
            noDeviceScrollView.setVisibility(View.GONE);
            todayTabText.setVisibility(View.VISIBLE);
            totalTabText.setVisibility(View.VISIBLE);
            updateDeviceInfo();
        } else {
            noDeviceLayout.setVisibility(View.VISIBLE);
            deviceScrollView.setVisibility(View.GONE);
            noDeviceScrollView.setVisibility(View.VISIBLE);
            todayTabText.setVisibility(View.GONE);
            totalTabText.setVisibility(View.GONE);
            if (ebikeInfoList != null && ebikeInfoList.size() > 0) {
                deviceNameText.setText(ebikeInfoList.get(0).getName());
                deviceNameTitle.setText(ebikeInfoList.get(0).getName());
            } else {
                deviceNameText.setText("我的电动车");
                deviceNameTitle.setText("我的电动车");
            }
        }
    }

    /**
     * Runs first in onCreate, before any views are found; when the application has no location
     * client the listener is not registered and locating is not started.
     */
    public void registerLocation() {

        if (locationClient == null) {
            locationClient = ((LeXingApplation) getApplication()).locationClient;
        }
        if (locationClient != null) {

            locationClient.registerLocationListener(locationListener);
            startLocating();
        }
    }


    /**
     * Delegates directly to refreshMessageList.
     */
    public void reloadMessages() {
        // 加载新的消息
        refreshMessageList();
    }

    /**
     * Points msgList at the application's list, so later changes made through app.setMsgList are
     * what the adapter sees once it is rebuilt. The non-empty branch binds under the lock on
     * app.preferences, the same lock refreshMessageFor takes around refreshAfterCheck.
     */
    public void refreshMessageList() {
        leXingApp = (LeXingApplation) getApplication();
        msgList = leXingApp.getMsgList();
        if (msgList == null || msgList.size() == 0) { // 没有消息，则显示提示信息
            msgListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            synchronized (app.preferences) {
                msgListView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                bindMessageAdapter();
            }
        }
    }

    /**
     * Dismisses any loading dialog before binding, and builds a fresh adapter over the current
     * msgList each time rather than updating the old one.
     */
    public void bindMessageAdapter() {
        DialogHelper.dismissLoading();
        msgListAdapter = new MsgListAdapter(this, msgList);
        msgListView.setAdapter(msgListAdapter);
    }

    /**
     * Any exception from updating badges or the message list is swallowed and logged only as
     * "error", so a failure leaves the screen partly refreshed.
     */
    public void refreshAll() {
        try {
            updateBadges();
            refreshMessageList();
        } catch (Exception e) {
            Log.e("tag", "error");
        }
    }

    //刷新控制
    public void stopRefreshing() {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(refreshRunnable);
        }
    }


    /**
     * Runs a new UserLocationTask about half the time when primaryFlag is set, a user is loaded
     * and panel 1 is active: nextInt(2) returns 0 or 1, and only 1 starts the task.
     */
    public void maybeShowAd() {
        if (primaryFlag) {
            Random r = new Random();
            int j = r.nextInt(2);
            if (coreUserInfo != null && pageIndex == 1) {
                if (j == 1) {
                    new UserLocationTask(this).execute();
                }
            }
        }

    }

    /**
     * The part before the first "公" is drawn at 35 × density pixels and the rest at 12 × density.
     * Example: "12.3公里" at density 2 gives characters 0–4 at 70 px and 4–6 at 24 px; without "公"
     * the whole string is large and the second span is empty.
     */
    public Spannable buildMileageSpan(String mileageStr) {
        Spannable sp1 = new SpannableString(mileageStr);
        String[] t1 = mileageStr.split("公");
        float sf = 1.0f * resources.getDisplayMetrics().density;
        sp1.setSpan(new AbsoluteSizeSpan((int) (35 * sf)), 0, t1[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp1.setSpan(new AbsoluteSizeSpan((int) (sf * 12)), t1[0].length(), mileageStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp1;
    }

    /**
     * Binds the device and mileage views and sets the initial today-selected tab styling. It also
     * assigns resources, which buildMileageSpan, buildTimeSpan, setScaleControl and the tab clicks
     * read, so it must run before any of them; setting AppConfig.debugEnabled to true keeps the
     * flag in step with the today styling.
     */
    public void configureLocation() {
        insuranceIcon = (ImageView) findViewById(R.id.main_pic_ebike_status);
        ebikeDetailIcon = (ImageView) findViewById(R.id.main_display_ebike_detail);
        ebikeInfoIcon = (ImageView) findViewById(R.id.main_ebike_info_icon_layout);
        deviceNameText = (TextView) findViewById(R.id.main_lamp_text);
        focusAnchorText = (TextView) findViewById(R.id.focus_anchor_text);
        deviceNameTitle = (TextView) findViewById(R.id.main_display_ebike_text);
        todayTabText = (TextView) findViewById(R.id.main_today_text);
        totalTabText = (TextView) findViewById(R.id.main_total_text);
        mileageText = (TextView) findViewById(R.id.main_ebike_kilometer_text);
        mileageValueText = (TextView) findViewById(R.id.main_ebike_mileage_value_text);
        deviceScrollView = (ScrollView) findViewById(R.id.main_lamp_scroll_view);
        noDeviceScrollView = (ScrollView) findViewById(R.id.main_except_lamp_scroll_view);
        mileageTitleText = (TextView) findViewById(R.id.main_mileage_title_text);
        driveRecordButton = (Button) findViewById(R.id.main_drive_record);
        refreshTrackButton = (Button) findViewById(R.id.main_track);
        refreshButton = (Button) findViewById(R.id.main_refresh);
        scanButton = (Button) findViewById(R.id.main_scan_button);
        deviceInfoButton = (Button) findViewById(R.id.main_device_info);
        armingButton = (Button) findViewById(R.id.main_arming);
        deviceScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        noDeviceScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        resources = getResources();
        todayTabText.setBackgroundResource(R.drawable.today_click_bg);
        totalTabText.setBackgroundResource(R.drawable.total_click_bg);
        todayTabText.setTextColor(resources.getColor(R.color.color_73a9fb));
        totalTabText.setTextColor(resources.getColor(R.color.color_2946b4));

        noDeviceLayout = (RelativeLayout) findViewById(R.id.main_demo_lamp_layout);
        accStatusIcon = (ImageView) findViewById(R.id.main_mileage_status_image);
        accStatusText = (TextView) findViewById(R.id.main_mileage_show_text);
        AppConfig.debugEnabled = true;
    }


    /**
     * Copies the current map status and changes only the overlook angle, so the centre, zoom and
     * rotation are kept; setMapTypeIcons passes 0 for a flat view and -30 for a tilted one.
     */
    public void setOverlook(float overlook) {

        // overlook 俯视角度
        MapStatus mMapStatus = new MapStatus.Builder(baiduMap.getMapStatus()).overlook(overlook).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.animateMapStatus(mMapStatusUpdate);
    }

    /**
     * Makes the drive-record layout visible before the empty-list check, so a marker click shows
     * it even when no bike markers are loaded. Titles built here are comma-separated text such as
     * "实时位置,<time>".
     */
    public void showMarkerInfo(Marker marker) {
        //显示marker的信息菜单
        driveRecordLayout.setVisibility(View.VISIBLE);
        if (ebikeMarkerList == null || ebikeMarkerList.size() == 0) {
            return;
        }
        String markerTitle = marker.getTitle();
        String[] titleStr = markerTitle.split(",");
        if (titleStr != null && titleStr.length == 3) {

        }
    }

    /**
     * Opens AlarmListActivity with the category, a flag that is true only when lastMessageId is
     * greater than 0, the total count, and the application's last messages stored under that
     * category key.
     */
    public void openAlarmList(String alarmType,
                              long lastMessageId,
                              long messageTotal) {

        Bundle b = new Bundle();

        b.putString("category", alarmType);
        try {
            if (lastMessageId > 0)
                b.putBoolean("isExistNotReadMsg", true);
            else
                b.putBoolean("isExistNotReadMsg", false);
        } catch (NumberFormatException e) {

        }
        b.putLong("msgTotalNum", messageTotal);
        b.putSerializable("eBikeMsgInfoList", app.getLastMsgsByKey(alarmType));
        startActivityWithExtras(this, AlarmListActivity.class, b);
    }

    /**
     * 如果有保险，则显示图标，否则隐藏图标
     */
    public void updateInsuranceIcon(
            ArrayList<Insurance> insuranceList) {
        insuranceIcon.setVisibility(View.GONE);
        for (int i = 0; i < insuranceList.size(); i++) {
            Insurance insurance = insuranceList.get(i);
            if (AppConfig.appVersion == insurance.getType()) {
                if (DisplayUtils.isBlank(insurance.getEndTime())) {
                    insuranceIcon.setVisibility(View.VISIBLE);
                } else {
                    try {
                        if (Long.parseLong(insurance.getEndTime()) > System.currentTimeMillis())
                            insuranceIcon.setVisibility(View.VISIBLE);
                        else
                            insuranceIcon.setVisibility(View.GONE);
                    } catch (NumberFormatException e) {
                        Log.e("tag", "mainFrameActivity convert error");
                    }
                }
                break;
            }
        }
    }

    /**
     * 执行轨迹绘制
     */
    public void drawTrack(ArrayList<PolysonPlayPoint> pts, int drawable) {
        trackLatLngs = new ArrayList<LatLng>();
        for (int i = 0; i < pts.size(); i++) {
            trackLatLngs.add(new LatLng(pts.get(i).getLat(), pts.get(i).getLng()));
        }
        addTrackMarkers(trackLatLngs, pts, drawable);
        if (baiduMap != null && trackLatLngs != null && trackLatLngs.size() != 0) {

            if (trackLatLngs.size() >= 2) {
                int colorInt = getResources().getColor(R.color.track_color1);
                MapGeoUtils.drawPolylinesSimple(baiduMap, polylineStyle, colorInt, polylineWidth, trackLatLngs);
            }

        }
        // Recentres on the last point, passing the saved rotation and zoom so the view keeps the
        // user's angle.
        LatLng realLatLng = trackLatLngs.get(trackLatLngs.size() - 1);
        animateMapToPoint(baiduMap, realLatLng.latitude, realLatLng.longitude, mapRotation, defaultTextSize);
        // Called after addTrackMarkers has built its descriptors from these bitmaps and the
        // overlays have been added.
        BitmapUtil.recycle(startBitmap, // 启动
                stopBitmap, // 停车
                realtimeBitmap // 实时位置
        );

    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha. A 100×100 icon
     * then takes 20 000 bytes instead of 40 000. PolysonPlayPoint type 1 is the start, 2 a stop and 3 the
     * real-time position; other types get no marker.
     */
    public void addTrackMarkers(ArrayList<LatLng> pts, ArrayList<PolysonPlayPoint> pois, int drawable) {

        String markerTitle = "";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // inPurgeable and inInputShareable are legacy decode flags that let the platform reclaim
        // and re-decode pixel memory; inSampleSize 1 keeps the image at full resolution.
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 1; // 不进行各[1，2，4，8，16]缩放
        ArrayList<BitmapDescriptor> bitmaps = new ArrayList<BitmapDescriptor>();
        if (app == null) {

            app = (LeXingApplation) getApplication();
        }
        // Shared application cache; the keys bitmap1–bitmap3 are overwritten on every call, so the
        // cache holds only the most recent set.
        HashMap<String, Bitmap> bitmapMap = app.getBitmapCache();
        startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.track_start_point, options);
        stopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.track_park_point, options);
        realtimeBitmap = BitmapFactory.decodeResource(getResources(), drawable, options);

        bitmapMap.put("bitmap1", startBitmap);
        bitmapMap.put("bitmap2", stopBitmap);
        bitmapMap.put("bitmap3", realtimeBitmap);
        bitmaps.add(BitmapDescriptorFactory.fromBitmap(startBitmap));
        bitmaps.add(BitmapDescriptorFactory.fromBitmap(stopBitmap));
        bitmaps.add(BitmapDescriptorFactory.fromBitmap(realtimeBitmap));

        // Walks from the last point to the first, so when several start or real-time points exist,
        // the address and time text views end up holding those of the lowest-index one. Example:
        // for [start, stop, realtime], i runs 2, 1, 0.
        for (int i = pts.size() - 1; i >= 0; i--) {
            LatLng llt = pts.get(i);
            if (pois.get(i).type == 1) { // 添加图标
                String realtime = pois.get(i).getTime();
                if (!DisplayUtils.isBlank(realtime)) {
                    realtime = JsonUtils.formatTime(realtime);
                }
                markerTitle = "轨迹起点," + realtime;
                MarkerOptions option = createMarkerOptions(llt, bitmaps.get(0), pois.get(i).getBdAddr(), markerTitle,
                        1f);

                baiduMap.addOverlay(option);
                trackAddressText.setText(pois.get(i).getBdAddr());
                trackTimeText.setText(realtime);
            } else if (pois.get(i).type == 2) {

                // For a stop point the time field holds seconds. Example: "125" is over 60, giving
                // "停车2分5秒"; "45" and "60" are not over 60 and are shown as given. A blank time
                // leaves markerTitle with the value from the previous point, and a non-numeric one
                // throws NumberFormatException.
                String realtime = pois.get(i).getTime();
                long seconds = 0;
                if (!DisplayUtils.isBlank(realtime)) {
                    seconds = Long.parseLong(realtime);
                    if (seconds > 60) {
                        markerTitle = "临时停车,停车" + seconds / 60 + "分" + seconds % 60 + "秒";
                    } else {
                        markerTitle = "临时停车,停车" + realtime + "秒";
                    }
                }

                MarkerOptions option = createMarkerOptions(llt, bitmaps.get(1), pois.get(i).getBdAddr(), markerTitle,
                        0.5f);
                baiduMap.addOverlay(option);

            } else if (pois.get(i).type == 3) { // 图标
                String realtime = pois.get(i).getTime();
                if (!DisplayUtils.isBlank(realtime)) {
                    realtime = JsonUtils.formatTime(realtime);
                }
                markerTitle = "实时位置," + realtime;
                MarkerOptions option = createMarkerOptions(llt, bitmaps.get(2), pois.get(i).getBdAddr(), markerTitle,
                        1f);
                baiduMap.addOverlay(option);
                realtimeAddressText.setText(pois.get(i).getBdAddr());
                realtimeTimeText.setText(realtime);
            }

        }

    }

    /**
     * Called by the today and total tabs after they set AppConfig.debugEnabled. When the
     * statistics are from today, isToday alone selects the figures; in the blank and stale cases
     * debugEnabled still decides. Without statistics both branches show "0分" and 0.0 km.
     */
    public void updateMileage(boolean isToday) {
        if (ebikeStatList != null && ebikeStatList.size() > 0) {
            double totalMileage = ebikeStatList.get(0).getTotalMileage();
            long totalMUseTime = ebikeStatList.get(0).getTotalMUseTime();
            double todayMileage = ebikeStatList.get(0).getTodayMileage(); // 米
            long todayMUseTime = ebikeStatList.get(0).getTodayMUseTime();
            double totalms = roundDouble(totalMileage / 1000.0, 1, 1);
            double todayms = roundDouble(todayMileage / 1000.0, 1, 1);
            String totalMUString = formatDuration(totalMUseTime);
            String todayMUString = formatDuration(todayMUseTime);
            String dayStartField = DateUtils.dayStartMillis(new Date());
            String versionField = ebikeStatList.get(0).getVersion();
            if (DisplayUtils.isBlank(dayStartField) || DisplayUtils.isBlank(versionField)) {
                if (AppConfig.debugEnabled) {
                    todayTabText.setText("今日");
                    mileageValueText.setText(buildTimeSpan("00分"));
                    String pkm = "0.0" + "公里";
                    mileageText.setText(buildMileageSpan(pkm));
                } else {
                    totalTabText.setText("总计");
                    mileageValueText.setText(buildTimeSpan(totalMUString));
                    String pkm = totalms + "公里";
                    mileageText.setText(buildMileageSpan(pkm));
                }
            } else {
                if (Long.parseLong(versionField) > Long.parseLong(dayStartField)) {
                    if (isToday) {
                        mileageValueText.setText(buildTimeSpan(todayMUString));
                        String pkm = todayms + "公里";
                        mileageText.setText(buildMileageSpan(pkm));
                    } else {
                        mileageValueText.setText(buildTimeSpan(totalMUString));
                        String pkm = totalms + "公里";
                        mileageText.setText(buildMileageSpan(pkm));
                    }
                } else {
                    if (AppConfig.debugEnabled) {
                        todayTabText.setText("今日");
                        mileageValueText.setText(buildTimeSpan("00分"));
                        String pkm = "0.0" + "公里";
                        mileageText.setText(buildMileageSpan(pkm));
                    } else {
                        totalTabText.setText("总计");
                        mileageValueText.setText(buildTimeSpan(totalMUString));
                        String pkm = totalms + "公里";
                        mileageText.setText(buildMileageSpan(pkm));
                    }
                }
            }
        } else {
            if (isToday) {
                mileageValueText.setText(buildTimeSpan("0分"));
                mileageText.setText(buildMileageSpan("0.0公里"));
            } else {
                mileageValueText.setText(buildTimeSpan("0分"));
                mileageText.setText(buildMileageSpan("0.0公里"));
            }
        }
    }

    /**
     * Each flag swaps one icon between its checked and unchecked image; the 2D flag also flattens
     * the map and the 3D flag tilts it to -30, while the satellite flag changes only its icon. The
     * map type itself is set by the caller.
     */
    public void setMapTypeIcons(boolean _map2D, boolean _map3D, boolean _mapSatellite) {

        if (_map2D) {
            map2DIcon.setImageResource(R.drawable.map_normal_checked);
            setOverlook(0);
        } else {
            map2DIcon.setImageResource(R.drawable.map_normal_unchecked);
        }


        if (_map3D) {
            map3DIcon.setImageResource(R.drawable.map_option_checked);
            setOverlook(-30);
        } else {
            map3DIcon.setImageResource(R.drawable.map_option_unchecked);
        }

        if (_mapSatellite) {
            mapSatelliteIcon.setImageResource(R.drawable.map_satellite_checked);
        } else {
            mapSatelliteIcon.setImageResource(R.drawable.map_satellite_unchecked);
        }
    }

    /**
     * Digits are drawn at 35 × density pixels and unit characters at 12 × density. Example:
     * "1时20分" has 时 at index 1 and 分 at 4, giving large 0–1, small 1–2, large 2–4 and small 4–5. A
     * string with neither unit gets no spans.
     */
    public Spannable buildTimeSpan(String timeStr) {
        Spannable sp1 = new SpannableString(timeStr);

        String[] t2;
        float sf = 1.0f * resources.getDisplayMetrics().density;
        if (timeStr.contains("时") && timeStr.contains("分")) { // 两种单位都有
            int hourIndex = timeStr.indexOf("时"); // 判断出小时和分钟的大概位置
            sp1.setSpan(new AbsoluteSizeSpan((int) (35 * sf)), 0, hourIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp1.setSpan(new AbsoluteSizeSpan((int) (12 * sf)), hourIndex, hourIndex + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int minuteIndex = timeStr.indexOf("分");
            timeStr.split("分");
            sp1.setSpan(new AbsoluteSizeSpan((int) (35 * sf)), hourIndex + 1, minuteIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            sp1.setSpan(new AbsoluteSizeSpan((int) (sf * 12)), minuteIndex, timeStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else if (timeStr.contains("时") && !timeStr.contains("分")) { // 只用了小时这个单位
            t2 = timeStr.split("时");
            sp1.setSpan(new AbsoluteSizeSpan((int) (35 * sf)), 0, t2[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp1.setSpan(new AbsoluteSizeSpan((int) (sf * 12)), t2[0].length(), timeStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else if (!timeStr.contains("时") && timeStr.contains("分")) { // 只用了分钟这个单位
            t2 = timeStr.split("分");
            sp1.setSpan(new AbsoluteSizeSpan((int) (35 * sf)), 0, t2[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp1.setSpan(new AbsoluteSizeSpan((int) (sf * 12)), t2[0].length(), timeStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp1;
    }

    /**
     * Binds the message list and its empty-state layout; refreshMessageList switches between these
     * two views.
     */
    public void initMessageViews() {
        msgListView = (ListView) findViewById(R.id.fragment_msg_listview);
        emptyLayout = (RelativeLayout) findViewById(R.id.fragment_msg_empty_layout);
        msgListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Does nothing when the map is not ready. Otherwise clears all overlays and draws the track
     * when there are at least two real points; with fewer it falls back to the single-point
     * placeholder.
     */
    public void redrawTrack(int drawable) {
        if (baiduMap != null) {
            baiduMap.clear();
            trackPoints = app.getEBikeRealPoints();
            if (trackPoints != null && trackPoints.size() >= 2) {

                drawTrack(trackPoints, drawable);
            } else {
                showLocationPlaceholder();
            }
        }
    }

    /**
     * With flag true, the text views and drive-record layout are shown only when a device exists;
     * with no device, or with flag false, the drive-record layout is hidden.
     */
    public void setDeviceVisible(boolean flag) {
        if (flag) {
            driveRecordLayout.setVisibility(View.VISIBLE);
            if (deviceList != null && deviceList.size() > 0) {
                trackAddressText.setVisibility(View.VISIBLE);
                realtimeAddressText.setVisibility(View.VISIBLE);
                trackTimeText.setVisibility(View.VISIBLE);
                realtimeTimeText.setVisibility(View.VISIBLE);
            } else {
                trackAddressText.setVisibility(View.GONE);
                realtimeAddressText.setVisibility(View.GONE);
                trackTimeText.setVisibility(View.GONE);
                realtimeTimeText.setVisibility(View.GONE);
                driveRecordLayout.setVisibility(View.GONE);
            }
        } else {
            driveRecordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Supplies the layout and title resource ids through the base-class fields layoutId and
     * titleResId.
     */
    @Override
    protected void initData() {
        layoutId = R.layout.activity_mainframe;
        titleResId = R.string.mainframe_string2;

    }

    /**
     * Draws nothing when the marker list is null or empty. Otherwise clears the map, takes the
     * address and time from the base list, and the coordinates from marker record 0. Blank
     * latitude or longitude strings fall back separately to AppConfig.defaultLocation: latitude
     * "30.5" with a blank longitude gives (30.5, default longitude).
     */
    public void drawCurrentLocation(int drawable) {
        if (ebikeMarkerList != null && ebikeMarkerList.size() > 0) { // 显示一个点，表示当前位
            if (baiduMap != null) {
                baiduMap.clear();
            }
            String markerName = "";
            String realTime = "";
            lastEbikeList = app.getEbikeBaseList();
            if (lastEbikeList != null && lastEbikeList.size() != 0) { // 优先用上次返回的地址
                markerName = lastEbikeList.get(0).getBdAddr();
                String realtimeName = lastEbikeList.get(0).getLocationTime();
                if (!DisplayUtils.isBlank(realtimeName)) {
                    realTime = JsonUtils.formatTime(realtimeName);
                }
            }
            String markerTitle = "实时位置," + realTime;

            double latitude = 0;
            double longitude = 0;

            if (ebikeMarkerList != null && ebikeMarkerList.size() > 0) {
                if (!DisplayUtils.isBlank(ebikeMarkerList.get(0).getLatitude())) {

                    latitude = Double.parseDouble(ebikeMarkerList.get(0).getLatitude());
                } else {
                    latitude = AppConfig.defaultLocation.latitude;
                }
                if (!DisplayUtils.isBlank(ebikeMarkerList.get(0).getLongitude())) {

                    longitude = Double.parseDouble(ebikeMarkerList.get(0).getLongitude());
                } else {
                    longitude = AppConfig.defaultLocation.longitude;
                }
            } else {
                latitude = AppConfig.defaultLocation.latitude;
                longitude = AppConfig.defaultLocation.longitude;
            }


            // Decoded with default options each call, unlike the RGB_565 options used for track
            // markers.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawable);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            LatLng _latlng = new LatLng(latitude, longitude);
            MarkerOptions options = createMarkerOptions(_latlng, bitmapDescriptor, markerName, markerTitle, 1f);

            baiduMap.addOverlay(options);

            animateMapToPoint(baiduMap, latitude, longitude, mapRotation, defaultTextSize);


        }
    }

    /**
     * 移除消息表中的指定消息
     */
    public void removeMessageByType(String messageType) {
        ArrayList<Msg> list = app.getMsgList();
        //删除此消息
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Msg info = list.get(i);
                if (messageType.equals(info.getType())) {
                    list.remove(i);
                    app.setMsgList(list);
                    PreferenceWriter.saveEbikeMessageArrayList(app.preferences, JsonUtils.toJsonString(list));
                    break;
                }
            }
        }
    }


    /**
     * Binds the settings panel views; bindListeners attaches click handling to them, so this must
     * run before it.
     */
    public void initSettingViews() {
        modifyPasswordText = (TextView) findViewById(R.id.main_frame_modify_password_text);
        aboutButton = (Button) findViewById(R.id.main_frame_about_button);
        alarmBadgeIcon = (ImageView) findViewById(R.id.main_frame_alarm_badge_icon);
        widgetDetailButton = (Button) findViewById(R.id.main_frame_widget_detail_button);
        exitButton = (Button) findViewById(R.id.main_frame_exit_button);
        armingText = (TextView) findViewById(R.id.main_frame_arming_text);
        detailScrollView = (ScrollView) findViewById(R.id.main_frame_detail_scroll_view);
        detailScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        alarmSoundText = (TextView) findViewById(R.id.main_frame_alarm_sound_text);
        alarmTypeText = (TextView) findViewById(R.id.main_frame_alarm_type_text);
        settingsText = (TextView) findViewById(R.id.main_lamp_close_button);
        offlineMapButton = (Button) findViewById(R.id.main_frame_offline_map_button);
        offlineMapLayout = (LinearLayout) findViewById(R.id.main_frame_offline_map_layout);
        logoutButton = (Button) findViewById(R.id.main_frame_logout_button);
    }

    /**
     * A blank type returns at once, and a null message map does nothing. The list is refreshed
     * when the map is empty or holds no messages of this type; when that type does have messages,
     * nothing happens here.
     */
    public void refreshMessageFor(String type) {
        if (DisplayUtils.isBlank(type))
            return;
        HashMap<String, ArrayList<LastMsg>> _map = app.getMsgMap();
        if (_map != null) {
            if (_map.size() == 0) {
                synchronized (app.preferences) {
                    refreshAfterCheck(type); // 刷新新消息的右上方标识，刷新列表
                }
            } else if (!hasMessages(type)) { // 如果无此类型消息，则刷新
                synchronized (app.preferences) {
                    refreshAfterCheck(type); // 刷新新消息的右上方标识，刷新列表
                }
            }
        }

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Returns true only when an entry whose key equals msgType holds a non-empty list; a missing
     * key, a null list or an empty list all give false.
     */
    public boolean hasMessages(String msgType) {
        HashMap<String, ArrayList<LastMsg>> _map = app.getMsgMap();
        if (_map == null || _map.size() <= 0) {
            return false;
        }
        Set<Map.Entry<String, ArrayList<LastMsg>>> entries = _map.entrySet();
        if (entries == null) {
            return false;
        }
        Iterator<Map.Entry<String, ArrayList<LastMsg>>> it = entries.iterator();
        while (it != null && it.hasNext()) {
            Map.Entry<String, ArrayList<LastMsg>> entry = it.next();
            if (msgType.equals(entry.getKey())) {
                ArrayList<LastMsg> _list = entry.getValue();
                return _list != null && _list.size() > 0;
            }
        }
        return false;
    }


    /**
     * Binds the panel, map and tab views and sets the tab icons to the map-selected state. It then
     * runs the three view-binding helpers and loads the user info. bindListeners depends on every
     * view found here, and onCreate calls this before initMap because initMap reads mapView.
     */
    public void initFields() {
        driveRecordLayout = (RelativeLayout) findViewById(R.id.main_drive_record_layout);
        mapPanelLayout = (RelativeLayout) findViewById(R.id.fragment_map_layout);
        mainPanelLayout = (LinearLayout) findViewById(R.id.fragment_main_panel_layout);
        trackPanelLayout = (RelativeLayout) findViewById(R.id.fragment_track_panel_layout);
        listPanelLayout = (RelativeLayout) findViewById(R.id.fragment_list_panel_layout);
        mePanelLayout = (RelativeLayout) findViewById(R.id.fragment_me_panel_layout); // 设置

        mapView = (MapView) findViewById(R.id.main_baidu_map_view); // 地图控件
        mapLocateButton = (ImageView) findViewById(R.id.main_map_long_click_view);
        mapMenuButton = (ImageView) findViewById(R.id.map_menu_button); // 地图菜单按钮
        markerInfoLayout = (LinearLayout) findViewById(R.id.main_marker_info_layout); // 标记点的弹出层

        trackAddressText = (TextView) findViewById(R.id.track_bd_address);
        realtimeAddressText = (TextView) findViewById(R.id.realtime_address);
        trackTimeText = (TextView) findViewById(R.id.track_list_time);
        realtimeTimeText = (TextView) findViewById(R.id.realtime_list_time);
        // Removes the MapView's child at index 1 before any other map setup.
        mapView.removeViewAt(1);
        tabMapIcon = (ImageView) findViewById(R.id.main_tab_01_image_view);
        tabTrackIcon = (ImageView) findViewById(R.id.main_tab_02_image_view);
        tabListIcon = (ImageView) findViewById(R.id.main_tab_03_image_view);
        tabSettingIcon = (ImageView) findViewById(R.id.main_tab_04_image_view);
        tabMapIcon.setImageResource(R.drawable.main_tab01_1);
        tabTrackIcon.setImageResource(R.drawable.main_tab02_1);
        tabListIcon.setImageResource(R.drawable.main_tab03_1);
        tabSettingIcon.setImageResource(R.drawable.main_tab05_2);
        tabMapLayout = (FrameLayout) findViewById(R.id.main_tab_01_layout);
        tabTrackLayout = (FrameLayout) findViewById(R.id.main_tab_02_layout);
        tabListLayout = (FrameLayout) findViewById(R.id.main_tab_03_layout);
        tabSettingLayout = (FrameLayout) findViewById(R.id.main_tab_04_layout);

        trackAddressText.setText("");
        realtimeAddressText.setText("");
        trackTimeText.setText("");
        realtimeTimeText.setText("");
        titleMenuButton = (ImageButton) findViewById(R.id.title_menuButton);
        configureLocation();
        initMessageViews();
        initSettingViews();
        if (leXingApp == null) {
            leXingApp = (LeXingApplation) getApplication();
        }
        coreUserInfo = leXingApp.getUserInfo();

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        unreadBadge = (ImageView) findViewById(R.id.main_tab_03_notification);
        mainTrackIcon = (ImageView) findViewById(R.id.main_tab_track_check);

    }

    /**
     * Deletes the messages of this type through removeMessageForDevice, then tells the existing
     * adapter, if any, that its data changed.
     */
    public void refreshAfterCheck(String type) { // 删除消息列表中的指定消息
        removeMessageForDevice(type);
        if (msgListAdapter != null) {
            msgListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the zoom buttons and compass and enables overlook, rotate, scroll and zoom gestures;
     * mapUiSettings comes from initMap, which must run first.
     */
    public void setupMapControls() {
        mapView.showZoomControls(false);

        /**禁用指南针*/
        mapUiSettings.setCompassEnabled(false);
        /**以下方法是开启所有手势*/
        mapUiSettings.setAllGesturesEnabled(true);

        /**设置俯视，地图旋转角度，实现3D地图*/
        mapUiSettings.setOverlookingGesturesEnabled(true); // 俯视
        mapUiSettings.setRotateGesturesEnabled(true); // 旋转
        mapUiSettings.setScrollGesturesEnabled(true);
        mapUiSettings.setZoomGesturesEnabled(true);

    }


    /**
     * When the map holds a non-empty list for msgType, that list is cleared, the entry removed
     * through the iterator so iteration stays valid, and the map saved to preferences as JSON. A
     * matching entry with an empty list is handled by removeMessageByType instead. No match, or an
     * empty or null map, causes a full message list refresh.
     */
    public void removeMessageForDevice(String msgType) {

        // 从消息机制中直接删除指定消息
        HashMap<String, ArrayList<LastMsg>> _map = app.getMsgMap();
        if (_map != null && _map.size() > 0) {
            Set<Map.Entry<String, ArrayList<LastMsg>>> entries = _map.entrySet();
            if (entries == null) {
                refreshMessageList(); // 全部都刷新
                return;
            }
            Iterator<Map.Entry<String, ArrayList<LastMsg>>> it = entries.iterator();
            while (it != null && it.hasNext()) {
                Map.Entry<String, ArrayList<LastMsg>> entry = it.next();
                if (msgType.equals(entry.getKey())) { // 如果有，进行删除
                    ArrayList<LastMsg> _list = entry.getValue();
                    if (_list != null && _list.size() > 0) {
                        _list.clear();
                        it.remove();

                        String lastMsgs = JsonUtils.toJsonString((Object) _map);
                        PreferenceWriter.saveMsgHashMap(app.preferences, lastMsgs);
                        app.getMsgList();
                    } else {
                        removeMessageByType(msgType);
                    }
                    return;
                }
            }
            refreshMessageList(); // 全部都刷新
        } else{
            refreshMessageList(); // 全部都刷新
        }

    }

    /**
     * Sets this activity as the handler for every map event and clickable view; baiduMap must
     * already be assigned by initMap and the views bound by initFields.
     */
    public void bindListeners() {

        driveRecordLayout.setOnClickListener(this);

        baiduMap.setOnMapDoubleClickListener(this);
        baiduMap.setOnMapLongClickListener(this);
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);
        mapLocateButton.setOnClickListener(this);
        mapMenuButton.setOnClickListener(this);
        markerInfoLayout.setOnClickListener(this);
        titleMenuButton.setOnClickListener(this); // 头部按钮监听
        modifyPasswordText.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        widgetDetailButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        armingText.setOnClickListener(this);
        alarmSoundText.setOnClickListener(this);
        alarmTypeText.setOnClickListener(this);
        settingsText.setOnClickListener(this);
        offlineMapButton.setOnClickListener(this);
        offlineMapLayout.setOnClickListener(this);
        /** 主界面布局分页模块，地图面板、轨迹面板、通知面板、我的面板 */
        tabMapLayout.setOnClickListener(this);
        tabTrackLayout.setOnClickListener(this);
        tabListLayout.setOnClickListener(this);
        tabSettingLayout.setOnClickListener(this);

        ebikeDetailIcon.setOnClickListener(this);
        ebikeInfoIcon.setOnClickListener(this);
        todayTabText.setOnClickListener(this);
        totalTabText.setOnClickListener(this);
        driveRecordButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        /**轨迹*/
        refreshTrackButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        deviceInfoButton.setOnClickListener(this);
        /**布防*/
        armingButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    /**
     * Applies the saved map type, resumes the map view and reloads the lists. With a device, it
     * posts a message with arg1 0 to mainHandler; without one, it centres on the default location
     * and shows the bind dialog. Exceptions in that step are printed and do not stop the caller.
     */
    public void refreshDeviceStatus() {

        resetAlarmsIfNeeded();
        // Uses applyDefaultMapType rather than updateMapType because the popup icons that
        // updateMapType dereferences exist only after the menu popup has been opened.
        applyDefaultMapType();
        if (mapView != null) {
            mapView.onResume();
            if (mainHandler != null) {
                ebikeMarkerList = app.getEbikeBaseList();

                deviceList = app.getGpsDeviceInfoList();

                app.getEbikeRefreshList();
                try {
                    if (deviceList != null && deviceList.size() > 0) {
                        Message msg1 = mainHandler.obtainMessage();
                        msg1.arg1 = 0;
                        mainHandler.sendMessage(msg1);
                    } else {
                        animateMapToPoint(baiduMap, AppConfig.defaultLocation.latitude,
                                AppConfig.defaultLocation.longitude, mapRotation, defaultTextSize);
                        showBindDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * 刷新右上角小红点和报警图标
     */
    public void updateBadges() {
        // The red dot on the message tab depends only on the application's unread count being
        // greater than zero.
        if (app.getUnreadMessageCount() > 0) { // 立即显示消息红点
            unreadBadge.setVisibility(View.VISIBLE);
        } else {
            unreadBadge.setVisibility(View.GONE);
        }

        // The alarm icons show when firstSelection is 1 or thirdSelection is 0. The "me" tab click uses the same
        // test.
        if (firstSelection == 1 || thirdSelection == 0) {
            mainTrackIcon.setVisibility(View.VISIBLE);
            alarmBadgeIcon.setVisibility(View.VISIBLE);
        } else {
            mainTrackIcon.setVisibility(View.GONE);
            alarmBadgeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * With more than one cached track point it only recentres on the last point. Otherwise it
     * clears the map and draws the placeholder when a device exists, or moves to the default
     * location when none does.
     */
    public void updateTrackView() {
        if (trackLatLngs != null && trackLatLngs.size() > 1) {
            LatLng realLatLng = trackLatLngs.get(trackLatLngs.size() - 1);
            animateMapToPoint(baiduMap, realLatLng.latitude, realLatLng.longitude, mapRotation, defaultTextSize);
        } else {
            baiduMap.clear();
            if (deviceList != null && deviceList.size() > 0) {
                showLocationPlaceholder();
            } else {
                animateMapToPoint(baiduMap, AppConfig.defaultLocation.latitude, AppConfig.defaultLocation.longitude,
                        mapRotation, defaultTextSize);
            }
        }
    }

    // 页面View
    RelativeLayout noDeviceLayout;
    ScrollView deviceScrollView;
    ScrollView noDeviceScrollView;
    TextView deviceNameText;
    TextView deviceNameTitle; // 启动弹电动车后显示的标题
    private TextView mileageText;
    private ImageView accStatusIcon;
    private TextView accStatusText;
    BaiduMap baiduMap;
    private MapView mapView;
    private ImageView mapLocateButton;
    ImageView mapMenuButton; // 地图菜单按钮
    private LinearLayout markerInfoLayout;
    private ImageView map2DIcon;
    private ImageView map3DIcon;
    private ImageView mapSatelliteIcon;

    private RelativeLayout driveRecordLayout;
    private RelativeLayout mapPanelLayout;
    private LinearLayout mainPanelLayout;
    private RelativeLayout trackPanelLayout;
    private RelativeLayout listPanelLayout;
    private RelativeLayout mePanelLayout;
    private ImageButton titleMenuButton;
    private TextView trackAddressText;
    private TextView realtimeAddressText;
    private TextView trackTimeText;
    private TextView realtimeTimeText;
    private ImageView insuranceIcon;
    private ImageView ebikeDetailIcon;
    private ImageView ebikeInfoIcon;

    private ImageView tabMapIcon;
    private ImageView tabTrackIcon;
    private ImageView tabListIcon;
    private ImageView tabSettingIcon = null;
    private FrameLayout tabMapLayout;
    private FrameLayout tabTrackLayout;
    private FrameLayout tabListLayout;
    private FrameLayout tabSettingLayout = null;
    TextView todayTabText;
    TextView totalTabText;
    private TextView mileageTitleText;
    private TextView mileageValueText;
    private TextView focusAnchorText;
    private Button driveRecordButton;
    private Button armingButton;
    private Button refreshButton;
    private Button refreshTrackButton;
    private Button logoutButton;
    private Button scanButton;
    private Button deviceInfoButton; // 设备信息按钮
    private Resources resources;
    private RelativeLayout emptyLayout;
    private ListView msgListView;

    /**
     * A new dialog is built whenever none is showing, and it is shown only when app.findActivity
     * returns an instance for "MainFrameActivity". When it is built but not shown, the next call
     * builds another because the old one is not showing.
     */
    public void showBindDialog() { // 未绑定设备，弹出扫描二维码提示
        if (bindDeviceDialog == null || !bindDeviceDialog.isShowing()) {
            /**绑定乐行宝设备*/
            bindDeviceDialog = new DialogHelper().showConfirmDialog(this, R.layout.connect_lexingbao_dialog,
                    "连接乐行宝设备", "未检测到乐行宝设备,请扫描设备上的二维码", "取消", "连接",
                    new DismissClickListener(this), new ScanClickListener(this));
            if (app == null) {
                app = (LeXingApplation) getApplication();
            }
            MainFrameActivity mainFrameActivity = (MainFrameActivity) app.findActivity("MainFrameActivity");
            if (mainFrameActivity != null) {
                bindDeviceDialog.show();
            }
        }

    }

    /**
     * A null list does nothing. Zero devices posts arg1 1 only when a bind dialog exists and is
     * hidden; exactly one device draws the default marker; two or more devices do nothing here.
     */
    public void checkDeviceCount() {
        if (deviceList != null) {

            if (deviceList.size() == 0) { // 设备列表为空的时候，显示绑定默认设备
                if (bindDeviceDialog != null && !bindDeviceDialog.isShowing()) { // 绑定设备消息框未出现
                    Message msg = mainHandler.obtainMessage();
                    msg.arg1 = 1;
                    mainHandler.sendMessage(msg);
                }
            } else if (deviceList.size() == 1) { // 只有一个设备的时候，也直接显示
                app = (LeXingApplation) getApplication();
                showDefaultMarker();

            }
        }

    }


    /**
     * Redraws the track, or the single-point placeholder, using the real-time marker image.
     */
    public void showDefaultMarker() {
        redrawTrack(R.drawable.track_realtime_point);
    }

    /**
     * Shows the default address and the current time, clears the track start texts, then draws the
     * current-location marker; that drawing is skipped when the marker list is empty, leaving only
     * the texts.
     */
    public void showLocationPlaceholder() {
        realtimeAddressText.setText(AppConfig.defaultAddress);
        realtimeTimeText.setText(JsonUtils.formatTime("" + System.currentTimeMillis()));
        trackAddressText.setText("");
        trackTimeText.setText("");
        drawCurrentLocation(R.drawable.track_realtime_point);
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view id; the four tab cases each set pageIndex and write it
        // into the intent so onResume can restore the panel.
        switch (v.getId()) {

            // Recentring happens only with a bound device; without one the click is ignored.
            case R.id.main_map_long_click_view: // 定位当地
                if (deviceList != null && deviceList.size() > 0) {
                    markerInfoLayout.removeAllViews();

                    // Saves the user's rotation and zoom, then clears mapRotation (rotation) to 0 so
                    // the recentre faces north.
                    updateCurrentZoom(); // 后续视图和用户滑动一致
                    mapRotation = 0f;
                    updateTrackView(); // 更新当前视图视野
                }
                break;
            case R.id.main_drive_record_layout:
                // 行程记录
                startActivityWithExtras(MainFrameActivity.this, DriveRecordActivity.class);
                break;
            // Alternate clicks open and close the popup; the open branch builds a new popup each
            // time.
            case R.id.map_menu_button: // 地图菜单按钮
                if (isMenuOpen) {
                    isMenuOpen = false;
                    mapMenuButton.setImageResource(2130837702);
                    if (menuPopup != null && menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    }
                    break;
                }
                showMenuPopup(this, mapMenuButton);
                isMenuOpen = true;
                mapMenuButton.setImageResource(2130837703);
                break;
            // Map tab: shows the map panels, runs the full device refresh, and with a device
            // schedules refreshRunnable after refreshInterval.
            case R.id.main_tab_01_layout: // 底端按钮
                mainPanelLayout.setVisibility(View.VISIBLE);
                mapPanelLayout.setVisibility(View.VISIBLE); // tabs 2 and 4 hide the map
                trackPanelLayout.setVisibility(View.GONE);
                listPanelLayout.setVisibility(View.GONE);
                mePanelLayout.setVisibility(View.GONE);
                tabMapIcon.setImageResource(R.drawable.main_tab01_1);
                tabTrackIcon.setImageResource(R.drawable.main_tab02_1);
                tabListIcon.setImageResource(R.drawable.main_tab03_1);
                tabSettingIcon.setImageResource(R.drawable.main_tab05_2);
                pageIndex = 1;
                Intent mapIntent = getIntent();
                if (mapIntent != null) {
                    mapIntent.putExtra("currentSelectabNum", pageIndex);
                }

                refreshDeviceStatus(); // 定位开始、地图面板显示

                if (deviceList != null && deviceList.size() > 0) {
                    setDeviceVisible(true);
                    uiHandler.postDelayed(refreshRunnable, refreshInterval); // 开始下次的视图刷新
                } else {
                    setDeviceVisible(false);
                }

                break;
            // Track tab: hides the map panel, refreshes device information and cancels any pending
            // map refresh.
            case R.id.main_tab_02_layout: // 底端按钮
                mainPanelLayout.setVisibility(View.GONE);
                trackPanelLayout.setVisibility(View.VISIBLE);
                listPanelLayout.setVisibility(View.GONE);
                mePanelLayout.setVisibility(View.GONE);
                tabMapIcon.setImageResource(R.drawable.main_tab01_2);
                tabTrackIcon.setImageResource(R.drawable.main_tab02_2);
                tabListIcon.setImageResource(R.drawable.main_tab03_1);
                tabSettingIcon.setImageResource(R.drawable.main_tab05_2);
                mapPanelLayout.setVisibility(View.GONE);
                pageIndex = 2;
                Intent trackIntent = getIntent();
                if (trackIntent != null) {
                    trackIntent.putExtra("currentSelectabNum", pageIndex);
                }
                updateDeviceView(); // 更新设备的信息，做进入轨迹面板前的准备
                stopRefreshing();
                break;
            case R.id.main_ebike_info_icon_layout: // 进入电动车信息面板
                startActivityWithExtras(MainFrameActivity.this, EbikeInfoActivity.class);
                break;
            case R.id.main_scan_button: // 扫描设备二维码按钮
                Intent openCameraIntent = new Intent(MainFrameActivity.this, CaptureActivity.class);
                // Starts the QR scanner with request code 100 and a custom enter animation.
                startActivityForResult(openCameraIntent, 100);
                overridePendingTransition(R.anim.pull_in, R.anim.pull_hold);
                break;
            case R.id.main_track: // 刷新轨迹按钮
                startLocation(true);
                break;
            // debugEnabled is set before updateMileage because updateMileage still reads it in the
            // blank and stale cases, where it then shows today's zeros.
            case R.id.main_today_text: // 今日轨迹
                //今日里程
                AppConfig.debugEnabled = true;
                updateMileage(true);
                todayTabText.setBackgroundResource(R.drawable.today_click_bg);
                totalTabText.setBackgroundResource(R.drawable.total_click_bg);
                mileageTitleText.setText("今日里程");
                todayTabText.setTextColor(resources.getColor(R.color.color_73a9fb));
                totalTabText.setTextColor(resources.getColor(R.color.color_2946b4));
                break;
            // Setting debugEnabled to false first makes the stale case in updateMileage show
            // totals.
            case R.id.main_total_text: // 总历史轨迹
                //总计里程
                AppConfig.debugEnabled = false;
                todayTabText.setBackgroundResource(R.drawable.total_click_bg);
                totalTabText.setBackgroundResource(R.drawable.today_click_bg);
                mileageTitleText.setText("总计里程");
                todayTabText.setTextColor(resources.getColor(R.color.color_2946b4));
                totalTabText.setTextColor(resources.getColor(R.color.color_73a9fb));
                updateMileage(false);
                break;
            case R.id.main_display_ebike_detail: // 进入电动车信息面板
                startActivityWithExtras(MainFrameActivity.this, EbikeInfoActivity.class);
                break;
            case R.id.main_device_info: // 设备信息按钮
                startActivityWithExtras(MainFrameActivity.this, DeviceInfoActivity.class);
                break;
            case R.id.main_refresh: // 刷新
                startLocation(true);
                break;
            case R.id.main_drive_record:
                startActivityWithExtras(MainFrameActivity.this, DriveRecordActivity.class);
                break;
            case R.id.main_arming: // 布防、撤防
            case R.id.main_frame_arming_text: // 我的界面 （请勿打扰）
                startActivityWithExtras(MainFrameActivity.this, ArmingNotDisturbActivity.class);
                break;
            case R.id.main_frame_modify_password_text: // 我的界面 （修改密码）
                startActivityWithExtras(MainFrameActivity.this, ModifyPasswordActivity.class);
                break;
            case R.id.main_frame_alarm_sound_text: // 选择声音

                startActivityWithExtras(MainFrameActivity.this, AlarmSoundSetActivity.class);
                break;
            case R.id.main_frame_alarm_type_text: // 选择报警类型
                startActivityWithExtras(MainFrameActivity.this, AlarmTypeActivity.class);
                break;
            case R.id.main_frame_widget_detail_button: // 桌面控件
                startActivityWithExtras(MainFrameActivity.this, WidgetDetailActivity.class);

                break;
            case R.id.main_frame_offline_map_button: // 我的界面 离线地图
            case R.id.main_frame_offline_map_layout:
                startActivityWithExtras(MainFrameActivity.this, OfflineMapActivity.class);
                break;
            case R.id.main_frame_about_button: // 我的界面 （关于）
                startActivityWithExtras(MainFrameActivity.this, AboutActivity.class);
                break;
            // Logout sequence: broadcasts the not-logged-in state, clears login data and
            // preferences, stops the data service and sends a stop broadcast with cmd 0. It then
            // clears the registered activities and the request queue, closes the web socket and
            // its heartbeat, resets the zoom kept in defaultTextSize to 16 and opens the login
            // screen.
            case R.id.main_frame_exit_button: // 退出账号
                sendNotLoginBroadcast(); // 发送通知登陆广播
                clearLoginInfo();
                showExitProgress(); // 出现退出提示框
                stopDataService();

                LeXingApplation.reset();
                app.clearPreferences();
                app.clearUserData();
                // 关闭服务(进程)
                Intent intent = new Intent();
                intent.setAction("com.soltavex.lac.service.stop.GetDataProgressService");
                intent.putExtra("cmd", 0);
                this.sendBroadcast(intent);
                DialogHelper.dismissLoading();
                synchronized (app) {
                    if (app != null) {
                        app.clearActivities();
                        /**退出应用程序*/
                        if (app != null) {
                            app.clearActivities();
                        }
                        System.gc();

                        if (GetDataProgressService.requestQueue != null) {
                            GetDataProgressService.requestQueue.clear();

                        }
                        WebSocketManager.close();
                        WebSocketManager.stopHeartbeat();
                        defaultTextSize = 16;
                        startActivityWithExtras(MainFrameActivity.this, LoginActivity.class);

                    }
                }
                break;
            // Message tab: reloads the message list from the application and cancels any pending
            // map refresh.
            case R.id.main_tab_03_layout: // 底端按钮
                mainPanelLayout.setVisibility(View.GONE);
                trackPanelLayout.setVisibility(View.GONE);
                listPanelLayout.setVisibility(View.VISIBLE);
                mePanelLayout.setVisibility(View.GONE);
                tabMapIcon.setImageResource(R.drawable.main_tab01_2);
                tabTrackIcon.setImageResource(R.drawable.main_tab02_1);
                tabListIcon.setImageResource(R.drawable.main_tab03_2);
                tabSettingIcon.setImageResource(R.drawable.main_tab05_2);
                pageIndex = 3;
                Intent msgIntent = getIntent();
                if (msgIntent != null) {
                    msgIntent.putExtra("currentSelectabNum", pageIndex);
                }
                reloadMessages();
                stopRefreshing();
                break;

            // Settings tab: the alarm badge is shown or hidden by the same firstSelection and
            // thirdSelection test that updateBadges uses.
            case R.id.main_tab_04_layout: { // 底端按钮
                mapPanelLayout.setVisibility(View.GONE);
                mainPanelLayout.setVisibility(View.GONE);
                trackPanelLayout.setVisibility(View.GONE);
                listPanelLayout.setVisibility(View.GONE);
                mePanelLayout.setVisibility(View.VISIBLE);
                tabMapIcon.setImageResource(R.drawable.main_tab01_2);
                tabTrackIcon.setImageResource(R.drawable.main_tab02_1);
                tabListIcon.setImageResource(R.drawable.main_tab03_1);
                tabSettingIcon.setImageResource(R.drawable.main_tab05_1);
                pageIndex = 4;
                Intent meIntent = getIntent();
                if (meIntent != null) {
                    meIntent.putExtra("currentSelectabNum", pageIndex);
                }
                stopRefreshing();
                if (firstSelection == 1 || thirdSelection == 0) { // 布防
                    alarmBadgeIcon.setVisibility(View.VISIBLE);
                    mainTrackIcon.setVisibility(View.VISIBLE); // 报警图标同时显示
                } else {
                    alarmBadgeIcon.setVisibility(View.GONE); // 撤防
                }
                break;
            }
            // Shows the dialog built by createConfirmDialog with the title "请选择".
            case R.id.title_menuButton:
                createConfirmDialog(this, "请选择").show();
                break;

            default:
                break;
        }
    }

    /**
     * Order matters: the location listener is registered first, then views are bound, the map
     * obtained, controls set and listeners attached, each step using fields from the one before.
     * The activity registers itself with the application under its full class name only once, then
     * starts the data service and asks widgets to update.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLocation();
        initFields();
        initMap();
        setupMapControls();
        bindListeners();
        if (!app.hasActivity("com.soltavex.lac.activity.MainFrameActivity")) {
            app.addActivity(this);
        }
        startDataService();
        sendWidgetUpdateBroadcast();
    }

    /**
     * The map view is destroyed before being set to null, and pending refreshes are removed so
     * refreshRunnable cannot run on a destroyed activity. The listener is unregistered, and the
     * dialog and popup are dismissed so no window outlives the activity; the application registry
     * entry is removed after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
            if (ebikeMarkerList != null) {
                ebikeMarkerList.clear();
                ebikeMarkerList = null;
                DialogHelper.dismissLoading();
            }
        }
        stopRefreshing();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
        if (bindDeviceDialog != null && bindDeviceDialog.isShowing()) {
            bindDeviceDialog.dismiss();
        }
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        super.onDestroy();
        if (app != null) {
            app.removeActivity(this);
        }
    }

    /**
     * A tap on empty map closes the marker details and hides the drive-record layout that
     * showMarkerInfo shows.
     */
    @Override
    public void onMapClick(LatLng latlng) { // 添加地图的全局监听器

        markerInfoLayout.removeAllViews();
        driveRecordLayout.setVisibility(View.GONE);
    }

    /**
     * Saves the current rotation and zoom so later recentring keeps the view the user chose.
     */
    @Override
    public void onMapDoubleClick(LatLng lat) { // 更新当前的视图

        updateCurrentZoom();
    }

    /**
     * The scale control is placed here because its position is set once the map has loaded.
     */
    @Override
    public void onMapLoaded() { // 设置比例尺位置
        setScaleControl();
    }

    /**
     * Like a double tap, a long press only saves the current rotation and zoom.
     */
    @Override
    public void onMapLongClick(LatLng lat) {
        updateCurrentZoom();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mappoi) {
        return false;
    }

    @Override
    public void onMapStatusChange(MapStatus arg0) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapstatus) {
        // mapRotation holds the map rotation and defaultTextSize the zoom. Every animateMapToPoint
        // call passes them back, so redraws keep the user's view angle and zoom.
        mapRotation = mapstatus.rotate;
        defaultTextSize = mapstatus.zoom;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus arg0) {
    }

    /**
     * Clears previous marker details before showing those of the tapped marker.
     */
    @Override
    public boolean onMarkerClick(Marker marker) { // 点击地图上的marker，弹出提示框

        markerInfoLayout.removeAllViews();
        showMarkerInfo(marker);
        return false;
    }

    /**
     * Replacing the intent lets onResume read currentSelectabNum from the new one; an intent
     * carrying 3 opens the message panel.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }


    /**
     * Pauses the map view; refreshDeviceStatus resumes it again for panel 1.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }


    /**
     * Clears the overlays and hides marker details on return; onResume redraws panel 1 through
     * refreshDeviceStatus.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        baiduMap.clear();
        markerInfoLayout.setVisibility(View.GONE);

    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // pageIndex keeps its current value when the intent has no extra. Case 4 only hides the
        // map panel and leaves the other panels as they are.
        startLocation(false);

        super.onResume(); // 从消息中心或者通知栏进入

        // The extra is read on every resume, so the panel last chosen by a tab click or delivered
        // through onNewIntent is restored.
        Intent mapIntent = getIntent();
        if (mapIntent != null) {
            pageIndex = mapIntent.getIntExtra("currentSelectabNum", pageIndex);
        }
        switch (pageIndex) {
            case 1: {
                mainPanelLayout.setVisibility(View.VISIBLE);
                mapPanelLayout.setVisibility(View.VISIBLE);
                trackPanelLayout.setVisibility(View.GONE);
                listPanelLayout.setVisibility(View.GONE);
                mePanelLayout.setVisibility(View.GONE);
                tabMapIcon.setImageResource(R.drawable.main_tab01_1);
                tabTrackIcon.setImageResource(R.drawable.main_tab02_1);
                tabListIcon.setImageResource(R.drawable.main_tab03_1);
                tabSettingIcon.setImageResource(R.drawable.main_tab05_2);
                refreshDeviceStatus();
                if (deviceList != null && deviceList.size() > 0) {
                    setDeviceVisible(true);
                    uiHandler.postDelayed(refreshRunnable, refreshInterval); // 开始下次的视图刷新
                } else {
                    setDeviceVisible(false);
                }

                break;
            }
            case 2: {

                mainPanelLayout.setVisibility(View.GONE);
                trackPanelLayout.setVisibility(View.VISIBLE);
                listPanelLayout.setVisibility(View.GONE);
                mePanelLayout.setVisibility(View.GONE);
                tabMapIcon.setImageResource(R.drawable.main_tab01_2);
                tabTrackIcon.setImageResource(R.drawable.main_tab02_2);
                tabListIcon.setImageResource(R.drawable.main_tab03_1);
                tabSettingIcon.setImageResource(R.drawable.main_tab05_2);
                mapPanelLayout.setVisibility(View.GONE);
                updateDeviceView();
                stopRefreshing();
                break;
            }
            case 3: {

                mainPanelLayout.setVisibility(View.GONE);
                trackPanelLayout.setVisibility(View.GONE);
                listPanelLayout.setVisibility(View.VISIBLE);
                mePanelLayout.setVisibility(View.GONE);
                tabMapIcon.setImageResource(R.drawable.main_tab01_2);
                tabTrackIcon.setImageResource(R.drawable.main_tab02_1);
                tabListIcon.setImageResource(R.drawable.main_tab03_2);
                tabSettingIcon.setImageResource(R.drawable.main_tab05_2);
                reloadMessages();
                stopRefreshing();
                break;

            }
            case 4: {
                mapPanelLayout.setVisibility(View.GONE);
                stopRefreshing();
                break;
            }
            default:
                break;
        }
        // Badges are refreshed whatever panel is active, including unknown pageIndex values that
        // hit the default case.
        updateBadges();
        startLocation(false);

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reloads the marker list from getEbikeList but uses the deviceList field as it stands. With
     * no device it clears the map, shows the bind dialog and hides the unread dot; otherwise it
     * checks the device count and sets the unread dot from the application count.
     */
    public void reloadDevices() {
        app = (LeXingApplation) getApplication();
        ebikeMarkerList = app.getEbikeList();
        if (deviceList == null || deviceList.size() == 0) {
            baiduMap.clear();

            showBindDialog(); // 未绑定电动车
            unreadBadge.setVisibility(View.GONE);
        } else {
            // 有绑定电动车
            checkDeviceCount();

            if (app.getUnreadMessageCount() > 0) {
                unreadBadge.setVisibility(View.VISIBLE);
            } else {
                unreadBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理地图类型的选择显示
     */
    public void applyDefaultMapType() {
        if (app == null) {
            app = (LeXingApplation) getApplication();
        }
        switch (app.getMapType()) {
            case 0: { // 正常地图
                baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                break;
            }
            case 1: { // 立体地图
                baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                break;
            }
            case 2: { // 卫星地图
                baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 根据用户选择的地图类型进行地图渲染和图片改变
     */
    public void updateMapType() {
        if (app == null) {
            app = (LeXingApplation) getApplication();
        }
        switch (app.getMapType()) {
            case 0: { // 正常地图
                setMapTypeIcons(true, false, false);
                baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                setOverlook(0);
                break;
            }
            case 1: { // 立体地图
                setMapTypeIcons(false, true, false);
                baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                break;
            }
            case 2: { // 卫星地图
                setMapTypeIcons(false, false, true);
                baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Copies the map's current rotation and zoom into the fields that animateMapToPoint receives
     * on later recentring.
     */
    public void updateCurrentZoom() {
        MapStatus mapStatus = baiduMap.getMapStatus(); // 更新当前旋转角度和当前缩放度
        mapRotation = mapStatus.rotate;
        defaultTextSize = mapStatus.zoom;
    }

    /**
     * Places the scale bar 20 dp from the left and 168 dp above LeXingApplation.errorCount; at
     * density 3 that is x 60 and y errorCount − 504, in pixels.
     */
    public void setScaleControl() { // 设置百度地图的比例尺

        int left = (int) (20 * resources.getDisplayMetrics().density);
        int top = (int) (LeXingApplation.errorCount - 168 * resources.getDisplayMetrics().density);
        mapView.setScaleControlPosition(new android.graphics.Point(left, top));
    }

    /**
     * Clears overlays and marker details, moves to the default location with the saved rotation
     * and zoom, then reloads the device list when the application is set.
     */
    public void resetMap() {
        if (baiduMap != null) {
            baiduMap.clear(); // 清除覆盖物
        }

        markerInfoLayout.setVisibility(View.GONE);
        markerInfoLayout.removeAllViews();

        animateMapToPoint(baiduMap, AppConfig.defaultLocation.latitude, AppConfig.defaultLocation.longitude, mapRotation,
                defaultTextSize);

        if (app != null) {

            deviceList = app.getGpsDeviceInfoList();
        }

    }

    /**
     * Reloads the device list and, when it is non-empty, posts a message with arg1 0 to
     * mainHandler, the same message refreshDeviceStatus sends.
     */
    public void updateSelectedDevice() {
        if (app != null) {
            deviceList = app.getGpsDeviceInfoList();
        }
        if (deviceList != null && deviceList.size() > 0) {
            Message msg = mainHandler.obtainMessage();
            msg.arg1 = 0;
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * 展示退出的提示
     */
    public void showExitProgress() {
        // Shows a loading dialog with "正在退出..."; the logout click dismisses it after the stop
        // broadcast.
        DialogHelper.showLoading(this, "正在退出...");
    }


    /**
     * Makes the anchor text focusable in touch mode and requests focus, moving focus away from
     * whatever view held it.
     */
    public void focusAnchor() {
        focusAnchorText.setFocusable(true);
        focusAnchorText.setFocusableInTouchMode(true);
        focusAnchorText.requestFocus();
    }

    /**
     * Always selects the first device. With primaryFlag and no device found on reload, the selection
     * comes from the current list instead of a handler message. The insurance icon stays hidden
     * unless the first bike has a non-empty insurance list.
     */
    public void updateDeviceView() { // 进入轨迹面板前刷新设备信息
        focusAnchor();

        ebikeInfoList = app.getEbikeBaseList();
        ebikeStatList = app.getEbikeRefreshList();
        deviceList = app.getGpsDeviceInfoList();

        // With devices, both branches select device 0; updateSelectedDeviceInfo is reached only
        // with primaryFlag set when selectedDevice is still null.
        if (deviceList != null && deviceList.size() != 0) { // 有设备
            if (primaryFlag) {
                deviceList = app.getGpsDeviceInfoList();
                if (deviceList != null && deviceList.size() > 0) {
                    selectedDevice = deviceList.get(0);
                }
                if (selectedDevice != null) {
                    // The message carries no data; selectedDevice is set before it is sent.
                    Message msg = deviceHandler.obtainMessage();
                    deviceHandler.sendMessage(msg);
                } else {
                    updateSelectedDeviceInfo();
                }
            } else {
                deviceList = app.getGpsDeviceInfoList();
                if (deviceList != null && deviceList.size() > 0) {
                    selectedDevice = deviceList.get(0);
                }
                Message msg = deviceHandler.obtainMessage();
                deviceHandler.sendMessage(msg);
            }

            // Focus moves from the anchor to the device name when a device exists.
            deviceNameText.setFocusable(true);
            deviceNameText.setFocusableInTouchMode(true);
            deviceNameText.requestFocus();
            // Any missing level, whether no bike record, no insurance object or an empty list,
            // hides the insurance icon; otherwise updateInsuranceIcon decides.
            if (ebikeInfoList != null && ebikeInfoList.size() > 0) {
                EbikeInsurance insuranceObj = ebikeInfoList.get(0).getInsurance();
                if (insuranceObj != null) {
                    if (insuranceObj.getInsuranceList() != null && insuranceObj.getInsuranceList().size() > 0) {
                        updateInsuranceIcon(insuranceObj.getInsuranceList()); // 更新右上角的保险图标
                    } else {
                        insuranceIcon.setVisibility(View.GONE);
                    }
                } else {
                    insuranceIcon.setVisibility(View.GONE);
                }
            } else {
                insuranceIcon.setVisibility(View.GONE);
            }
        } else { // no device
            // With no device the selection is cleared before the message is sent.
            selectedDevice = null;
            Message msg = deviceHandler.obtainMessage();
            deviceHandler.sendMessage(msg);
        }

    }

    /**
     * Leaves selectedDevice unchanged when the device list is null or empty.
     */
    public void updateSelectedDeviceInfo() {
        if (deviceList != null && deviceList.size() > 0) { // 显示第一个设备

            selectedDevice = deviceList.get(0);
        }
    }

}
