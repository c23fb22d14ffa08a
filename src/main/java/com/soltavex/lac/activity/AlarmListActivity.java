/*
 * Shows the alarm or weather messages handed in through the Intent extras as a swipe list, and
 * lets the user open, delete and page through them. msgList holds every message received, while
 * displayList holds only the part shown; the adapter is given displayList once and is refreshed
 * with notifyDataSetChanged. onCreate reads the extras through initViews, and each onResume sets
 * up swiping and then configureLocation, which shows either the list or the empty layout. After a
 * delete, reloadList drops selectedId from both lists and re-syncs them. When no messages remain,
 * it tells MainFrameActivity to refresh and closes this screen.
 */
package com.soltavex.lac.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.adapter.LastMsgAdapter;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.bean.Msg;
import com.soltavex.lac.swipelistview.SwipeListView;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.lac.util.ToastUtil;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlarmListActivity extends BaseLexingActivity implements
	    GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
	SwipeListView		swipeListView;
	private RelativeLayout	emptyLayout;

	private LeXingApplation app2;
	Resources resources;
	Dialog dialog2;
	private boolean hasUnreadMsg = false;
	/**
	 * Page size used in three places: the first page in refreshAdapter, each step in loadNextPage,
	 * and the footer check in initViews.
	 */
	private int pageSize2 = 20;

	/**
	 * Set only in initViews, and only when the category is not blank and the list is not empty;
	 * otherwise it stays 0, and loadNextPage then adds nothing because its bound is min(0, size) =
	 * 0.
	 */
	int totalCount = 0;
	int offset = 0;

	/**
	 * msgList is the full list from the previous screen; displayList is the shown slice.
	 * displayList is only changed in place and never reassigned, so the adapter keeps working on
	 * the same object.
	 */
	ArrayList<LastMsg> msgList = new ArrayList<LastMsg>();
	List<LastMsg> displayList = new ArrayList<LastMsg>();

	LastMsgAdapter adapter = null;

	int readResult = 0;
	String category, pendingCategory;
	View footerView;
	TextView footerTextView;
	/**
	 * Id that reloadList removes from both lists; it starts as "0" and no code in this class
	 * assigns it.
	 */
	String selectedId = "0";
	int savedPosition;
	private View.OnClickListener negativeListener = new AlarmListDismissListener(
			this);
	private View.OnClickListener positiveListener = new AlarmListConfirmListener(
			this);
	/**
	 * 最近一次打开详情的消息
	 */
	private LastMsg lastMsg;
	/**
	 * Handlers built with this activity; neither is used by the methods in this class.
	 */
	Handler uiHandler2 = new AlarmListRefreshHandler(this);
	
	/**
	 * 将刷新后的信息返回给MainFrame,
	 * 并使MainFrame刷新数据
	 * @param msgType
	 */
	public static void notifyMainFrame(String msgType) {
		// Checks every activity on the application stack by class name and calls refreshMessageFor
		// on each match; if none matches, nothing happens.
		MainFrameActivity mainFrame = null;
		for (Activity activity : LeXingApplation.activityStack) {
			if (activity.getClass().getName().indexOf("MainFrameActivity") >= 0) {
				mainFrame = (MainFrameActivity)activity;
				if(mainFrame!=null){
					mainFrame.refreshMessageFor(msgType);
				}
			}
		}
	}

	Handler refreshHandler = new AlarmListFinishHandler(this);

	/**
	 * Must run before bindListeners, which uses swipeListView. Category 109, 110 or 108 picks the
	 * matching title string; any other category leaves the title unchanged.
	 */
	private void initViews() {
		swipeListView = (SwipeListView) findViewById(R.id.swiplistview);
		emptyLayout = (RelativeLayout) findViewById(R.id.emptyrelative);
		swipeListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		Intent tempIntent = getIntent();
		if (tempIntent != null) {
			Bundle tempData = tempIntent.getExtras();
			if (tempData != null) {
				// Bundle.getSerializable returns null for a missing key, so msgList can be null
				// from here on, which is why most later code null-checks it.
				msgList = (ArrayList<LastMsg>) tempData
						.getSerializable("eBikeMsgInfoList");
				category = tempData.getString("category");
				hasUnreadMsg = tempData.getBoolean("isExistNotReadMsg");
				
				if (!DisplayUtils.isBlank(category)) {
					if (109 == StringHelper
							.parseIntOrDefault(category)) {
						titleText.setText(getResources().getString(
								R.string.bike_alarm_label));
					} else if (110 == StringHelper
							.parseIntOrDefault(category)) {

						titleText.setText(getResources().getString(
								R.string.bike_remove_alarm));
					} else if (108 == StringHelper
							.parseIntOrDefault(category)) {

						titleText.setText(getResources().getString(
								R.string.weather_label));

					}

					if (msgList != null && msgList.size() > 0) {
						totalCount = msgList.size();
					}
				}

			}
		}

		footerView = getLayoutInflater().inflate(R.layout.listitem_load, null);
		footerTextView = (TextView) footerView.findViewById(R.id.loaditem);
		// Clicking the footer is handled by a load-more listener bound to this activity.
		footerTextView.setOnClickListener(new AlarmListLoadMoreListener(this));

		// The footer is only shown when there is more than one page: 25 messages add it, exactly
		// 20 do not.
		if (msgList != null && msgList.size() > pageSize2) {
			swipeListView.addFooterView(footerView);
		}

	}

	
	@Override
	protected void initData() {
		layoutId = 2130903042;
		titleResId = R.string.alarm_type_label;
	}

	
	/**
	 * Runs on every onResume. The left offset is three quarters of LeXingApplation.startCount, for
	 * example 600 gives 450.
	 */
	private void initSwipeList() {

		swipeListView.setSwipeListViewListener(new AlarmListSwipeListener(this));

		swipeListView.setSwipeMode(3);
		swipeListView.setSwipeActionLeft(0);

		swipeListView
				.setOffsetLeft(LeXingApplation.startCount * 3 / 4);
		swipeListView
				.setAnimationTime(200L);
		swipeListView.setSwipeOpenOnLongPress(true);
	}

	
	/**
	 * On the first call displayList is empty, so syncDisplayList keeps it empty (subList(0, 0))
	 * and refreshAdapter then fills the first page. On later calls the adapter already exists, so
	 * the sync reloads the same number of items and the adapter is notified.
	 */
	public void configureLocation() {
		app2 = (LeXingApplation) getApplication();

		if (msgList != null && msgList.size() != 0) {
			synchronized (app.preferences) {
				swipeListView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				
				iconViewE.setVisibility(View.VISIBLE);
				
				syncDisplayList();
				refreshAdapter();


			}
		} else {
			
			swipeListView.setVisibility(View.GONE);
			iconViewE.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			
		}

	}
	
	/**
	 * 进入消息详情
	 * @param lastMsg
	 */
	public void openMsgDetail(LastMsg lastMsg){
		Bundle tempData = new Bundle();
		tempData.putSerializable("lastMsg", lastMsg);
		this.lastMsg = lastMsg;
		String category = lastMsg.getCategory();
		if (!DisplayUtils.isBlank(category)) {
			if(category.equals("109002")||category.equals("109001")
					||category.equals("110001")){
				startActivityWithExtras(AlarmListActivity.this,
						AlarmDetailActivity.class,tempData);
			}
			else{
				startActivityWithExtras(AlarmListActivity.this,
						WeatherActivity.class,tempData);
			}
		}

	}
	/**
	 * 从消息列表中找到并删除消息
	 * @param msgId
	 */
	public void removeMsgById(String msgId) {
		// Removes only the first message with a matching id from each list. msgId must not be
		// null, because msgId.equals is called on it.
		int msgTotalCount = msgList.size();
		int i = 0;
		for (i = 0; i < msgTotalCount; i++) {
			if (msgId.equals(msgList.get(i).getId())) {
				msgList.remove(i);
				msgTotalCount--;
				i--;
				break;
			}
		}
		int totalCount = displayList.size();
		for (i = 0; i < totalCount; i++) {
			if (msgId.equals(displayList.get(i).getId())) {
				displayList.remove(i);
				totalCount--;
				i--;
				break;
			}
		}
		
	}
	/**
	 * 同步两个列表中的数据
	 * displayList,是页面上要显示的数据集合.通过这个数据对象们来控制页面的显示情况.
	 * msgList,是从上一页面传入的数据列表
	 */
	public void syncDisplayList() {
		// Rebuilds displayList as the first N items of msgList, where N is its size before
		// clearing, capped at msgList's size. For example, 20 shown with 45 stored keeps items 0
		// to 19, and 20 shown with 19 stored keeps all 19.
		if (displayList != null) {
			int displaySize = displayList.size();
			displayList.clear();
			if (displayList != null && msgList != null) {
				if (displaySize <= msgList.size()) {
					displayList.addAll(msgList.subList(0, displaySize));
				} else {
					displayList.addAll(msgList);
				}
			}
		} else {
			Log.e("tag", "swipeListview is  null");
		}
	}
	/**
	 * 弹出确认删除对话框
	 * @param message
	 */
	public void showDeleteDialog(String message) {
		// Both buttons use the listener fields built with this activity; resources must already be
		// set by onCreate.
		DialogHelper alertDialog = new DialogHelper();
		dialog2 = alertDialog.showConfirmDialog(this, R.layout.dialog_common,
				resources.getString(R.string.delete_label),
				message,
				resources.getString(R.string.ok_label),
				resources.getString(R.string.cancel_label), positiveListener,
				negativeListener);
		dialog2.show();
	}

	public void bindListeners() {
		// The delete icon and the back button both go to onClick.
		iconViewE.setOnClickListener(this);
		backButton.setOnClickListener(this);
		if (swipeListView != null) {
			swipeListView.setOnScrollListener(new AlarmListScrollListener(this));
		}
	}

	/**
	 * 根据消息类型删除消息
	 * @param category
	 */
	public void deleteCategory(String category) {
		// Acts only on the map entry whose key equals category, then stops. A non-empty list is
		// cleared and its entry removed, and the map is saved as JSON. An entry with an empty or
		// null list instead goes to deleteMsgByType. If no key matches, nothing changes.
		HashMap<String, ArrayList<LastMsg>> ebikeMessageMap = app
				.getMsgMap();
		if (ebikeMessageMap != null && ebikeMessageMap.size() > 0) {
			Set<Map.Entry<String, ArrayList<LastMsg>>> set = ebikeMessageMap
					.entrySet();
			if (set != null) {
				Iterator iterator = set.iterator();
				while (iterator != null && iterator.hasNext()) {
					Map.Entry<String, ArrayList<LastMsg>> mapentry = (Map.Entry<String, ArrayList<LastMsg>>) iterator
							.next();
					if (category.equals(mapentry.getKey())) {
						ArrayList<LastMsg> list = (ArrayList<LastMsg>) mapentry
								.getValue();
						if (list != null && list.size() > 0) {
							list.clear();
							// Removing through the entry-set iterator removes the key from the map
							// itself, so the JSON saved next leaves it out.
							iterator.remove();

							String ebikeMsgMapJson = JsonUtils
									.toJsonString(ebikeMessageMap);
							PreferenceWriter.saveMsgHashMap(app.preferences,
									ebikeMsgMapJson);
							break;
						} else {
							deleteMsgByType(category);
							break;
						}
					}

				}
			}
		}

	}

	@Override
	protected void initListeners() {
		
	}

	
	public void deleteMsgByType(String type) {
		// Removes only the first Msg whose type equals the given type, then writes the list back
		// to the application and saves it as JSON.
		ArrayList<Msg> msgList = app.getMsgList();
		if (msgList != null && msgList.size() > 0) {
			for (int k = 0; k < msgList.size(); k++) {
				if (type.equals(msgList.get(k).getType())) {
					msgList.remove(k);
					app.setMsgList(msgList);
					String jsonString = JsonUtils.toJsonString(msgList);
					PreferenceWriter.saveEbikeMessageArrayList(app.preferences,
							jsonString);
					break;
				}
			}
		}

	}
	/**
	 * 刷新列表，首次时按页大小创建适配器
	 */
	public void refreshAdapter() {
		// The loading dialog is dismissed whether or not an adapter exists. The first call appends
		// the first page: 45 messages give items 0 to 19, 12 give all 12. If msgList is null or
		// empty, no adapter is created.
		DialogHelper.dismissLoading();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			if (msgList != null && msgList.size() > 0) {
				if (msgList.size() > pageSize2) {
					displayList.addAll(msgList.subList(0, pageSize2));
					adapter = new LastMsgAdapter(this, displayList,
							swipeListView);
					swipeListView.setAdapter(adapter);
					
				} else {
					displayList.addAll(msgList);
					adapter = new LastMsgAdapter(this, displayList,
							swipeListView);
					swipeListView.setAdapter(adapter);
					
				}
			}
		}
	}
	/**
	 * 标记消息已读
	 * @param category
	 */
	public void markCategoryRead(String category) {
		// For the category's entry, every message with readFlag "0" becomes "1" and the map is
		// saved. Then the first Msg whose type equals the category gets an unread count of 0 and
		// that list is saved. Nothing happens if the entry's list is empty or missing.
		HashMap<String, ArrayList<LastMsg>> ebikeMessageMap = app
				.getMsgMap();
		if (ebikeMessageMap != null && ebikeMessageMap.size() > 0) {
			Set<Map.Entry<String, ArrayList<LastMsg>>> set = ebikeMessageMap
					.entrySet();
			if (set != null) {
				Iterator iterator = set.iterator();
				while (iterator != null && iterator.hasNext()) {
					Map.Entry<String, ArrayList<LastMsg>> mapentry = (Map.Entry<String, ArrayList<LastMsg>>) iterator
							.next();
					if (category.equals(mapentry.getKey())) {
						ArrayList<LastMsg> list = (ArrayList<LastMsg>) mapentry
								.getValue();
						if (list != null && list.size() > 0) {
							for (int k = 0; k < list.size(); k++) {
								if ("0".equals(list.get(k).getReadFlag())) {
									LastMsg ml = (LastMsg) list
											.get(k);
									ml.setReadFlag("1");

								}
							}
							String ebikeMsgMapJson = JsonUtils
									.toJsonString(ebikeMessageMap);
							PreferenceWriter.saveMsgHashMap(app.preferences,
									ebikeMsgMapJson);

							ArrayList<Msg> eMsgList = app
									.getMsgList();
							if (eMsgList != null && eMsgList.size() > 0) {
								for (int l = 0; l < eMsgList.size(); l++) {
									if (category
											.equals(eMsgList.get(l).getType())) {
										eMsgList.get(l).setUnreadCount(0l);
										app.setMsgList(eMsgList);

										String jsonString = JsonUtils
												.toJsonString(eMsgList);
										PreferenceWriter.saveEbikeMessageArrayList(
												app.preferences, jsonString);
										break;
									}
								}
							}
							break;
						}
					}

				}
			}
		}

	}

	

	public void reloadList() {
		// Needs an adapter, so refreshAdapter must already have run with a non-empty list. The
		// steps go in order: remove, re-sync, notify, show the empty state if needed, and last
		// finishIfEmpty, which may close the screen.
		removeMsgById(selectedId);
		syncDisplayList();

		adapter.notifyDataSetChanged();
		synchronized (app.preferences) {
			if (msgList != null && msgList.size() == 0) {
				showEmptyState();
			}
		}
		

		cancelNotificationIfAllRead();
		DialogHelper.dismissLoading();
		
		finishIfEmpty();
	}

	/**
	 * readResult is reset to 0 first, so a skipped call or a null response leaves it at 0. The
	 * request is only sent when the category is not blank, user info exists and primaryFlag is
	 * set. For example, category "109" gives "/msg/type/109/read.json".
	 */
	public void readAlarmOnServer(String category) {
		Log.e("tag", "read  alarm-->>>");
		readResult = 0;
		if (app != null) {
			CoreUserInfo userinfo = app.getUserInfo();
			if (!DisplayUtils.isBlank(category) && userinfo != null
					&& primaryFlag) {
				String url = MessageFormat.format("/msg/type/{0}/read.json",
						category);
				Map<String, Object> response = ApiClient.putJson(
						userinfo.getLexingKey(), url, new Object(), new Object[0]);

				if (response != null) {
					readResult = StringHelper.parseIntOrDefault(response
							.get(ResponseKeys.statusHeader));
					if (readResult == 10001) {
					}
				}

			}
		}
	}
	/**
	 * 如果消息为空，返回上一页面
	 */
	public void finishIfEmpty() {
		// Only an empty list that is not null counts; MainFrameActivity is told about this
		// category before the screen closes.
		if (msgList != null && msgList.size() == 0) {
			synchronized (this.app.preferences) {
				notifyMainFrame(category);
				this.finish();
			}
		}
	}

	public void startLoadTask() {
		AlarmTypeLoadTask loadTask = new AlarmTypeLoadTask(this);
		loadTask.execute();
	}
	/**
	 * 无数据时展示图片，与空数据处理相相对应
	 */
	public void showEmptyState() {
		// Also cancels the notification posted under id 1000 and calls resetAlarmsIfNeeded.
		swipeListView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		iconViewE.setVisibility(iconViewE.GONE);

		resetAlarmsIfNeeded();
				
		if (mNotificationManager != null) {
			mNotificationManager.cancel(1000);
		}

	}

	
	public void refreshSafely() {
		// Any exception from configureLocation is caught and only logged, so the screen may stay
		// in its previous state.
		try {
			configureLocation();
		} catch (Exception e) {
			Log.e("tag", "error");
		}
	}


	public void onDataChanged() {
		
	}


	
	public void closeActivity() {
		finish();
	}


	
	/**
	 * 加载下一页数据
	 */
	public void loadNextPage() {
		// Only appends to displayList; it does not notify the adapter itself.
		synchronized (app) {
			// Example with totalCount 45: with 20 shown, 40 < 45, so items 20 to 39 are added.
			// With 40 shown, 60 is not < 45, so items 40 to 44 are added. The bound is capped
			// at the current size of msgList.
			int bound = Math.min(totalCount, msgList.size());
			if (displayList.size() + pageSize2 < bound) {
				int offset = displayList.size();

				for (int j = offset; j < offset + pageSize2; j++) {
					displayList.add(msgList.get(j));
				}
			} else {
				for (int k = displayList.size(); k < bound; k++) {

					displayList.add(msgList.get(k));
				}
			}
		}

	}


	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_button:
			// The same back logic is used in onKeyDown: if unread messages existed on entry and
			// the list still has items, an AlarmTypeSwitchTask is started with the category
			// instead of finishing at once.
			if (hasUnreadMsg && msgList != null && msgList.size() != 0) {
				AlarmTypeSwitchTask switchTask = new AlarmTypeSwitchTask(this);
				switchTask.execute(category);
			} else {
				this.finish();
			}

			break;
		case R.id.layout_header_right_icon4:
			
			if (msgList != null && msgList.size() > 0) {
				// The warning text depends on the application's unread count; with no messages, a
				// toast is shown instead of the dialog.
				if (app.getUnreadMessageCount() > 0) {
					showDeleteDialog(resources
							.getString(R.string.del_unread_msg_warn));
				} else {
					showDeleteDialog(resources
							.getString(R.string.del_all_msgs_warn));
				}

			} else {
				ToastUtil.showMessage(this,
						resources.getString(R.string.no_alarm_msg));
			}

			break;

		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews reads getResources() directly, so it does not depend on the resources field
		// assigned after it.
		initViews();
		resources = getResources();
		app2 = (LeXingApplation) getApplication();
		coreUserInfo = app2.getUserInfo();
		this.bindListeners();
		// Registers this activity with the application only if one of this class is not already
		// registered; onDestroy removes it again.
		if (!app.hasActivity("com.soltavex.lac.activity.AlarmListActivity")) {
			app.addActivity(this);
		}
		// Used by showEmptyState to cancel the notification.
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}


	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		if (mNotificationManager != null) {
			mNotificationManager = null;

		}

		if (app != null) {
			app.removeActivity(this);
		}

	}


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Back is consumed here (the return below is true for Back), so the default handling
			// does not also run.
			if (hasUnreadMsg && msgList != null && msgList.size() != 0) {
				AlarmTypeSwitchTask alarmTypeSwitchTask = new AlarmTypeSwitchTask(
						this);
				alarmTypeSwitchTask.execute(category);
			} else {

				this.finish();

			}
			break;

		}
		// Keys other than Back go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}


	/* 
	 * 从详情返回后，将列表中的消息全部标记为已读
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only applies after a detail screen was opened (lastMsg set). The read flags change only
		// in memory and are not saved here.
		if(lastMsg!=null){
			if (msgList != null && msgList.size() > 0) {
				for (int i = 0; i < msgList.size(); i++) {
					msgList.get(i).setReadFlag("1");
				}
			}
			if (displayList != null && displayList.size() > 0) {
				for (int i = 0; i < displayList.size(); i++) {
					displayList.get(i).setReadFlag("1");
				}
			}
		}
	}	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Swipe settings are applied before configureLocation rebuilds the list and adapter.
		resetAlarmsIfNeeded();
		
		initSwipeList();

		configureLocation();
	}


}
