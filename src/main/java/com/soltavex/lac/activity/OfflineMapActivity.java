/*
 * Runs the offline map download screen. It lists every city from the MKOfflineMap city list in
 * groups, shows a panel for the configured default city, and has a tab of finished downloads.
 * onCreate creates the SDK instance and loads the city records into group-keyed bean lists in
 * children before it binds any views. Starts and pauses go through tryDownload, startDownload and
 * pauseDownload, which change both the SDK state and the bean flags. Progress reports arrive
 * through onGetOfflineMapState and onDownloadUpdate, which write ratios into the beans and refresh
 * the view named by downloadKind. executedJobList and pausedIds hold the shared job state, and
 * onDestroy pauses every job before it destroys the SDK instance.
 */
package com.soltavex.lac.activity;

import android.app.Dialog;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.OfflineMapCityBean;
import com.soltavex.lac.bean.OfflineMapCityBean.Flag;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.FileUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.lac.util.ToastUtil;
import com.soltavex.lac.view.MyImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own listener for SDK download events, for the two tab buttons and for
 * touches on the page layout, so all those callbacks land on the methods below.
 */
public class OfflineMapActivity extends BaseLexingActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, MKOfflineMapListener{

	private ScrollView downloadScroll;
	private Button cityTabButton;
	private Button downloadTabButton;
	private RelativeLayout downloadLayout;
	private TextView progressText;
	private Button downloadButton;
	private MyImageView statusIcon;
	private ProgressBar progressBar ;
	private TextView statusText;
	private RelativeLayout emptyDownloadHint;
	private RelativeLayout downloadListPanel;
	private RelativeLayout citiesLayout;
	private ScrollView citiesScroll;
	
	private boolean showProvinceTabs;
	private ArrayList<MKOLSearchRecord> hongKongRecords;
	private ArrayList<MKOLSearchRecord> macauRecords;
	
	
	private ListView hotCityList;
	ExpandableListView cityExpandList;
	
	Resources resources;

	
	
	/**
	 * Names the view that the last start, pause or progress event refreshes: 0 is the grouped city
	 * list, 1 is the default-city panel and 2 is the hot city list. Any other value refreshes
	 * nothing.
	 */
	private int downloadKind;
	public static int lastPosition;
	
	/**
	 * Holds the group key and child index of the default city's bean in children. onCreate sets 13
	 * and 0, and these stay in force when loadCityData finds no child city with the default name.
	 */
	private int selectedGroup;
	private int selectedChild;
	
	/**已开始下载的城市ID*/
	List<Integer> pausedIds;
	
	OfflineMapCityAdapter expandableAdapter;
	/**
	 * tryDownload shows this holder's percentView for kind 0, so the holder must be set before
	 * such a call.
	 */
	CityViewHolder cityTabHolder;
	
	public ArrayList<OfflineMapCityBean> downloadedCities;
	public HotCityAdapter cityAdapter;
	public com.soltavex.lac.adapter.OfflineMapAdapter downloadedAdapter;
	
	int selectedIndex;
	private MKOfflineMap mOffline = null;
	public ListView downloadedList;
	private LinearLayout cityTabLayout;
	private LinearLayout provinceTabLayout;
	
	List<MKOLSearchRecord> cityList;
	/**
	 * loadCityData puts the same list under each group key in both maps. buildCityGroups reads
	 * cityDataBackup to build the bean lists.
	 */
	private HashMap<Object, List<MKOLSearchRecord>> cityDataSource;
	private HashMap<Object, List<MKOLSearchRecord>> cityDataBackup;
	/**
	 * Maps a group key to its bean list. Keys are Integer positions in cityList, plus -1 for
	 * records that have no province. An int passed to get autoboxes to Integer and so finds these
	 * keys.
	 */
	public HashMap<Object, List<OfflineMapCityBean>> children;
	
	private OfflineMapReceiver receiver;
	
	private MKOLSearchRecord cityRecord;
	private OfflineMapCityBean city;
	
	/**
	 * Holds one expanded flag per cityList group and is sized in loadCityData.
	 */
	static boolean[] isExpand;  
	public Dialog confirmDialog = null;
	/**
	 * Holds jobs that were started but are not yet finished or paused. Any bean here flagged PAUSE
	 * counts as a running download, and only one may run at a time.
	 */
	ArrayList<OfflineMapCityBean> executedJobList;
	private List<MKOLSearchRecord> allProvinceList;
	/**
	 * Holds the SDK's record of every local download, fetched again by buildCityGroups and
	 * refreshDownloadedList.
	 */
	public static ArrayList<MKOLUpdateElement> updateElements;
	List<OfflineMapCityBean> allCities ;
	CityViewHolder downloadTabHolder =null;
	public static int lastStatus;
	
	/**
	 * Sizes the list to its full content height by measuring only the first row and multiplying by
	 * the row count, so every row is assumed to be as tall as the first. For example, 34 rows of
	 * 60 px with a 1 px divider give 34*60 + 33*1 = 2073 px. Without an adapter it returns
	 * unchanged.
	 */
	private void setExpandableListHeight(ExpandableListView expandableListView) {
		ListAdapter listAdapter = expandableListView.getAdapter();
		if (listAdapter == null)
			return;
		View listItem = listAdapter.getView(0, null, expandableListView);// 获得父项的View
		listItem.measure(0, 0);// 计算子项View 的宽高
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
		int divideHeight = expandableListView.getDividerHeight();
		params.height = totalHeight + divideHeight * (listAdapter.getCount() - 1);// 设置expandableListView的高度
		expandableListView.setLayoutParams(params);
		expandableListView.requestLayout();
	}
	
	/**
	 * Looks up the views of both tabs and of the default-city panel, then creates and initialises
	 * the MKOfflineMap. This must run before loadCityData, which reads the SDK's city list.
	 */
	public void configureLocation() {
		resources = getResources();
		
		hotCityList=(ListView) findViewById(R.id.hotcity_list);
		cityExpandList = (ExpandableListView) findViewById(R.id.city_expand);
		downloadScroll=(ScrollView) findViewById(R.id.down_scroll);
		downloadedList = (ListView) findViewById(R.id.down_listview);
		downloadScroll.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		downloadedList.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);

		
		
		cityTabButton = (Button) findViewById(R.id.btn_city_tab);
		downloadTabButton = (Button) findViewById(R.id.btn_down_tab);
		
		citiesScroll = (ScrollView) findViewById(R.id.cities_scrollview);
		citiesScroll.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		citiesScroll.smoothScrollTo(0,0);
		citiesLayout = (RelativeLayout) findViewById(R.id.cities_layout);
		
		downloadLayout =(RelativeLayout) findViewById(R.id.down_Layout);
		

        cityTabLayout = (LinearLayout)findViewById(R.id.curr_city);
        provinceTabLayout = (LinearLayout)findViewById(R.id.province_tab);
        
        TextView tabTitle = (TextView) cityTabLayout.findViewById(R.id.hot_tab_title);
        tabTitle.setText("当前城市");
        
        TextView hotTabTitle = (TextView) findViewById(R.id.hot_city).findViewById(R.id.hot_tab_title);
        hotTabTitle.setText("热门城市");
        
        tabTitle.setFocusable(true);
        tabTitle.setFocusableInTouchMode(true);
        tabTitle.requestFocus();

        // The province panel shows the configured default city, and its child views are kept as
        // fields for updateDownloadStatus and onResume.
        TextView provinceTextView =(TextView)findViewById(R.id.province_tab).findViewById(R.id.filter_text);

        provinceTextView.setText(AppConfig.defaultCity);
        findViewById(R.id.province_tab).findViewById(R.id.map_icon).setVisibility(View.GONE);
        
        sizeText =(TextView) findViewById(R.id.province_tab).findViewById(R.id.ol_download_size);
        sizeText = (TextView) findViewById(R.id.province_tab).findViewById(R.id.ol_download_size);
        statusIcon = (MyImageView) findViewById(R.id.province_tab).findViewById(R.id.ol_download_status);
        progressBar = (ProgressBar) findViewById(R.id.province_tab).findViewById(R.id.ol_down_progressBar);
		downloadButton = (Button)findViewById(R.id.province_tab).findViewById(R.id.ol_download_Button);
		progressText = (TextView) findViewById(R.id.province_tab).findViewById(R.id.ol_download_progress);
		statusText = (TextView) findViewById(R.id.province_tab).findViewById(R.id.ol_status_text);

        TextView tabText = (TextView) findViewById(R.id.all_tab).findViewById(R.id.hot_tab_title);
        tabText.setText("按省份查找");
        
		// init takes this activity as the SDK listener, which is how onGetOfflineMapState receives
		// download events.
		mOffline = new  MKOfflineMap();  
        mOffline.init(OfflineMapActivity.this);
		registerStatusReceiver();
	}
	
	/**
	 * Starts the SDK download and records the code in pausedIds so that pauseAllDownloads can
	 * pause it later. The bean at (groupPosition, cIndex) is flagged PAUSE, which
	 * hasPausedDownload and updateDownloadStatus read as a running download. kind picks the view
	 * to refresh, using the same values as downloadKind.
	 */
	public void startDownload(int groupPosition,int cIndex,int cityCode, int kind){
		downloadKind = kind;
		pausedIds.add((Integer)cityCode);
		Log.e("tag", "msg-->>"+mOffline.start(cityCode));
		children.get(groupPosition).get(cIndex).setFlag(Flag.PAUSE);
		if(kind==0)
			expandableAdapter.notifyDataSetChanged();
		else if(kind==1)
			updateDownloadStatus();
		else if(kind==2){
			refreshCityAdapter();
			cityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Starts a download only when no other job is running. With an empty job list it starts at
	 * once; otherwise it refuses if any job is flagged PAUSE. Off Wi-Fi the request goes to
	 * showWifiWarning instead. Kind 2 relies on downloadTabHolder having been set first.
	 */
	public void tryDownload(int groupPosition,int cpos,int cId,ImageView iocn,int kind){
    	
    	if(executedJobList.size()==0){
    		if (ApiClient.isWifiConnected(this)) {
    			if(kind==0){
    				cityTabHolder.percentView.setVisibility(View.VISIBLE);
    				cityTabHolder.percentView.setTextColor(resources.getColor(R.color.blue_color));
    			}else if(kind ==2){
    				downloadTabHolder.percentView.setVisibility(View.VISIBLE);
    				downloadTabHolder.percentView.setTextColor(resources.getColor(R.color.blue_color));
    			}
    			downloadKind=kind;
    			// The bean joins the job list before startDownload flags it, so the next call sees
    			// this job as running.
    			executedJobList.add(children.get(groupPosition).get(cpos));
        		startDownload(groupPosition,cpos,cId,kind);
    		} else {
    			showWifiWarning(groupPosition,cpos,cId,iocn,kind);
            }
    	}else{
    		// A non-empty list in which no job is flagged PAUSE holds only paused jobs, so a new
    		// start is still allowed.
    		if(hasPausedDownload()){
    			ToastUtil.showMessage(this, "同时下载数目已达上限");
    		}else{
    			if (ApiClient.isWifiConnected(this)) {
    				downloadKind=kind;
    				if(kind==0){
        				cityTabHolder.percentView.setVisibility(View.VISIBLE);
        				cityTabHolder.percentView.setTextColor(resources.getColor(R.color.blue_color));
        			}else if(kind==1){
        				progressText.setVisibility(View.VISIBLE);
            			progressText.setTextColor(resources.getColor(R.color.blue_color));
        			}
    				executedJobList.add(children.get(groupPosition).get(cpos));
            		startDownload(groupPosition,cpos,cId,kind);
        		} else {
        			showWifiWarning(groupPosition,cpos,cId,iocn,kind);
                }
    		}
    	}
    	
    }
    
   
    
    
    /**
     * Starts only when free space exceeds the file size. It checks external storage when a card is
     * mounted and internal data storage otherwise. A file exactly as large as the free space is
     * refused.
     */
    @SuppressWarnings("deprecation")
	public void checkStorageAndDownload(int groupPosition,int cpos,int cId,ImageView iocn,int kind,long fileSize) {
    	
        long available;
        
        if (DisplayUtils.isSdCardMounted()) {
        	available = FileUtils.getExternalAvailableSize();
        } else {
        	available = FileUtils.getDataAvailableSize();
        }
        
        if (available > fileSize) {
        	
        	tryDownload(groupPosition,cpos,cId,iocn,kind);
        	
        } else {
            ToastUtil.showMessage(this, "为了您的使用请释放存储空间再试");
        }
        
    }
	
	/**
	 * Pauses the city in the SDK and flags its bean DOWNLOADING, the not-running mark in this
	 * class. It then drops every copy of the code from pausedIds, each together with one matching
	 * job, so that a new download may start.
	 */
	public void pauseDownload(int groupPosition,int cpos,int cId,TextView textView,int kind){
		downloadKind = kind;
		mOffline.pause(cId);
		children.get(groupPosition).get(cpos).setFlag(Flag.DOWNLOADING);
		if(pausedIds.contains((Integer)cId)){
			for (int i = 0; i < pausedIds.size(); i++) {
				if(pausedIds.get(i)==cId){
					pausedIds.remove(i);
					removeCityFromList(executedJobList,cId);
					// A removal shifts the next element into index i, so i steps back to test it
					// too. For example, pausedIds [5,5,7] with cId 5 ends as [7], and two jobs
					// with code 5 are removed.
					i--;
				}
			}
		}
		if(kind==0)
			expandableAdapter.notifyDataSetChanged();
		else if(kind==1){
			updateDownloadStatus();
		}else if(kind==2){
			refreshCityAdapter();
			cityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Matches by city code rather than by object, so a freshly built bean for a listed city still
	 * counts as downloaded.
	 */
	public boolean isCityDownloaded(OfflineMapCityBean city){
		boolean result = false;
		for (int i = 0; i < downloadedCities.size(); i++) {
			if(downloadedCities.get(i).getCityCode() == city.getCityCode()){
				result = true;
				return result;
			}
		}
		return result;
	}
	
	/**
	 * Removes only the first bean with the code and reports whether one was found. A null list
	 * gives false.
	 */
	public boolean removeCityFromList(ArrayList<OfflineMapCityBean> list,int id){
		boolean result = false;
		if(list!=null){
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getCityCode() == id){
					list.remove(i);
					result = true;
					return result;
				}
			}
		}
		return result;
	}
	
	/**
	 * Clears the progress and flag of the first bean with the code, searching across groups, and
	 * stops there. Copies in other groups keep their state, and HashMap order decides which group
	 * is searched first.
	 */
	public void resetCityStatus(int cId){
		if(children!=null){
			Set<Entry<Object, List<OfflineMapCityBean>>> cityEntrys = children.entrySet();
			if(cityEntrys!=null){
				Iterator<Entry<Object, List<OfflineMapCityBean>>> iter = cityEntrys.iterator();
				while(iter !=null && iter.hasNext()){
					ArrayList<OfflineMapCityBean> cIds = (ArrayList<OfflineMapCityBean>) iter.next().getValue();
					for (OfflineMapCityBean offlineMapCityBean : cIds) {
						if(offlineMapCityBean.getCityCode() == cId){
							offlineMapCityBean.setProgress(0);
							offlineMapCityBean.setFlag(Flag.NO_STATUS);
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Any message pauses all downloads, whatever its what value.
	 */
	private Handler handler = new Handler(){//创建handler对象 ,
		@Override 
		public void handleMessage(Message msg) { 
			pauseAllDownloads();

		} 
		
	};
        
	private TextView sizeText;
    
    /**
     * Asks for confirmation before a download over mobile data. When the device is on neither
     * Wi-Fi nor mobile data, nothing happens. The job limit is checked again here. A new dialog is
     * built only when none is showing, so repeated taps do not stack dialogs. The download
     * listener carries the kind, the positions and the code, so a confirmed start targets the same
     * bean.
     */
    public void showWifiWarning(final int groupPosition,final int cIndex,final int cId,ImageView iImageView,final int kind){
    	if(ApiClient.isMobileConnected(this)){
    		if(hasPausedDownload()){
	        	ToastUtil.showMessage(this, "同时下载数目已达上限");
	        }else{
	        	if(confirmDialog==null 
	        			|| !confirmDialog.isShowing()){
	        		DialogHelper dialogHelper=new DialogHelper();
	        		confirmDialog = dialogHelper.showConfirmDialog(this, R.layout.dialog_show, "下载离线地图", "当前不是WIFI网络,下载将产生流量费用," +
	        				"资费请咨询当地运营商,确认下载?", "取消", "下载",new OfflineMapDialogDismissListener(this),
	        	            new OfflineMapDownloadClickListener(this, kind,groupPosition, cIndex, cId)
	        	            );
					confirmDialog.show();
	        	}
	        }
    	}
    }
    
    @Override
	protected void initData() {
    	// Supplies the layout and title resource ids as inherited fields.
    	layoutId = R.layout.activity_local_offline_map;
    	titleResId = R.string.tab_offline_map;
	}
    
    /**
     * Runs only while BaseLexingActivity.primaryFlag is true. ratio is a percentage, and every bean
     * with the code, in every group, gets it.
     */
    public void onDownloadUpdate(int cId){
    	// Reads the SDK's current ratio for cId. At 100 the job leaves executedJobList, the bean
    	// joins downloadedCities once, the downloaded tab is refreshed, and the flag becomes
    	// DOWNLOADING so the bean stops counting as running. The closing refresh follows
    	// downloadKind, the kind of the last start or pause.
    	if(BaseLexingActivity.primaryFlag==true){
    		MKOLUpdateElement temp = mOffline.getUpdateInfo(cId);
        	 Log.e("tag", temp.cityName+" ,"+temp.ratio);
         	if(children!=null){
         		Set<Entry<Object, List<OfflineMapCityBean>>> cityEntrys = children.entrySet();
     			if(cityEntrys!=null){
     				Iterator<Entry<Object, List<OfflineMapCityBean>>> iter = cityEntrys.iterator();
     				while(iter !=null && iter.hasNext()){
     					ArrayList<OfflineMapCityBean> cIds = (ArrayList<OfflineMapCityBean>) iter.next().getValue();
     					for (OfflineMapCityBean offlineMapCityBean : cIds) {
     						if(offlineMapCityBean.getCityCode() == cId){
     							offlineMapCityBean.setProgress(temp.ratio);
     							// This break leaves only the current group's list. A code listed
     							// both under its province and under -1 is therefore marked
     							// finished in both groups.
     							if(temp.ratio==100){
     								if(executedJobList.size()>0)
     									removeCityFromList(executedJobList, cId);
     								if(downloadedCities!=null){
     									// An empty list and a list without this city both lead to
     									// the same add.
     									if(downloadedCities.size()==0)
     										downloadedCities.add(offlineMapCityBean);
     									else if(!isCityDownloaded(offlineMapCityBean))
     										downloadedCities.add(offlineMapCityBean);
     									refreshDownloadedPanel();
     								}
     								offlineMapCityBean.setFlag(Flag.DOWNLOADING);
     								break;
     							}
     						}
     					}
     				}
     			}
         	}
         	switch (downloadKind) {
    		case 0:
    			expandableAdapter.notifyDataSetChanged();
    			break;
    		case 1:
    			updateDownloadStatus();
    			break;
    		case 2:
    			refreshCityAdapter();
    			cityAdapter.notifyDataSetChanged();
    			break;
    		default:
    			break;
    		}
    	}
    	
	}
	
	@Override
	public void registerStatusReceiver(){
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.soltavex.lac.activity.OfflineMapActivity");
		receiver = new OfflineMapReceiver(this);
		registerReceiver(receiver, iFilter);
	}
	
	public void unregisterDownloadReceiver(){
		if(receiver!=null)
			unregisterReceiver(receiver);
	}
	
	
    
	@Override
	protected void initListeners() {
		  RelativeLayout mapLayout =(RelativeLayout) findViewById(R.id.map_download_offline);
	      mapLayout.setOnTouchListener(this);
	      mapLayout.setLongClickable(true);
	      gestureDetector = new GestureDetector(this, this);
	      gestureDetector.setIsLongpressEnabled(true);
	}
	
	 public void showCityList() {
    	// Shows the city tab's content and hides the downloaded tab.
    	citiesScroll.setVisibility(View.VISIBLE);
    	citiesLayout.setVisibility(View.VISIBLE);
	  	cityExpandList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
    	downloadLayout.setVisibility(View.GONE);
    	
    }
	
	// 加载全国城市数据
	public void loadCityData() {
		//获取全国城市列表------------
		cityList = new ArrayList<MKOLSearchRecord>();
		cityExpandList.setGroupIndicator(null);
		
		// Splits the SDK records by type. Type 1 records become groups in cityList. Type 2 or 0
		// records with either special region name also become groups that hold only themselves,
		// and the remaining type 2 or 0 records go under key -1. Records of any other type are
		// dropped.
		for(MKOLSearchRecord temp: mOffline.getOfflineCityList()){
			if(temp.cityType == 1)
				cityList.add(temp);
			else if(temp.cityType == 2 || temp.cityType == 0){
				if(temp.cityName.equals("香港特别行政区")){
					hongKongRecords.add(temp);
					cityList.add(temp);
				}else if(temp.cityName.equals("澳门特别行政区")){
					macauRecords.add(temp);
					cityList.add(temp);
				}else
					allProvinceList.add(temp);
			}
			
		}
		
		// For the four city names listed here, the default-city and province panels are hidden.
		if("北京市".equals(AppConfig.defaultCity) || "上海市".equals(AppConfig.defaultCity) || "天津市".equals(AppConfig.defaultCity) || "重庆市".equals(AppConfig.defaultCity)){
			cityTabLayout.setVisibility(View.GONE);
			provinceTabLayout.setVisibility(View.GONE);
			showProvinceTabs = false;
		}else{
			cityTabLayout.setVisibility(View.VISIBLE);
			provinceTabLayout.setVisibility(View.VISIBLE);
			showProvinceTabs = true;
		}
		
		MKOLSearchRecord entry;
		
		// These -1 beans are replaced when buildCityGroups below rebuilds every group from
		// cityDataBackup.
		for (int i = 0; i < allProvinceList.size(); i++) {
			entry = allProvinceList.get(i);
			OfflineMapCityBean city = new OfflineMapCityBean();
			city.setCityCode(entry.cityID);
			city.setCityId(entry.cityID);
			city.setFileSize(entry.size);
			city.setCityName(entry.cityName);
			city.setFlag(Flag.NO_STATUS);
			city.setProgress(0);
			allCities.add(city);
		}
		
		cityDataSource.put(-1, allProvinceList);
		cityDataBackup.put(-1, allProvinceList);
		children.put(-1, allCities);
		
		// The group key is the index i in cityList, so expandable-list group positions map
		// straight to keys. A record without childCities gets an entry only for the two region
		// names.
		for (int i = 0; i < cityList.size(); i++) {
			ArrayList<MKOLSearchRecord> mUrl = cityList.get(i).childCities;
			
			if(mUrl==null){
				if(cityList.get(i).cityName.equals("香港特别行政区")){
					cityDataSource.put(i, hongKongRecords);
					cityDataBackup.put(i, hongKongRecords);
				}else if(cityList.get(i).cityName.equals("澳门特别行政区")){
					cityDataSource.put(i, macauRecords);
					cityDataBackup.put(i, macauRecords);
				}
				continue;
			}
				
				
			// A group with an empty child list gets no map entry.
			if(mUrl.size()>=1){
				cityDataSource.put(i, mUrl);
				cityDataBackup.put(i, mUrl);
			}
			
			// Looks for the default city among each group's children and records its position and
			// a bean with its size. A match in a later group overwrites an earlier one.
			for (int j = 0; j < mUrl.size(); j++) {
				if(AppConfig.defaultCity.equals(mUrl.get(j).cityName)){
					cityRecord = mUrl.get(j);
					city = new OfflineMapCityBean();
					city.setCityCode(cityRecord.cityID);
					city.setCityId(cityRecord.cityID);
					city.setFileSize(cityRecord.size);
					city.setCityName(cityRecord.cityName);
					city.setFlag(Flag.NO_STATUS);
					city.setProgress(0);
					selectedGroup = i;
					selectedChild = j;
					break;
				}
			}
		}
		buildCityGroups();
		isExpand = new boolean[cityList.size()];
		setupExpandableAdapter();
		cityExpandList.setOnGroupCollapseListener(new OfflineMapGroupCollapseListener(this));
		cityExpandList.setOnGroupExpandListener(new OfflineMapGroupExpandListener(this));
		cityExpandList.setOnGroupClickListener(new OfflineMapGroupClickListener(this));
		cityExpandList.setOnChildClickListener(new OfflineMapChildClickListener(this));
		// The hot-city adapter is created once, and later calls only notify it.
		if(cityAdapter==null){
			cityAdapter = new HotCityAdapter(this, this, mOffline);
			hotCityList.setAdapter(cityAdapter);
			setListViewHeight(hotCityList);
		}else{
			cityAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Builds a fresh bean list for every group key in cityDataBackup and stores it in children,
	 * replacing any earlier list. The -1 list also becomes allCities. Progress is 100 only when
	 * the SDK reports the city fully downloaded and 0 otherwise, so a partial download shows as
	 * not started after a rebuild.
	 */
	public void buildCityGroups(){
		MKOLSearchRecord temp;
		List<OfflineMapCityBean> group = new ArrayList<OfflineMapCityBean>();
		List<OfflineMapCityBean> citys = new ArrayList<OfflineMapCityBean>();
		updateElements = mOffline.getAllUpdateInfo();
		if(cityDataBackup==null)
			return;
		
		Set<Entry<Object, List<MKOLSearchRecord>>> cityEntrys = cityDataBackup.entrySet();
		if(cityEntrys==null)
			return;
		Iterator<Entry<Object, List<MKOLSearchRecord>>> iter = cityEntrys.iterator();
		while(iter !=null && iter.hasNext()){
			Entry<Object, List<MKOLSearchRecord>> entry = iter.next();
			Object key = entry.getKey();
			ArrayList<MKOLSearchRecord> records = (ArrayList<MKOLSearchRecord>) entry.getValue();
			for (int i = 0; i < records.size(); i++) {
				temp = records.get(i);
				OfflineMapCityBean city = new OfflineMapCityBean();
				city.setCityName(temp.cityName);
				city.setCityCode(temp.cityID);
				city.setCityId(temp.cityID);
				city.setFileSize(temp.size);
				city.setProgress(0);
				if(updateElements!=null){
					for (MKOLUpdateElement ele : updateElements) {
						// If the SDK lists a city more than once, the last record decides its
						// progress.
						if(ele.cityID == temp.cityID){
							if(ele.ratio==100)
								city.setProgress(ele.ratio);
							else
								city.setProgress(0);
						}
					}
				}
				citys.add(city);
			}
			// Every key was stored from an int, so the Integer cast holds.
			if(((Integer) key)==-1)
				allCities = citys;
			children.put(key, citys);
			// Each group gets a new list so that no two groups share one list.
			citys= new ArrayList<OfflineMapCityBean>();
		}
	}

	/**
	 * The list height is fixed only when the adapter is first created.
	 */
	public void setupExpandableAdapter() {
		if(expandableAdapter==null){
			expandableAdapter = new OfflineMapCityAdapter(this, this);
			cityExpandList.setAdapter(expandableAdapter);
			setExpandableListHeight(cityExpandList);
		}else{
			expandableAdapter.notifyDataSetChanged();
		}
	}

	public void bindClickListeners() {
		cityTabButton.setOnClickListener(this);
		downloadTabButton.setOnClickListener(this);
		// The listener receives selectedGroup and selectedChild as values at this call, so this
		// must follow loadCityData. Kind 1 ties the panel's button to updateDownloadStatus.
		CityClickListener mItemClickListener = new CityClickListener(this,selectedGroup, selectedChild, statusIcon, progressText,1);
		downloadButton.setOnClickListener(mItemClickListener);
		
	}
	

    /**
     * 使用说明
     */
    public void showHelpText(){
    	// Colours two fixed sentences inside the help string, each in its own colour, and colours
    	// every occurrence. A sentence missing from the string gets no span.
    	Resources resources=getResources();
    	String helpMsg =resources.getText(R.string.map_download_msg).toString();
    	//找到第一个单词"单击屏幕下方的 \"城市列表\""
    	final Pattern pattern1 = Pattern.compile("单击屏幕下方的 \"城市列表\"，在全国的城市列表中选择你想下载的地图数据");
        //找到第二个规律 :"（推荐在无线网络的环境下下载，其它环境下可能会产生数据费用）"
    	final Pattern pattern2 = Pattern.compile("（推荐在无线网络的环境下下载，其它环境下可能会产生数据费用）");
        
    	SpannableString msp = new SpannableString(helpMsg);
        
    	Matcher matcher1 = pattern1.matcher(msp.toString());
    	while(matcher1.find()){
    		msp.setSpan(new ForegroundColorSpan(resources.getColor(R.color.user_info_edit_color)), matcher1.start(), matcher1.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
    	}
        
        Matcher matcher2 = pattern2.matcher(msp.toString());
        while(matcher2.find()){
        	msp.setSpan(new ForegroundColorSpan(resources.getColor(R.color.message_num_txet_hint)), matcher2.start(), matcher2.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
        }

        TextView  mapMsg =(TextView) findViewById(R.id.map_download_msg);
        
        
        mapMsg.setText(msp);
    }
	
	/**
	 * Rebuilds downloadedCities in place from the SDK records whose ratio is 100. It shows the
	 * list, or the empty hint when there are none. The adapter wraps this same list object, so the
	 * list must be cleared and refilled rather than replaced for the adapter to see changes.
	 */
	public void refreshDownloadedList(){
		emptyDownloadHint = (RelativeLayout) findViewById(R.id.down_Layout).findViewById(R.id.down_idle_pannel);
		downloadListPanel = (RelativeLayout) findViewById(R.id.down_Layout).findViewById(R.id.down_list_layout);
		updateElements = mOffline.getAllUpdateInfo();
		if (updateElements!=null&&updateElements.size()>0) {
			emptyDownloadHint.setVisibility(View.GONE);
			downloadListPanel.setVisibility(View.VISIBLE);
			downloadedCities.clear();
			for (int i = 0; i < updateElements.size(); i++) {
				if(updateElements.get(i).ratio == 100){
					OfflineMapCityBean city = new OfflineMapCityBean();
					city.setCityCode(updateElements.get(i).cityID);
					city.setCityId(updateElements.get(i).cityID);
					city.setCityName(updateElements.get(i).cityName);
					city.setFileSize(updateElements.get(i).size);
					city.setFlag(Flag.NO_STATUS);
					city.setProgress(updateElements.get(i).ratio);
					downloadedCities.add(city);
				}
			}
			if(downloadedCities!=null && downloadedCities.size()!=0){
				if(downloadedAdapter==null){
					downloadedAdapter = new com.soltavex.lac.adapter.OfflineMapAdapter(this, mOffline, downloadedCities);
			        downloadedList.setAdapter(downloadedAdapter);
				}
				else{
					downloadedAdapter.notifyDataSetChanged();
				}
				
			}else{
				emptyDownloadHint.setVisibility(View.VISIBLE);
				downloadListPanel.setVisibility(View.GONE);
			}
			
		}else{
			emptyDownloadHint.setVisibility(View.VISIBLE);
			downloadListPanel.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Shows the current downloadedCities without asking the SDK and also refreshes the hot-city
	 * list. onDownloadUpdate calls it after adding a finished city.
	 */
	public void refreshDownloadedPanel(){
		OfflineMapCityBean temp = children.get(selectedGroup).get(selectedChild);
        emptyDownloadHint = (RelativeLayout) findViewById(R.id.down_Layout).findViewById(R.id.down_idle_pannel);
		downloadListPanel = (RelativeLayout) findViewById(R.id.down_Layout).findViewById(R.id.down_list_layout);
		if(downloadedCities!=null && downloadedCities.size()>0){
			emptyDownloadHint.setVisibility(View.GONE);
			downloadListPanel.setVisibility(View.VISIBLE);
			if(downloadedAdapter==null){
				downloadedAdapter = new com.soltavex.lac.adapter.OfflineMapAdapter(this, mOffline, downloadedCities);	
		        downloadedList.setAdapter(downloadedAdapter);
			}
			else{
				downloadedAdapter.notifyDataSetChanged();
			}
		}else{
			emptyDownloadHint.setVisibility(View.VISIBLE);
			downloadListPanel.setVisibility(View.GONE);
		}	
		if(cityAdapter!=null)
			cityAdapter.notifyDataSetChanged();
		
	}
	
	
	/**
	 * Renders the default-city panel from the bean at selectedGroup and selectedChild. Progress 0
	 * shows only the idle icon, and 100 shows the success text and resets the flag. Any other
	 * value shows the percent text and the bar, with an icon picked by the flag; for example, 42
	 * with PAUSE shows 42% in blue, the start icon and the bar at 42.
	 */
	public void updateDownloadStatus(){
		
		OfflineMapCityBean temp = children.get(selectedGroup).get(selectedChild);
		int progress = 0;
		if(temp!=null){
			progress = temp.getProgress();
			if(progress == 0){
				statusText.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				statusIcon.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				statusIcon.setImageResource(R.drawable.idle);
			}else if(progress==100){
				temp.setFlag(Flag.NO_STATUS);
				statusText.setVisibility(View.VISIBLE);
				statusText.setText("安装成功");
				statusText.setTextColor(resources.getColor(R.color.divider_color));
				progressText.setVisibility(View.GONE);
				statusIcon.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}else{
				String progressString = progress+"%";
				progressText.setVisibility(View.VISIBLE);
				progressText.setText(progressString);
				statusText.setVisibility(View.GONE);
				statusIcon.setVisibility(View.VISIBLE);
				if(temp.getFlag() == Flag.PAUSE){//开始下载
					progressText.setTextColor(resources.getColor(R.color.blue_color));
					statusIcon.setImageResource(R.drawable.start);
				} else if(temp.getFlag() == Flag.DOWNLOADING){//暂停下载
					progressText.setTextColor(resources.getColor(R.color.text_color_info));
					statusIcon.setImageResource(R.drawable.pause);
				}else if (temp.getFlag() == Flag.NO_STATUS) {
					progressText.setTextColor(resources.getColor(R.color.blue_color));
					statusIcon.setImageResource(R.drawable.start);
					if(progress == 0){
						statusIcon.setImageResource(R.drawable.idle);
						statusIcon.setVisibility(View.VISIBLE);
						progressText.setVisibility(View.GONE);
					}else{
						progressText.setTextColor(resources.getColor(R.color.text_color_info));
						statusIcon.setImageResource(R.drawable.pause);
						statusIcon.setVisibility(View.VISIBLE);
					}
				}
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(progress);
			}
		}
		
	}

	/**
	 * Returns true when any job is flagged PAUSE, the mark startDownload gives a running download.
	 */
	public boolean hasPausedDownload(){
		boolean result = false;
		for (int i = 0; i < executedJobList.size(); i++) {
			if(executedJobList.get(i).getFlag() == Flag.PAUSE){
				result = true;
				break;
			}
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		// The city tab refreshes the grouped list and the default-city panel. The download tab
		// shows the finished list and the help text.
		switch (v.getId()) {
			case R.id.btn_city_tab:
				cityTabButton.setBackgroundResource(R.drawable.tab_selected);
		    	downloadTabButton.setBackgroundResource(R.drawable.tab_unselected);
		    	cityTabButton.setTextColor(getResources().getColor(R.color.sort_selected_text));
		    	downloadTabButton.setTextColor(getResources().getColor(R.color.sort_unselected_text));
		    	showCityList();
				setupExpandableAdapter();
				updateDownloadStatus();
				break;
			case R.id.btn_down_tab:
		    	cityTabButton.setBackgroundResource(R.drawable.tab_unselected);
		    	downloadTabButton.setBackgroundResource(R.drawable.tab_selected);
		    	cityTabButton.setTextColor(getResources().getColor(R.color.sort_unselected_text));
		    	downloadTabButton.setTextColor(getResources().getColor(R.color.sort_selected_text));
		    	citiesLayout.setVisibility(View.GONE);
		    	citiesScroll.setVisibility(View.GONE);
			    downloadLayout.setVisibility(View.VISIBLE);
			    showHelpText();
				break;
	
			default:
				break;
		}
	}

	/**
     * 当创建一个Activity时调用这个方法
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fields are reset before any use. clearCache runs before the SDK is created, and
		// configureLocation creates the SDK that loadCityData reads. bindClickListeners comes
		// after loadCityData has fixed the default city's position.
		super.onCreate(savedInstanceState);
		
		showProvinceTabs = true;
		hongKongRecords = new ArrayList<MKOLSearchRecord>();
		macauRecords = new ArrayList<MKOLSearchRecord>();
		selectedGroup=13;
		selectedChild=0;
		downloadKind=0;
		pausedIds = new ArrayList<Integer>();
		selectedIndex=-1;
		mOffline =null;
		cityList = new ArrayList<MKOLSearchRecord>();
		allProvinceList = new ArrayList<MKOLSearchRecord>();
		cityDataSource = new HashMap<Object, List<MKOLSearchRecord>>();
		cityDataBackup = new HashMap<Object, List<MKOLSearchRecord>>();
		children = new HashMap<Object, List<OfflineMapCityBean>>();
		cityRecord =null;
		city=null;
		expandableAdapter=null;
		confirmDialog=null;
		cityAdapter=null;
		executedJobList = new ArrayList<OfflineMapCityBean>();
		allCities = new ArrayList<OfflineMapCityBean>();
		downloadedCities = new ArrayList<OfflineMapCityBean>();
		downloadTabHolder =null;
		clearCache();
		configureLocation();
		loadCityData();
		showCityList();
		bindClickListeners();
		// The activity is added to the application's registry only when none is registered under
		// this name.
		if(!app.hasActivity("com.soltavex.lac.activity.OfflineMapActivity"))
			app.addActivity(this);
		initRequestThread();
	}

	
	/**
	 * Pauses every code in pausedIds and flags every job DOWNLOADING, without removing anything
	 * from either list, then refreshes according to downloadKind. The handler and onDestroy both
	 * call it.
	 */
	public void pauseAllDownloads(){
		if(pausedIds!=null && pausedIds.size()>0)
			for (int i = 0; i < pausedIds.size(); i++) {
				mOffline.pause(pausedIds.get(i));
			}
		if(executedJobList!=null && executedJobList.size()>0)
			for (int i = 0; i < executedJobList.size(); i++) {
				executedJobList.get(i).setFlag(Flag.DOWNLOADING);
			}
		if(this.downloadKind==0)
			expandableAdapter.notifyDataSetChanged();
		else if(this.downloadKind==2)
			this.cityAdapter.notifyDataSetChanged();
		else if(this.downloadKind==1)
			this.updateDownloadStatus();
	}

	
	public void refreshCityAdapter(){
		// Points allCities at the -1 group's list only when that list exists and is non-empty;
		// otherwise allCities is left as it is.
		if(children==null || children.get((Object)(-1))==null || children.get((Object)(-1)).size()==0)return;
		allCities = children.get((Object)(-1));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// app is fetched from the Application when null so that removeActivity can still run.
		if(this.app==null)this.app=(LeXingApplation) this.getApplication();
		// Pausing comes before destroy because pausing calls into mOffline.
		pauseAllDownloads();
		unregisterDownloadReceiver();
		if(mOffline!=null){
			mOffline.destroy();
			mOffline=null;
		}
		if(app!=null)
			app.removeActivity(this);
		
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		 // For download updates the state argument is passed on as the city code. New-offline
		 // events are only logged.
		 switch (type) {  
         case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:  
             onDownloadUpdate(state);
             Log.e("tag", "TYPE_DOWNLOAD_UPDATE");
             break;  
         case MKOfflineMap.TYPE_NEW_OFFLINE:  
             Log.e("tag", "TYPE_NEW_OFFLINE");
             // 有新离线地图安装  
             break;  
         default:
             break;
		 }
	}

	@Override
	protected void onResume(){
		super.onResume();
		updateDownloadStatus();
		if(city!=null){
			// Converts bytes to megabytes with two decimals. For example, 15728640 bytes shows as
			// 15.00M.
			float megabyte = ((float)city.getFileSize())/(1024*1024);
			String sizeStr = "" + String.format("%.2f",megabyte)+"M";
			sizeText.setText(sizeStr);
		}
		refreshDownloadedList();
		// offlineMapEnabled and prefs are inherited. The flag is cleared here and the false value
		// is saved.
		if(offlineMapEnabled){
			offlineMapEnabled=false;
			PreferenceWriter.saveOfflineMapState(prefs, offlineMapEnabled);
		}
	
	}

	
	/**
	 * Deletes one config file and every file ending in dat_seg under the folder beside the app
	 * data path. Deletion results are ignored, and onCreate runs this before the SDK is created.
	 */
	private void clearCache() {
		String path = DisplayUtils.getAppDataPath(this);
		String parentPath = new File(path).getParent();
		File file = new File(parentPath + "/BaiduMapSDK/vmp/h/DVUserdat.cfg");
		if (file.exists() && file.delete()) {
		}
		File xrootFile = new File(parentPath + "/BaiduMapSDK/vmp/h");
		if (xrootFile.exists()){
			File[] fs = xrootFile.listFiles();
			for (int i=0;i<fs.length;i++) {
				file = fs[i];
				if (file.getName().endsWith("dat_seg")) {
					file.delete();
				}
			}
		}
	}

}
