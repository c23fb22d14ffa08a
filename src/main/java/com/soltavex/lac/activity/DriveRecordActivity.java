/*
 * Shows the driving records of one electric bike for a selected day and replays a trip's
 * trajectory. The data comes from the server or from caches held by the application object, which
 * are also saved to preferences. Picking a date sets selectedDateKey and a start/end range, and
 * loadDriveRecords then either reuses cached records or hands the range and dataHandler to a
 * request thread. The parsing methods post Messages to recordHandler or trajectoryHandler, with
 * arg1 carrying an outcome code. A calendar dialog shows which days have records, using per-year
 * day lists fetched by fetchMonthStatus, and its month arrows stay between the first bike's
 * connection month and the current month.
 */
package com.soltavex.lac.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.adapter.DriveRecordAdapter;
import com.soltavex.lac.bean.DriverPolysonRecord;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.PolysonPlayPoint;
import com.soltavex.lac.util.DateUtils;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.lac.wiget.CalendarView;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 行驶记录界面
public class DriveRecordActivity extends BaseLexingActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
	// 行驶记录适配器
	public DriveRecordAdapter adapter;
	// 显示记录的listview
	public ListView recordList = null;
	// 选中的日期
	public static Date selectedDate = new Date();
	/**
	 * Replaced each time createCalendarDialog builds a dialog; updateArrowStates reads its yyyy-MM
	 * text, so it must be assigned before that call.
	 */
	CalendarView calendarView;
	/**
	 * Year-month text of the calendar when the dialog was last built; its first four characters
	 * serve as the year key for getCachedDays.
	 */
	public static String yearMonth = null;
	// 日历显示的年月
	TextView monthText;
	// 有行驶记录的日期
	public static ArrayList<Integer> recordDays = new ArrayList<Integer>();
	/**
	 * Assigned in initViews; setSelectedDate, setRecordsVisible, createCalendarDialog and onResume
	 * all read it, so initViews must run before any of them.
	 */
	private Resources resources;
	/**
	 * Submitted to dataCache by loadTrajectory only when no cached trajectory exists for the
	 * current startTime_endTime key.
	 */
	Runnable loadRunnable = new DriveRecordLoadRunnable(this);
	/**
	 * Start of the selected day as text from DateUtils.parseDayStart; sent as the range start by
	 * requestRecords and used as the trajectory start when the day has no records.
	 */
	String startDate;
	/**
	 * Start of the following day from DateUtils.nextDayStartMillis; onClick passes it to
	 * Long.parseLong, so it must hold a plain number.
	 */
	private String endDate;
	/**
	 * True until the first loadDriveRecords call ends; only that call fetches the per-year
	 * calendar status.
	 */
	private boolean firstLoad = true;
	private ScrollView scrollView;
	/**
	 * Records of the selected day, either parsed from the server or taken from the application
	 * cache; showParkingInfo and onClick read its first and last entries.
	 */
	ArrayList<DriverPolysonRecord> driverRecords;
	/**
	 * yyyy-MM-dd text of the selected date, used as the key of the per-date record cache.
	 */
	private String selectedDateKey;
	/**
	 * Together with endTime this forms the trajectory cache key startTime_endTime.
	 */
	String startTime;
	String endTime;
	/**
	 * Set true when the range came from one record through showRecordTrajectory, and false when
	 * onClick built it from the whole day.
	 */
	boolean useRecordRange;
	// 表示当前是否是今日
	private boolean isToday = true;
	/**
	 * Cleared on each date change; filled from the server body or from the last cached record. For
	 * a past day, a blank value forces a new request.
	 */
	private String parkingTime;
	/**
	 * Null until the first toggleCalendar call; a new dialog is built every time it is opened
	 * again.
	 */
	private Dialog calendarDialog = null;

	/**
	 * Copied from the application in configureLocation; only the connection time of its first
	 * entry is used.
	 */
	private ArrayList<EbikeInfo> ebikes;

	// 日历对话框里切换上下月的按钮
	private ImageView prevMonthButton;
	private ImageView nextMonthButton;
	// 顶部选择日期的日历里的顶部当前日期按钮
	private TextView monthTitle;
	/**
	 * Its label switches between the today text and the go-to-today text in setSelectedDate and
	 * onResume; a click replays the whole day's trajectory in onClick.
	 */
	private Button todayButton;
	private TextView recordError;
	/**
	 * After setRecordsVisible, exactly one of recordsLayout and emptyLayout is visible.
	 */
	private RelativeLayout recordsLayout;
	private LinearLayout emptyLayout;
	private Button actionButton;

	/**
	 * Handed to requestThread by requestRecords as the receiver for the day's records.
	 */
	private Handler dataHandler = new DriveRecordMapHandler(this);

	/**
	 * Replays a single trip: the record's own start and end times become the range and the cache
	 * key, and loadTrajectory then chooses between the cache and the network.
	 */
	public void showRecordTrajectory(DriverPolysonRecord record) {
		startTime = record.getStartTime();
		endTime = record.getEndTime();
		useRecordRange = true;
		loadTrajectory();
	}

	/**
	 * Expects both "trajectory" and "mbr" keys; a missing key throws JSONException and sends arg1
	 * 1. An empty or null point list also sends arg1 1.
	 */
	public void parseTrajectory(String data) {
		ArrayList<PolysonPlayPoint> results = new ArrayList<PolysonPlayPoint>();
		try {
			JSONObject object = new JSONObject(data);
			if (object != null) {
				// Both values are taken as raw JSON text and parsed separately with Gson: the
				// points into a list, and mbr into the list type from Gcj02PointListTypeToken.
				String trajectgoryPoints = object.get("trajectory").toString();
				String mbr = object.get("mbr").toString();
				Gson gson = new Gson();
				Type type = new PolysonPlayPointListTypeToken(
						DriveRecordActivity.this).getType();
				results = gson.fromJson(trajectgoryPoints, type);
				if (results != null && results.size() > 0) {
					// 设置 mbr
					if (!DisplayUtils.isBlank(mbr)) {
						// The mbr list is attached only to the first point, so code that uses it
						// has to read it from index 0.
						Type leftLowerPointTypetype = new Gcj02PointListTypeToken(
								DriveRecordActivity.this).getType();
						PolysonPlayPoint first = results.get(0);
						first.setGcj02PointArrayList((ArrayList) gson
								.fromJson(mbr, leftLowerPointTypetype));
					}
					// 缓存行驶轨迹
					app.setPolysonPoints(results);
					HashMap<String, ArrayList<PolysonPlayPoint>> allPolysonPoints = app
							.cachePlayPoints(startTime + "_" + endTime,
									results);
					// Locking on prefs is shared with the other preference writes in this class,
					// so two serialized maps are never written at the same time.
					synchronized (prefs) {
						String json = JsonUtils
								.toJsonPolysonMap(allPolysonPoints);
						PreferenceWriter.savePolyPointPlayMap(prefs, json);
					}
					// arg1 0 with the points in obj means success; arg1 1 means no usable points.
					Message msg = trajectoryHandler.obtainMessage();
					msg.obj = results;
					msg.arg1 = 0;
					trajectoryHandler.sendMessage(msg);
				} else {
					Message msg = trajectoryHandler.obtainMessage();
					msg.arg1 = 1;
					trajectoryHandler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = trajectoryHandler.obtainMessage();
			msg.arg1 = 1;
			trajectoryHandler.sendMessage(msg);
		}
	}

	// 请求一段时间内的轨迹数据
	public void fetchTrajectory(String startTime, String endTime) {
		try {
			// A request goes out only when primaryFlag is set, a user and at least one bike exist,
			// and all four strings are non-blank; otherwise the method returns without posting any
			// message.
			if (BaseLexingActivity.primaryFlag) {
				if ((coreUserInfo != null)) {
					String lexingKey = coreUserInfo.getLexingKey();

					if (app.getEbikeBaseList() != null
							&& app.getEbikeBaseList().size() != 0) {
						EbikeInfo info = app.getEbikeBaseList().get(0);
						String ebikeId = info.getId();
						if (!DisplayUtils.isBlank(lexingKey)
								&& !DisplayUtils.isBlank(ebikeId)
								&& !DisplayUtils.isBlank(startTime)
								&& !DisplayUtils.isBlank(endTime)) {
							// The path placeholders line up with the array's first entries: bike
							// id, start, end, then 2 as the version.
							Map<String, Object> map = com.soltavex.lac.util.ApiClient
									.get(lexingKey,
											"/trajectory/ebike/{0}/start/{1}/end/{2}.json?version={3}&coord_type=2",
											new Object[] { ebikeId,
													startTime, endTime,
													2, 0 });
							if (map != null) {
								int statusCode = StringHelper
										.parseIntOrDefault(map
												.get(ResponseKeys.statusHeader));
								// Only status 10001 leads to parsing. Any other status posts arg1
								// 1, while a null response or any thrown exception posts arg1 2.
								if (statusCode == 10001) {
									// 请求完成之后解析
									String body = StringHelper
											.trimToText(map
													.get(ResponseKeys.bodyHeader));
									parseTrajectory(body);
								} else {
									Message msg = trajectoryHandler
											.obtainMessage();
									msg.arg1 = 1;
									trajectoryHandler.sendMessage(msg);
								}
							} else {
								Message msg = trajectoryHandler.obtainMessage();
								msg.arg1 = 2;
								trajectoryHandler.sendMessage(msg);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Message msg = trajectoryHandler.obtainMessage();
			msg.arg1 = 2;
			trajectoryHandler.sendMessage(msg);
		}
	}
	/**
	 * Applied by dismissCalendar through setSelectedDate; while it is null, that call only logs
	 * and leaves the selection as it was.
	 */
	static Date pendingDate;

	/**
	 * Compares the date's yyyy-MM-dd text with today's text to pick the badge and button labels
	 * and the isToday flag, then sets the cache key and the day range. A past date shows its own
	 * text in the badge, and startDate and endDate then cover that whole day.
	 */
	public void setSelectedDate(Date date) {
		if (date != null) {
			// Cleared so that a parking time read for the previous date cannot be attached to this
			// date's records.
			parkingTime = "";
			String selectedDateString = formatDate(date);
			// 选择日期为今日
			if (selectedDateString.equals(formatDate(new Date()))) {
				badgeText.setText("今日");
				todayButton.setText(resources.getText(R.string.today_text));
				DriveRecordActivity.selectedDate = date;
				selectedDateKey = selectedDateString;
				isToday = true;
			} else {
				isToday = false;
				selectedDateKey = selectedDateString;
				DriveRecordActivity.selectedDate = date;
				badgeText.setText(selectedDateString);
				todayButton
						.setText(resources.getText(R.string.go_to_today_text));
			}
			// 获取查询限制
			startDate = DateUtils.parseDayStart(selectedDate);
			endDate = DateUtils.nextDayStartMillis(selectedDate);
		} else {
			Log.e("tag", "data  is  null  error");
		}
	}

	// 解析行驶记录
	public void parseDrivingRecords(Map<String, Object> map) {
		// Codes posted to recordHandler: 0 when records are cached and ready, 1 for a blank body
		// or no records, 2 for a null response or a status other than 10001, and 3 for malformed
		// JSON.
		if (map != null) {
			int statusCode = StringHelper.parseIntOrDefault(map
					.get(ResponseKeys.statusHeader));
			if (statusCode == 10001) {
				String body = StringHelper.trimToText(map
						.get(ResponseKeys.bodyHeader));
				String tempw = "";
				if (!DisplayUtils.isBlank(body)) {
					try {
						JSONObject object = new JSONObject(body);
						if (object != null) {
							// The keys are checked by a substring search on the raw body. A
							// missing drivingRecords key leaves tempw empty, which leads to the
							// no-records branch.
							if (body.contains("parkingTime")) {
								parkingTime = object.get("parkingTime")
										.toString();
							}
							if (body.contains("drivingRecords")) {
								tempw = object.get("drivingRecords").toString();
							}
							String drivingRecords = tempw;
							// 解析行驶记录
							Gson gson = new Gson();
							Type type = new DriverPolysonRecordListTypeToken(
									DriveRecordActivity.this).getType();
							// Replaced by an empty list before parsing so a failed or empty parse
							// leaves no records from the previous date in this field.
							if (driverRecords != null) {
								driverRecords = new ArrayList<DriverPolysonRecord>();
							}
							// 有数据的时候
							if (!DisplayUtils.isBlank(drivingRecords)
									&& drivingRecords.length() >= 5) {
								// Text shorter than five characters, such as an empty array [],
								// counts as no records and is never passed to Gson.
								driverRecords = gson.fromJson(drivingRecords,
										type);

								if (driverRecords != null
										&& driverRecords.size() > 0) {
									// The day's parking time belongs to the final stop, so it is
									// stored on the last record. loadDriveRecords later reads it
									// back from there to decide whether a cached past day is
									// complete.
									if (!DisplayUtils.isBlank(parkingTime)) {
										int lastIndex = driverRecords.size() - 1;
										DriverPolysonRecord lastDriverPolylenRecord = driverRecords
												.get(lastIndex);
										lastDriverPolylenRecord
												.setEndPointParkingTime(parkingTime);
									}
									// Cached as the current list and in the per-date map under
									// selectedDateKey; the whole map is then written to
									// preferences.
									app.setDriverRecordList(driverRecords);
									// 添加或者更新
									HashMap<String, ArrayList<DriverPolysonRecord>> allRecords = app
											.putDriverRecord(selectedDateKey,
													driverRecords);
									synchronized (prefs) {
										String json = JsonUtils
												.toJsonDriverRecordMap(allRecords);
										PreferenceWriter.saveDriverPolysonMap(
												prefs, json);
									}
									Message msg = recordHandler.obtainMessage();
									msg.arg1 = 0;
									recordHandler.sendMessage(msg);
								} else {
									Message msg = recordHandler.obtainMessage();
									msg.arg1 = 1;
									recordHandler.sendMessage(msg);
								}
							} else {
								Message msg = recordHandler.obtainMessage();
								msg.arg1 = 1;
								recordHandler.sendMessage(msg);
							}
						} else {
							Message msg = recordHandler.obtainMessage();
							msg.arg1 = 1;
							recordHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = recordHandler.obtainMessage();
						msg.arg1 = 3;
						recordHandler.sendMessage(msg);
					}
				} else {
					Message msg = recordHandler.obtainMessage();
					msg.arg1 = 1;
					recordHandler.sendMessage(msg);
				}
			} else {
				Message msg = recordHandler.obtainMessage();
				msg.arg1 = 2;
				recordHandler.sendMessage(msg);
			}
		} else {
			Message msg = recordHandler.obtainMessage();
			msg.arg1 = 2;
			recordHandler.sendMessage(msg);
		}
	}

	/**
	 * For the empty case the message depends on isToday, so setSelectedDate must already have run
	 * for the date being shown.
	 */
	public void setRecordsVisible(boolean visible) {
		if (visible) {
			recordsLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			recordsLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			if (isToday) {
				recordError.setText(resources.getText(R.string.today_empty_text));
			} else {
				recordError.setText(resources
						.getText(R.string.before_today_empty_text));
			}
		}
	}

	// 把日期格式化为 yyyy-MM-dd
	public String formatDate(Date date) {
		// Builds a new formatter on each call, using the default locale and time zone; its output
		// is the format of selectedDateKey and of the today check.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	private Handler handler = new TrackStatusHandler(this);

	/**
	 * Receives trajectory outcomes: arg1 0 with the points in obj, 1 for no data, 2 for a failed
	 * request.
	 */
	private Handler trajectoryHandler = new TrackReplayHandler(this);

	/**
	 * Receives the record outcome codes 0 to 3 posted by parseDrivingRecords and loadDriveRecords.
	 */
	private Handler recordHandler = new DriveRecordHandler(this);

	/**
	 * Builds a fresh dialog on every call and rebinds the arrow and title fields to the new
	 * layout. updateArrowStates needs calendarView and both arrows, which is why it runs after the
	 * lookups. The record days for the month on show are loaded from the cache before the dialog
	 * is shown.
	 */
	private Dialog createCalendarDialog(Context context, View container) {
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.calendar_dialog, null);
		prevMonthButton = (ImageView) dialogView
				.findViewById(R.id.prev_month_button);
		nextMonthButton = (ImageView) dialogView
				.findViewById(R.id.next_month_button);
		Dialog dialog = new Dialog(this, R.style.calendar_Dialog);
		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);
		// A cancel, including a touch outside the dialog, goes to DriveRecordCancelListener.
		dialog.setOnCancelListener(new DriveRecordCancelListener(this));
		// 创建 CalendarView
		calendarView = (CalendarView) dialogView.findViewById(R.id.calendar);
		prevMonthButton.setOnClickListener(new DriveRecordPrevMonthListener(this));

		nextMonthButton = (ImageView) dialogView
				.findViewById(R.id.next_month_button);
		nextMonthButton.setOnClickListener(new DriveRecordNextMonthListener(this));

		monthTitle = (TextView) dialogView
				.findViewById(R.id.month_current_title);
		monthTitle.setOnClickListener(new DriveRecordTodayListener(this));

		updateArrowStates();
		// yearMonth is expected as yyyy-MM: its first four characters give the year key, and
		// getCachedDays removes the dash to form the month key.
		yearMonth = calendarView.getYearAndmonth();
		// 第一次加载的时候
		recordDays = getCachedDays(yearMonth.substring(0, 4), yearMonth);

		// 显示当前年月
		monthText = (TextView) dialogView.findViewById(R.id.dsnhed);
		calendarView.setOnItemClickListener(new DriveRecordDateSelectListener(this));
		monthText.setText(calendarView.getYearAndmonth());
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp_ = dialogWindow.getAttributes();
		lp_.width = LeXingApplation.startCount;
		lp_.gravity = Gravity.TOP;
		// The window width is LeXingApplation.startCount pixels, and its top offset is 48 dp in
		// pixels; for example, 144 px at density 3.
		lp_.y = (int) (48 * resources.getDisplayMetrics().density);
		dialogWindow.setAttributes(lp_);
		return dialog;
	}

	/**
	 * Looks up the year first, then the month, in the application's nested map: yyyy and yyyy-MM
	 * read the year entry yyyy and then its month list yyyyMM. Returns null when app is null,
	 * either string is blank, the year is not cached, or the text has no dash.
	 */
	public static ArrayList<Integer> getCachedDays(String yearText, String yearAndMonth) {
		ArrayList<Integer> days = null;
		if (app != null && !DisplayUtils.isBlank(yearText)
				&& !DisplayUtils.isBlank(yearAndMonth)) {
			HashMap<String, HashMap<String, ArrayList<Integer>>> allDays = app
					.getDriverRecordDateMap();
			if (allDays != null) {
				HashMap<String, ArrayList<Integer>> yearData = allDays
						.get(yearText);
				if (yearData != null) {
					if (yearAndMonth.contains("-")) {
						String processed = yearAndMonth.replace("-", "");
						days = yearData.get(processed);
					}
				}
			}
		}
		return days;
	}

	/**
	 * 检查是否有指定年份的日期缓存
	 * 
	 * @param yearMonth
	 *            yearMonth格式为yyyy
	 */
	public static boolean hasCachedMonth(String yearMonth) {
		boolean result = false;
		if (app != null && !DisplayUtils.isBlank(yearMonth)) {
			HashMap<String, HashMap<String, ArrayList<Integer>>> allDays = app
					.getDriverRecordDateMap();
			if (allDays != null) {
				HashMap<String, ArrayList<Integer>> cachedData = allDays
						.get(yearMonth);
				if (cachedData != null) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Reads the year from characters 0-3 and the month from 5-6 of the calendar's yyyy-MM text.
	 * The previous arrow is turned off at or before minYearMonth, and the next arrow at or after
	 * the current month. For example, with {2014, 3} and the calendar on 2014-03, the previous
	 * arrow turns gray.
	 */
	final void updateArrowStates() {
		String currentYearAndmonth = calendarView.getYearAndmonth();
		int selectedYear = StringHelper
				.parseIntOrDefault(currentYearAndmonth.substring(0, 4));
		int selectedMonth = StringHelper
				.parseIntOrDefault(currentYearAndmonth.substring(5, 7));
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		arrowEnabled[0] = true;
		arrowEnabled[1] = true;
		if (selectedYear <= minYearMonth[0]) {
			if (selectedYear == minYearMonth[0]) {
				if (selectedMonth <= minYearMonth[1]) {
					arrowEnabled[0] = false;
				}
			} else {
				arrowEnabled[0] = false;
			}
		}
		if (selectedYear >= currentYear) {
			if (selectedYear == currentYear) {
				if (selectedMonth >= currentMonth) {
					arrowEnabled[1] = false;
				}
			} else {
				arrowEnabled[1] = false;
			}
		}
		prevMonthButton
				.setImageResource(arrowEnabled[0] ? R.drawable.prev_month_button_bg_blue
						: R.drawable.prev_month_button_bg_gray);
		nextMonthButton
				.setImageResource(arrowEnabled[1] ? R.drawable.next_month_button_bg_blue
						: R.drawable.next_month_button_bg_gray);
	}

	private int[] minYearMonth = { 2014, 3 }; // 最早的激活年份和激活月份
	/**
	 * Index 0 is the previous-month arrow and index 1 the next-month arrow; updateArrowStates
	 * recomputes both.
	 */
	boolean[] arrowEnabled = { true, true };

	/**
	 * Sets minYearMonth from the first bike's connection time, formatted as yyyy-MM by
	 * DateUtils.formatYearMonthMillis; a leading zero is removed from the month, so 03 becomes 3.
	 * With no bike, no connection time, or text that does not split into two parts, the defaults
	 * stay. It must run before loadDriveRecords, which starts its year loop at minYearMonth[0].
	 */
	public void configureLocation() {
		if (app == null) {
			app = (LeXingApplation) getApplication();
		}
		ebikes = app.getEbikeBaseList();
		String connTime = "";

		if (ebikes != null) {
			if (ebikes.size() > 0) {
				connTime = ebikes.get(0).getConnTime();
				if (!DisplayUtils.isBlank(connTime)) {
					String minYm = DateUtils.formatYearMonthMillis(connTime);
					if (!DisplayUtils.isBlank(minYm.trim())) {
						String[] result = minYm.trim().split("-");
						if (result != null && result.length == 2) {
							minYearMonth[0] = Integer.parseInt(result[0]);
							if (result[1].startsWith("0")) {
								result[1] = result[1].substring(1);
							}
							minYearMonth[1] = Integer.parseInt(result[1]);
							Log.e("tag", minYearMonth[1] + "");
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up views and resources, then selects today, which sets isToday, selectedDateKey and
	 * the day range. onCreate calls it before bindClickListeners and loadDriveRecords, which both
	 * rely on what it sets.
	 */
	public void initViews() {
		scrollView = (ScrollView) findViewById(R.id.drive_record_scrollView);
		recordList = (ListView) findViewById(R.id.record_drive_record_list);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		recordList.setOverScrollMode(View.OVER_SCROLL_NEVER);

		resources = getResources();
		actionButton = (Button) findViewById(R.id.track_button);
		recordsLayout = (RelativeLayout) findViewById(R.id.records_error_bulletin_lay);
		emptyLayout = (LinearLayout) findViewById(R.id.no_position_info);
		todayButton = (Button) findViewById(R.id.back_to_todays_button);
		iconViewF.setVisibility(View.VISIBLE);
		recordError = (TextView) findViewById(R.id.no_position_info_text);
		badgeText.setVisibility(View.VISIBLE);
		badgeIcon.setVisibility(View.VISIBLE);
		// 默认选中今日
		setSelectedDate(new Date());
	}

	/**
	 * Fetches, for one year, the days that have records and passes the body to cacheMonthData. A
	 * missing precondition, a status other than 10001 or any exception is ignored without a
	 * message, so the calendar keeps whatever is already cached.
	 */
	public void fetchMonthStatus(String yearMonth) {
		try {
			if (BaseLexingActivity.primaryFlag) {
				if ((coreUserInfo != null)) {
					String lexingKey = coreUserInfo.getLexingKey();
					if (app.getEbikeBaseList() != null
							&& app.getEbikeBaseList().size() != 0) {
						EbikeInfo info = app.getEbikeBaseList().get(0);
						String ebikeId = info.getId();
						if (!DisplayUtils.isBlank(lexingKey)
								&& !DisplayUtils.isBlank(ebikeId)
								&& !DisplayUtils.isBlank(yearMonth)) {
							Map<String, Object> map = com.soltavex.lac.util.ApiClient
									.get(lexingKey,
											"/trajectory/record/status/ebike/{0}/date/{1}.json",
											new Object[] { ebikeId, yearMonth,
													2, 0 });
							if (map != null) {
								int statusCode = StringHelper
										.parseIntOrDefault(map
												.get(ResponseKeys.statusHeader));
								if (statusCode == 10001) {
									String body = StringHelper
											.trimToText(map
													.get(ResponseKeys.bodyHeader));
									// The body is stored under the year it was fetched for.
									cacheMonthData(yearMonth, body);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	// 缓存有行驶记录的日期
	public void cacheMonthData(String currentYear, String data) {
		HashMap<String, ArrayList<Integer>> allDays = new HashMap<String, ArrayList<Integer>>();
		Type type = new DriveRecordMapTypeToken(this).getType();
		Gson gson = new Gson();
		allDays = gson.fromJson(data, type);
		if (allDays != null && allDays.size() != 0) {
			HashMap<String, HashMap<String, ArrayList<Integer>>> allYearData = app
					.cacheDriverRecordDate(currentYear, allDays);
			synchronized (prefs) {
				String json = JsonUtils.toJsonNestedIntMap(allYearData);
				PreferenceWriter.saveDriverRecordDateHashMap(prefs, json);
			}
		}
	}

	@Override
	protected void initData() {
		layoutId = R.layout.drive_record_activity_layout;
		titleResId = R.string.drive_record_title_text;
	}

	/**
	 * All four views route to onClick, which switches on the view id; todayButton must already be
	 * set by initViews.
	 */
	public void bindClickListeners() {
		iconViewF.setOnClickListener(this);
		badgeText.setOnClickListener(this);
		badgeIcon.setOnClickListener(this);
		todayButton.setOnClickListener(this);
	}

	@Override
	protected void initListeners() {
		LinearLayout touchLayout = (LinearLayout) findViewById(R.id.drive_record_touch_lay);
		touchLayout.setOnTouchListener(this);
		touchLayout.setLongClickable(true);
		// 注册手势监听器
		gestureDetector = new GestureDetector(this, this);
		gestureDetector.setIsLongpressEnabled(true);
	}

	/**
	 * A missing or closed dialog is replaced by a newly built one, so calendar state is rebuilt
	 * from the cache on each opening. An open dialog is dismissed without applying pendingDate,
	 * and the badge arrow flips to match.
	 */
	public void toggleCalendar() {
		if (calendarDialog != null) {
			if (!calendarDialog.isShowing()) {
				calendarDialog = createCalendarDialog(
						DriveRecordActivity.this, badgeIcon);
				calendarDialog.show();
				badgeIcon.setImageResource(R.drawable.down_to_up_button); // 改变按钮的向上箭头
			} else {
				calendarDialog.dismiss();
				badgeIcon.setImageResource(R.drawable.up_to_down_button); // 改变按钮的向下箭头
			}
		} else {
			calendarDialog = createCalendarDialog(DriveRecordActivity.this,
					badgeIcon);
			calendarDialog.show();
			badgeIcon.setImageResource(R.drawable.down_to_up_button); // 改变按钮的向上箭头
		}
	}

	/**
	 * Unlike toggleCalendar, this applies pendingDate every time, even when the dialog was already
	 * closed.
	 */
	public void dismissCalendar() {
		if (calendarDialog != null && calendarDialog.isShowing()) {
			calendarDialog.dismiss();
			badgeIcon.setImageResource(R.drawable.up_to_down_button); // 改变按钮的向下箭头
		}
		// 记录选中的日期
		setSelectedDate(pendingDate);
	}

	public void loadDriveRecords() {
		if (BaseLexingActivity.primaryFlag) {
			// On the first load, the calendar status is fetched per year. If the first year is the
			// current year Y, only Y is fetched. If the first year is Y-2, then Y-2 and Y-1 are
			// fetched when not yet cached, and Y is always fetched.
			if (firstLoad) {
				// 判断最早激活时间所在年份与当前年份是否相等
				if (minYearMonth[0] == Integer.parseInt(DateUtils
						.formatYear(new Date()))) {
					fetchMonthStatus(DateUtils.formatYear(new Date()));
				} else {
					// 加载从最早年份到当前年份之前所有未缓存年份的状态信息
					for (int i = minYearMonth[0]; i < Integer
							.parseInt(DateUtils.formatYear(new Date())); i++) {
						if (!hasCachedMonth("" + i)) {
							fetchMonthStatus("" + i);
						}
					}
					// 请求当前年份的状态信息
					fetchMonthStatus(DateUtils.formatYear(new Date()));
				}
			}
			// Today is always requested again because it may still change. For a past day, cached
			// records are reused only when the last record carries a parking time.
			if (isToday) {
				DialogHelper.showLoading(DriveRecordActivity.this, "正在查找行驶记录请稍后");
				requestRecords();
			} else {
				driverRecords = loadCachedRecords();
				if (driverRecords != null && driverRecords.size() > 0) {
					int lastIndex = driverRecords.size() - 1;
					DriverPolysonRecord lastDriverPolylenRecord = driverRecords
							.get(lastIndex);
					parkingTime = lastDriverPolylenRecord
							.getEndPointParkingTime();
					if (DisplayUtils.isBlank(parkingTime)) {
						DialogHelper.showLoading(DriveRecordActivity.this,
								"正在查找行驶记录请稍后");
						requestRecords();
					} else {
						Message msg = recordHandler.obtainMessage();
						msg.arg1 = 0;
						recordHandler.sendMessage(msg);
					}
				} else {
					DialogHelper.showLoading(DriveRecordActivity.this, "正在查找行驶记录请稍后");
					requestRecords();
				}

			}
		} else {
			// Without primaryFlag, nothing is requested: cached records post arg1 0, and their
			// absence posts arg1 1.
			driverRecords = loadCachedRecords();
			if (driverRecords != null && driverRecords.size() > 0) {
				Message msg = recordHandler.obtainMessage();
				msg.arg1 = 0;
				recordHandler.sendMessage(msg);
			} else {
				Message msg = recordHandler.obtainMessage();
				msg.arg1 = 1;
				recordHandler.sendMessage(msg);
			}
		}
		// Cleared at the end of every path, so later calls skip the year-status fetch.
		firstLoad = false;
	}

	/**
	 * Uses the last entry of driverRecords, so the list must be non-empty. The end address is
	 * shortened by DisplayUtils.ellipsizeForTextView to fit beside the icon and the distance text,
	 * with sizes converted from dp to pixels; the parking time is parsed as a long and shown
	 * through DateUtils.formatDuration.
	 */
	public void showParkingInfo() {
		View included = findViewById(R.id.location_and_distance_butotn_layout);
		ImageView headerImageView = (ImageView) included
				.findViewById(R.id.position_header_imageView);
		TextView addrTextView = (TextView) included
				.findViewById(R.id.address_text);
		TextView distanceTextView = (TextView) included
				.findViewById(R.id.distance_travelled_text);
		int lastIndex = driverRecords.size() - 1;
		DriverPolysonRecord lastRecord = driverRecords.get(lastIndex);
		if (lastRecord != null) {
			if (!DisplayUtils.isBlank(lastRecord.getEndAddr())) {
				String ellised = DisplayUtils
						.ellipsizeForTextView(
								lastRecord.getEndAddr(),
								24 * resources.getDisplayMetrics().density,
								headerImageView,
								distanceTextView,
								12 * resources.getDisplayMetrics().density,
								resources.getDisplayMetrics().density, 12, 15);
				addrTextView.setText(ellised);
			}
			if (!DisplayUtils.isBlank(lastRecord.getEndPointParkingTime())) {
				long parkingTime = Long.parseLong(lastRecord
						.getEndPointParkingTime());
				distanceTextView.setText("停留"
						+ DateUtils.formatDuration(parkingTime));
			} else {
				distanceTextView.setText("");
			}
			included.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only configures requestThread with the user, the application, the day range and dataHandler,
	 * then wakes it; this method posts no message itself.
	 */
	public void requestRecords() {
		requestThread.initTrajectory(coreUserInfo, app, startDate, endDate,
				dataHandler, 1);
		requestThread.wakeUp();
	}

	/**
	 * Checks the cache first, and a hit posts arg1 0 with the points. On a miss with primaryFlag
	 * set, a loading dialog is shown and loadRunnable runs on dataCache when both times are
	 * present; with primaryFlag clear, a miss posts arg1 1.
	 */
	public void loadTrajectory() {
		if (BaseLexingActivity.primaryFlag) {
			ArrayList<PolysonPlayPoint> allPoints = loadCachedTrajectory();
			if (allPoints != null && allPoints.size() > 0) {
				Message msg = trajectoryHandler.obtainMessage();
				msg.obj = allPoints;
				msg.arg1 = 0;
				trajectoryHandler.sendMessage(msg);
			} else {
				DialogHelper.showLoading(DriveRecordActivity.this, "正在加载");
				if (!DisplayUtils.isBlank(startTime)
						&& !DisplayUtils.isBlank(endTime)) {
					dataCache.execute(loadRunnable);
				}
			}
		} else {
			ArrayList<PolysonPlayPoint> allPoints = loadCachedTrajectory();
			if (allPoints != null && allPoints.size() > 0) {
				Message msg = trajectoryHandler.obtainMessage();
				msg.obj = allPoints;
				msg.arg1 = 0;
				trajectoryHandler.sendMessage(msg);
			} else {
				Message msg = trajectoryHandler.obtainMessage();
				msg.obj = allPoints;
				msg.arg1 = 1;
				trajectoryHandler.sendMessage(msg);
			}

		}
	}

	/**
	 * Null when no date is selected; otherwise whatever the application holds for selectedDateKey,
	 * which may also be null.
	 */
	public ArrayList<DriverPolysonRecord> loadCachedRecords() {
		ArrayList<DriverPolysonRecord> allRecords = null;
		if (!DisplayUtils.isBlank(selectedDateKey)) {
			String key = selectedDateKey;
			allRecords = app.getDriverPolysonRecords(key);
		}
		return allRecords;
	}

	/**
	 * The key is startTime_endTime, trimmed. When either time is blank, this posts arg1 1 to
	 * trajectoryHandler itself and returns null.
	 */
	public ArrayList<PolysonPlayPoint> loadCachedTrajectory() {
		ArrayList<PolysonPlayPoint> allPoints = null;
		if (!DisplayUtils.isBlank(startTime)
				&& !DisplayUtils.isBlank(endTime)) {
			String key = startTime + "_" + endTime;
			allPoints = app.getPolysonPlayPoints(key.trim());
		} else {
			Message msg = trajectoryHandler.obtainMessage();
			msg.obj = allPoints;
			msg.arg1 = 1;
			trajectoryHandler.sendMessage(msg);
		}
		return allPoints;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_dot:
		case R.id.bdess_icon:
		case R.id.dot_img:
			toggleCalendar();// 显示日历表
			break;
		// Builds the whole-day range. The start comes from the first record or startDate. The end
		// is the last record's end unless that end reaches endDate, in which case the
		// second-to-last record's end is used when one exists. For example, endDate 5000 and a
		// last end of 5200 give 200, which is not negative, so with two records the first record's
		// end is taken.
		case R.id.back_to_todays_button:
			// 今日无记录、其他天无记录、以及正常显示时都需要
			if (driverRecords != null && driverRecords.size() > 0) {
				startTime = driverRecords.get(0).getStartTime();
			} else {
				startTime = startDate;
			}
			if (driverRecords != null && driverRecords.size() > 0) {
				long distince = Long.parseLong(driverRecords.get(
						driverRecords.size() - 1).getEndTime())
						- Long.parseLong(endDate);
				if (distince < 0) {
					endTime = driverRecords.get(driverRecords.size() - 1)
							.getEndTime();
				} else {
					if (driverRecords.size() >= 2) {
						endTime = driverRecords.get(driverRecords.size() - 2)
								.getEndTime();
					} else {
						endTime = driverRecords.get(driverRecords.size() - 1)
								.getEndTime();
					}
				}
			} else {
				endTime = endDate;
			}
			useRecordRange = false;
			loadTrajectory();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstLoad = true;
		CalendarView.today = DateUtils
				.formatDate(new Date());
		configureLocation();
		initRequestThread();
		initViews();
		bindClickListeners();
		// The activity is registered with the application only when no entry under this class name
		// exists yet.
		if (!app.hasActivity("com.soltavex.lac.activity.DriveRecordActivity")) {
			app.addActivity(this);
		}
		// 初始化全局变量
		if (app == null) {
			app = (LeXingApplation) getApplication();
		}
		if (coreUserInfo == null) {
			coreUserInfo = app.getUserInfo();
		}
		loadDriveRecords();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app != null) {
			app.removeActivity(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the button text on every resume to match whether today is selected.
		todayButton.setText(resources.getText(isToday ? R.string.today_text
				: R.string.go_to_today_text));
	}
}
