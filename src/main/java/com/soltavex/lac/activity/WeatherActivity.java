/*
 * Shows a rider-facing weather warning screen filled from a LastMsg passed in the launching
 * intent, or from a fixed sample when none came. onCreate binds the views, wires the two detail
 * buttons, adds the activity to the app's list and cancels notification 1000; onDestroy removes it
 * from that list. On each resume, showMessage uses the numeric message category to pick the
 * background, icons, tip texts and which of two tip panels is visible. updateDangerIcon and
 * setArticleTitles fill the danger level and article titles from the same message, and the detail
 * buttons open those articles. markRead and hasUnread work on the app's shared message map and
 * list, and readAlarm sends a read request whose status ends up in the static resultCode.
 */
package com.soltavex.lac.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.Articles;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.bean.Msg;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 天气播报页面
 * </p>
 */
public class WeatherActivity extends BaseLexingActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Message shown on this screen, read from the intent in configureLocation. It stays null when
	 * the intent carries no "lastMsg" extra, and onResume then shows sample code 7 instead. The
	 * detail buttons also read their articles from it.
	 */
	private LastMsg lastMsg;
	private TextView article1Title;
	private TextView article2Title;
	private LinearLayout rootLayout;
	private ImageView weatherIcon;
	private TextView weatherText;
	private ImageView dangerIcon;
	private TextView dangerLabel;
	private TextView descText;

	/**
	 * Icons of the road panel's three tip rows. In the snow cases the third row carries a
	 * cornering tip instead of a lights tip.
	 */
	private ImageView tyreIcon;
	private ImageView brakeIcon;
	private ImageView lightIcon;

	private TextView tyreTitle;
	private TextView tyreDesc;
	private TextView brakeTitle;
	private TextView brakeDesc;
	private TextView lightTitle;
	private TextView lightDesc;

	/**
	 * Holds the two tip panels. Every matched case in showMessage and showWeatherByCode makes
	 * exactly one of them visible: road tips for rain and snow, air tips for wind and pollution.
	 */
	private LinearLayout roadTipsLayout;
	private LinearLayout airTipsLayout;

	/**
	 * Icons of the air panel's two rows. In the wind cases the second row shows a brake tip rather
	 * than a pollution tip.
	 */
	private ImageView windIcon;
	private ImageView pollutionIcon;

	private TextView windTitle;
	private TextView windDesc;
	private TextView pollutionTitle;
	private TextView pollutionDesc;

	private Button detailButton1;
	private Button detailButton2;
	private ScrollView contentScroll;

	/**
	 * Static, so every instance of this activity shares it. readAlarm resets it to 0 on each call
	 * and then overwrites it with the parsed response status.
	 */
	static int resultCode = 0;

	/**
	 * UI绑定
	 */
	public void configureLocation() {

		// Each lookup needs the matching id in the content view. A missing id leaves its field
		// null, and the first later use of that field throws.
		article1Title = (TextView) findViewById(R.id.article1Title);
		article2Title = (TextView) findViewById(R.id.article2Title);

		rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
		weatherIcon = (ImageView) findViewById(R.id.weatherIcon);
		weatherText = (TextView) findViewById(R.id.weatherText);
		dangerIcon = (ImageView) findViewById(R.id.dangerIcon);
		dangerLabel = (TextView) findViewById(R.id.dangerLabel);
		descText = (TextView) findViewById(R.id.descText);

		detailButton1 = (Button) findViewById(R.id.detailButton1);
		detailButton2 = (Button) findViewById(R.id.detailButton2);

		contentScroll = (ScrollView) findViewById(R.id.contentScroll);
		// Turns off the scroll view's over-scroll effect at the top and bottom edges.
		contentScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);

		tyreIcon = (ImageView) findViewById(R.id.tyreIcon);
		brakeIcon = (ImageView) findViewById(R.id.brakeIcon);
		lightIcon = (ImageView) findViewById(R.id.lightIcon);

		tyreTitle = (TextView) findViewById(R.id.tyreTitle);
		tyreDesc = (TextView) findViewById(R.id.tyreDesc);

		brakeTitle = (TextView) findViewById(R.id.brakeTitle);
		brakeDesc = (TextView) findViewById(R.id.brakeDesc);

		lightTitle = (TextView) findViewById(R.id.lightTitle);
		lightDesc = (TextView) findViewById(R.id.lightDesc);

		roadTipsLayout = (LinearLayout) findViewById(R.id.roadTipsLayout);
		airTipsLayout = (LinearLayout) findViewById(R.id.airTipsLayout);

		windIcon = (ImageView) findViewById(R.id.windIcon);
		pollutionIcon = (ImageView) findViewById(R.id.pollutionIcon);

		windTitle = (TextView) findViewById(R.id.windTitle);
		windDesc = (TextView) findViewById(R.id.windDesc);

		pollutionTitle = (TextView) findViewById(R.id.pollutionTitle);
		pollutionDesc = (TextView) findViewById(R.id.pollutionDesc);

		// The message arrives as a Serializable extra under the key "lastMsg". A missing intent,
		// missing extras or missing key all leave lastMsg null.
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null)
				lastMsg = (LastMsg) b.getSerializable("lastMsg");

		}

	}

	@Override
	protected void initData() {
		// Only assigns resource ids to inherited fields. The layout and title ids are read
		// elsewhere in the activity's base class.
		this.layoutId = R.layout.activity_weather;
		this.titleResId = R.string.weather_reminder;
	}

	@Override
	protected void initListeners() {
		// The touch listener is this activity, and the detector is built with this activity as its
		// gesture listener, so touches on this layout reach the gesture callbacks through it.
		RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
		contentLayout.setOnTouchListener(this);
		contentLayout.setLongClickable(true);

		gestureDetector = new GestureDetector(this, this);
		gestureDetector.setIsLongpressEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// configureLocation must come after super.onCreate, because findViewById finds views only
		// once a content view exists. setClickListeners must come after configureLocation, because
		// it dereferences the button fields that configureLocation assigns.
		super.onCreate(savedInstanceState);

		configureLocation();
		setClickListeners();

		// Checks by the fully qualified class name, so a second instance is not added while one is
		// already registered. onDestroy removes this instance again.
		if (!app.hasActivity("com.soltavex.lac.activity.WeatherActivity")) {
			app.addActivity(this);
		}

		// The notification manager is fetched only if the inherited field is still null, so an
		// existing reference is reused.
		if (null == mNotificationManager) {
			mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		resetAlarmsIfNeeded();

		if (null != mNotificationManager) {
			// Dismisses any posted notification with id 1000 once this screen opens.
			mNotificationManager.cancel(1000);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Guarded because app may be null here, while onCreate uses it without a check.
		if (app != null)
			app.removeActivity(this);

	}

	/**
	 * 事件绑定
	 */
	public void setClickListeners() {

		// Both buttons share onClick, which tells them apart by view id.
		detailButton1.setOnClickListener(this);
		detailButton2.setOnClickListener(this);
	}

	/**
	 * 根据消息类别显示天气提醒
	 */
	public void showMessage(LastMsg msg) {
		// A blank category returns before any view changes, so the layout's default content stays.
		if (DisplayUtils.isBlank(msg.getCategory()))
			return;

		// The category must parse as an int: a non-numeric value throws NumberFormatException.
		// 108001 to 108007 fill the road panel, 108008 to 108013 fill the air panel, and any other
		// number falls to default with nothing changed.
		switch (Integer.parseInt(msg.getCategory())) {
		case 108001:
			rootLayout.setBackgroundResource(R.drawable.weather_rain);
			weatherIcon.setImageResource(R.drawable.weather_2_2);
			// The headline joins two message fields with the five-space separator. For example,
			// weather "A" and temperature "B" give "A     B". Rain and snow cases use getWeather,
			// wind cases use getWind, and pollution cases use getPm25.
			weatherText.setText(msg.getMsgDetails().getWeather()
					+ getSeparator() + msg.getMsgDetails().getTemperature());
			// Sets the danger icon and label only for danger index 3, 4 or 5, and fills the
			// article titles before the description text is set.
			updateDangerIcon(msg);
			setArticleTitles(msg);
			descText.setText(msg.getMsgDetails().getDes());
			tyreIcon.setImageResource(R.drawable.white_tyre);
			brakeIcon.setImageResource(R.drawable.white_brake);
			lightIcon.setImageResource(R.drawable.white_eye);

			tyreTitle.setText("检查轮胎是否打滑");
			tyreDesc.setText("检查轮胎表面花纹是否磨尽\n可提前更换有排水花纹的轮胎");
			brakeTitle.setText("检查刹车是否可靠");
			brakeDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			lightTitle.setText("检查灯光是否齐全");
			lightDesc.setText("检查前灯与后灯的正常开关");

			// Both visibilities are set on every call, because onResume runs this again each time
			// the screen returns and an earlier category may have shown the other panel.
			roadTipsLayout.setVisibility(View.VISIBLE);
			airTipsLayout.setVisibility(View.GONE);
			// titleText is an inherited title view. It shows the message's category value, which
			// replaces the title resource set in initData.
			titleText.setText(msg.getCategoryValue());

			break;

		case 108002:
			rootLayout.setBackgroundResource(R.drawable.weather_rain);
			weatherIcon.setImageResource(R.drawable.weather_1_1);
			weatherText.setText(msg.getMsgDetails().getWeather()
					+ getSeparator() + msg.getMsgDetails().getTemperature());
			updateDangerIcon(msg);
			setArticleTitles(msg);
			descText.setText(msg.getMsgDetails().getDes());
			tyreIcon.setImageResource(R.drawable.white_tyre);
			brakeIcon.setImageResource(R.drawable.white_brake);
			lightIcon.setImageResource(R.drawable.white_eye);
			lightIcon.setVisibility(View.VISIBLE);

			tyreTitle.setText("检查轮胎是否打滑");
			tyreDesc.setText("检查轮胎表面花纹是否磨尽\n可提前更换有排水花纹的轮胎");
			brakeTitle.setText("检查刹车是否可靠");
			brakeDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			lightTitle.setText("检查灯光是否齐全");
			lightDesc.setText("检查前灯与后灯的正常开关");

			roadTipsLayout.setVisibility(View.VISIBLE);
			airTipsLayout.setVisibility(View.GONE);
			titleText.setText(msg.getCategoryValue());
			break;

		case 108003:
			rootLayout.setBackgroundResource(R.drawable.weather_rain);
			weatherIcon.setImageResource(R.drawable.weather_1_2);
			weatherText.setText(msg.getMsgDetails().getWeather()
					+ getSeparator() + msg.getMsgDetails().getTemperature());
			updateDangerIcon(msg);
			setArticleTitles(msg);
			descText.setText(msg.getMsgDetails().getDes());
			tyreIcon.setImageResource(R.drawable.white_tyre);
			brakeIcon.setImageResource(R.drawable.white_brake);
			lightIcon.setImageResource(R.drawable.white_eye);
			lightIcon.setVisibility(View.VISIBLE);

			tyreTitle.setText("检查轮胎是否打滑");
			tyreDesc.setText("检查轮胎表面花纹是否磨尽\n可提前更换有排水花纹的轮胎");
			brakeTitle.setText("检查刹车是否可靠");
			brakeDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			lightTitle.setText("检查灯光是否齐全");
			lightDesc.setText("检查前灯与后灯的正常开关");

			roadTipsLayout.setVisibility(View.VISIBLE);
			airTipsLayout.setVisibility(View.GONE);
			titleText.setText(msg.getCategoryValue());
			break;

		case 108004:
			rootLayout.setBackgroundResource(R.drawable.weather_rain);
			weatherIcon.setImageResource(R.drawable.weather_1_2);
			weatherText.setText(msg.getMsgDetails().getWeather()
					+ getSeparator() + msg.getMsgDetails().getTemperature());
			updateDangerIcon(msg);
			setArticleTitles(msg);
			descText.setText(msg.getMsgDetails().getDes());
			tyreIcon.setImageResource(R.drawable.white_tyre);
			brakeIcon.setImageResource(R.drawable.white_brake);
			lightIcon.setImageResource(R.drawable.white_eye);
			lightIcon.setVisibility(View.VISIBLE);

			tyreTitle.setText("检查轮胎是否打滑");
			tyreDesc.setText("检查轮胎表面花纹是否磨尽\n可提前更换有排水花纹的轮胎");
			brakeTitle.setText("检查刹车是否可靠");
			brakeDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			lightTitle.setText("检查灯光是否齐全");
			lightDesc.setText("检查前灯与后灯的正常开关");

			roadTipsLayout.setVisibility(View.VISIBLE);
			airTipsLayout.setVisibility(View.GONE);
			titleText.setText(msg.getCategoryValue());
			break;

		case 108005:
			rootLayout.setBackgroundResource(R.drawable.weather_rain);
			weatherIcon.setImageResource(R.drawable.weather_1_2);
			weatherText.setText(msg.getMsgDetails().getWeather()
					+ getSeparator() + msg.getMsgDetails().getTemperature());
			updateDangerIcon(msg);
			setArticleTitles(msg);
			descText.setText(msg.getMsgDetails().getDes());
			tyreIcon.setImageResource(R.drawable.white_tyre);
			brakeIcon.setImageResource(R.drawable.white_brake);
			lightIcon.setImageResource(R.drawable.white_eye);
			lightIcon.setVisibility(View.VISIBLE);

			tyreTitle.setText("检查轮胎是否打滑");
			tyreDesc.setText("检查轮胎表面花纹是否磨尽\n可提前更换有排水花纹的轮胎");
			brakeTitle.setText("检查刹车是否可靠");
			brakeDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			lightTitle.setText("检查灯光是否齐全");
			lightDesc.setText("检查前灯与后灯的正常开关");

			roadTipsLayout.setVisibility(View.VISIBLE);
			airTipsLayout.setVisibility(View.GONE);
			titleText.setText(msg.getCategoryValue());
			break;

		case 108006:
			rootLayout.setBackgroundResource(R.drawable.weather_rain);
			weatherIcon.setImageResource(R.drawable.weather_1_2);
			weatherText.setText(msg.getMsgDetails().getWeather()
					+ getSeparator() + msg.getMsgDetails().getTemperature());
			updateDangerIcon(msg);
			setArticleTitles(msg);
			descText.setText(msg.getMsgDetails().getDes());
			tyreIcon.setImageResource(R.drawable.white_tyre);
			brakeIcon.setImageResource(R.drawable.white_brake);
			lightIcon.setImageResource(R.drawable.white_eye);
			lightIcon.setVisibility(View.VISIBLE);

			tyreTitle.setText("检查轮胎是否打滑");
			tyreDesc.setText("检查轮胎表面花纹是否磨尽\n可提前更换有排水花纹的轮胎");
			brakeTitle.setText("检查刹车是否可靠");
			brakeDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			lightTitle.setText("检查灯光是否齐全");
			lightDesc.setText("检查前灯与后灯的正常开关");

			roadTipsLayout.setVisibility(View.VISIBLE);
			airTipsLayout.setVisibility(View.GONE);
			titleText.setText(msg.getCategoryValue());
			break;

		case 108007:
			// Snow shares the rain layout but uses the frost icon and a slow-cornering tip in the
			// third row.
			rootLayout.setBackgroundResource(R.drawable.weather_snow);
			weatherIcon.setImageResource(R.drawable.weather_5_1);
			weatherText.setText(msg.getMsgDetails().getWeather()
					+ getSeparator() + msg.getMsgDetails().getTemperature());
			updateDangerIcon(msg);
			setArticleTitles(msg);
			descText.setText(msg.getMsgDetails().getDes());
			tyreIcon.setImageResource(R.drawable.white_tyre);
			brakeIcon.setImageResource(R.drawable.white_brake);
			lightIcon.setImageResource(R.drawable.frost);

			tyreTitle.setText("检查轮胎是否打滑");
			tyreDesc.setText("检查轮胎表面花纹是否磨尽\n可提前更换有排水花纹的轮胎");
			brakeTitle.setText("检查刹车是否可靠");
			brakeDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			lightTitle.setText("请以超低速转弯");
			lightDesc.setText("过弯时降低车速,并使用脚部辅助支撑");

			roadTipsLayout.setVisibility(View.VISIBLE);
			airTipsLayout.setVisibility(View.GONE);
			titleText.setText(msg.getCategoryValue());

			break;

		case 108008:
			// Wind cases put getWind in the headline in place of the weather text.
			rootLayout.setBackgroundResource(R.drawable.weather_wind);
			weatherIcon.setImageResource(R.drawable.weather_4_1);
			weatherText.setText(msg.getMsgDetails().getWind() + getSeparator()
					+ msg.getMsgDetails().getTemperature());
			updateDangerIcon(msg);
			setArticleTitles(msg);
			descText.setText(msg.getMsgDetails().getDes());
			windIcon.setImageResource(R.drawable.wind_sand);
			// The second air row reuses the brake icon and brake tip for wind, and 108011 to
			// 108013 switch it to the fog icon and a mask tip.
			pollutionIcon.setImageResource(R.drawable.white_brake);

			windTitle.setText("防止风沙进入眼睛");
			windDesc.setText("购买合适的防风眼镜或佩戴头\n盔出行");
			pollutionTitle.setText("检查刹车是否可靠");
			pollutionDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			roadTipsLayout.setVisibility(View.GONE);
			airTipsLayout.setVisibility(View.VISIBLE);
			titleText.setText(msg.getCategoryValue());
			break;

		case 108009:
			rootLayout.setBackgroundResource(R.drawable.weather_wind);
			weatherIcon.setImageResource(R.drawable.weather_4_2);
			weatherText.setText(msg.getMsgDetails().getWind() + getSeparator()
					+ msg.getMsgDetails().getTemperature());
			updateDangerIcon(msg);
			setArticleTitles(msg);
			descText.setText(msg.getMsgDetails().getDes());
			windIcon.setImageResource(R.drawable.wind_sand);
			pollutionIcon.setImageResource(R.drawable.white_brake);

			windTitle.setText("防止风沙进入眼睛");
			windDesc.setText("购买合适的防风眼镜或佩戴头\n盔出行");
			pollutionTitle.setText("检查刹车是否可靠");
			pollutionDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			roadTipsLayout.setVisibility(View.GONE);
			airTipsLayout.setVisibility(View.VISIBLE);
			titleText.setText(msg.getCategoryValue());
			break;

		case 108010:
			rootLayout.setBackgroundResource(R.drawable.weather_wind);
			weatherIcon.setImageResource(R.drawable.weather_4_3);
			weatherText.setText(msg.getMsgDetails().getWind() + getSeparator()
					+ msg.getMsgDetails().getTemperature());
			updateDangerIcon(msg);
			setArticleTitles(msg);
			descText.setText(msg.getMsgDetails().getDes());
			windIcon.setImageResource(R.drawable.wind_sand);
			pollutionIcon.setImageResource(R.drawable.white_brake);

			windTitle.setText("防止风沙进入眼睛");
			windDesc.setText("购买合适的防风眼镜或佩戴头\n盔出行");
			pollutionTitle.setText("检查刹车是否可靠");
			pollutionDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			roadTipsLayout.setVisibility(View.GONE);
			airTipsLayout.setVisibility(View.VISIBLE);
			titleText.setText(msg.getCategoryValue());
			break;

		case 108011:
			// Pollution cases put getPm25 in the headline.
			rootLayout.setBackgroundResource(R.drawable.weather_cloudy);
			weatherIcon.setImageResource(R.drawable.weather_2_3);
			weatherText.setText(msg.getMsgDetails().getPm25() + getSeparator()
					+ msg.getMsgDetails().getTemperature());
			updateDangerIcon(msg);
			setArticleTitles(msg);
			descText.setText(msg.getMsgDetails().getDes());
			windIcon.setImageResource(R.drawable.wind_sand);
			pollutionIcon.setImageResource(R.drawable.fog);

			windTitle.setText("防止风沙进入眼睛");
			windDesc.setText("购买合适的防风眼镜或佩戴头\n盔出行");
			pollutionTitle.setText("减少直接呼吸污染空气");
			pollutionDesc.setText("佩戴较厚的或专业的PM2.5口\n罩出行");
			roadTipsLayout.setVisibility(View.GONE);
			airTipsLayout.setVisibility(View.VISIBLE);
			titleText.setText(msg.getCategoryValue());
			break;

		case 108012:
			rootLayout.setBackgroundResource(R.drawable.weather_cloudy);
			weatherIcon.setImageResource(R.drawable.weather_2_1);
			weatherText.setText(msg.getMsgDetails().getPm25() + getSeparator()
					+ msg.getMsgDetails().getTemperature());
			updateDangerIcon(msg);
			setArticleTitles(msg);
			descText.setText(msg.getMsgDetails().getDes());
			windIcon.setImageResource(R.drawable.wind_sand);
			pollutionIcon.setImageResource(R.drawable.fog);

			windTitle.setText("防止风沙进入眼睛");
			windDesc.setText("购买合适的防风眼镜或佩戴头\n盔出行");
			pollutionTitle.setText("减少直接呼吸污染空气");
			pollutionDesc.setText("佩戴较厚的或专业的PM2.5口\n罩出行");
			roadTipsLayout.setVisibility(View.GONE);
			airTipsLayout.setVisibility(View.VISIBLE);
			titleText.setText(msg.getCategoryValue());
			break;

		case 108013:
			rootLayout.setBackgroundResource(R.drawable.weather_cloudy);
			weatherIcon.setImageResource(R.drawable.weather_2_4);
			weatherText.setText(msg.getMsgDetails().getPm25() + getSeparator()
					+ msg.getMsgDetails().getTemperature());
			updateDangerIcon(msg);
			setArticleTitles(msg);
			descText.setText(msg.getMsgDetails().getDes());
			windIcon.setImageResource(R.drawable.wind_sand);
			pollutionIcon.setImageResource(R.drawable.fog);

			windTitle.setText("防止风沙进入眼睛");
			windDesc.setText("购买合适的防风眼镜或佩戴头\n盔出行");
			pollutionTitle.setText("减少直接呼吸污染空气");
			pollutionDesc.setText("佩戴较厚的或专业的PM2.5口\n罩出行");
			roadTipsLayout.setVisibility(View.GONE);
			airTipsLayout.setVisibility(View.VISIBLE);
			titleText.setText(msg.getCategoryValue());
			break;

		// An unlisted category leaves every view as it was.
		default:
			break;

		}

	}

	/**
	 * 获取详情并跳转到详情页
	 */
	public void openArticle(LastMsg lastMsg, int i) {
		// Builds a Bundle with the chosen article's "url" and "title" and starts
		// QuestionDetailActivity with it through the inherited helper. A null message or null
		// article list does nothing.
		if (lastMsg != null) {
			ArrayList<Articles> article = lastMsg.getArticles();
			// An article opens only when the list holds an entry at index i. i is 0 or 1, as
			// passed from onClick.
			if (article != null && article.size() > i) {
				Bundle articleBundle = new Bundle();
				articleBundle.putString("url", article.get(i).getUrl());
				articleBundle.putString("title", article.get(i).getTitle());
				startActivityWithExtras(
						WeatherActivity.this, QuestionDetailActivity.class,
						new Bundle[] { articleBundle });

			}
		}

	}

	/**
	 * 将与type对应的消息清空未阅读标记
	 */
	public void markRead(String type) {
		// Works on the app's shared message map in place, so the LastMsg objects held there are
		// changed directly. type must be non-null, because it is dereferenced for each entry.
		HashMap<String, ArrayList<LastMsg>> u = app.getMsgMap();
		if (u != null && u.size() > 0) {
			Set<Map.Entry<String, ArrayList<LastMsg>>> set = u.entrySet();
			if (set != null) {
				Iterator<Map.Entry<String, ArrayList<LastMsg>>> it = set.iterator();
				while (it != null && it.hasNext()) {
					Map.Entry<String, ArrayList<LastMsg>> entry = it.next();
					// Only the entry whose key equals type is processed. Because map keys are
					// unique, at most one entry matches.
					if (type.equals(entry.getKey())) {
						ArrayList<LastMsg> ms = entry.getValue();
						if (ms != null && ms.size() > 0) {

							for (int i = 0; i < ms.size(); i++) {
								// Flags are strings: "0" means unread and is set to "1". Any other
								// value is left unchanged.
								if ("0".equals(ms.get(i).getReadFlag())) {
									ms.get(i).setReadFlag("1");
								}
							}
							// The whole map, not just this entry, is written to preferences as
							// JSON. This keeps the stored copy in line with the in-memory flags
							// just changed.
							String jsonMsgDetails = JsonUtils.toJson((Object) u);
							// 重新设置缓存
							PreferenceWriter.saveMsgHashMap(app.preferences,
									jsonMsgDetails);
							// Then, in the app's message list, the first Msg whose type matches
							// gets its unread count set to 0. The list is stored back on the app
							// and saved as JSON. Only that first match is cleared.
							ArrayList<Msg> unreadAlarm = app.getMsgList();
							if (unreadAlarm != null && unreadAlarm.size() > 0) {
								for (int k = 0; k < unreadAlarm.size(); k++) {
									if (type
											.equals(unreadAlarm.get(k).getType())) {
										unreadAlarm.get(k).setUnreadCount(0L);
										app.setMsgList(unreadAlarm);
										PreferenceWriter.saveEbikeMessageArrayList(
												app.preferences,
												JsonUtils.toJson(unreadAlarm));
										break;
									}
								}
							}
							// Stops the entry scan after the matched non-empty entry. A matched
							// but empty list falls through, and the scan finishes without saving
							// anything.
							break;
						}
					}

				}
			}
		}
	}

	/**
	 * 天气页面天气更新
	 */
	public void showWeatherByCode(int code) {
		// Fills the screen from fixed sample texts. Codes 0 to 3 use the road panel, codes 4 to 9
		// use the air panel, and any other code changes nothing. Unlike showMessage, each case
		// sets the danger icon and label itself.
		switch (code) {
		case 0:
			rootLayout.setBackgroundResource(R.drawable.weather_rain);
			weatherIcon.setImageResource(R.drawable.weather_2_2);
			weatherText.setText("小雨 16 ℃");
			// Across the codes, danger icons follow a light, middle, heavy progression inside each
			// weather group. For example, rain codes 0, 1 and 2 show 一般, 严重 and 恶劣.
			dangerIcon.setImageResource(R.drawable.danger_light);
			dangerLabel.setText("(一般)");
			descText.setText("地面湿滑,请减速慢行");
			tyreIcon.setImageResource(R.drawable.white_tyre);
			brakeIcon.setImageResource(R.drawable.white_brake);
			lightIcon.setImageResource(R.drawable.white_eye);

			tyreTitle.setText("检查轮胎是否打滑");
			tyreDesc.setText("检查轮胎表面花纹是否磨尽\n可提前更换有排水花纹的轮胎");
			brakeTitle.setText("检查刹车是否可靠");
			brakeDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			lightTitle.setText("检查灯光是否齐全");
			lightDesc.setText("检查前灯与后灯的正常开关");

			roadTipsLayout.setVisibility(View.VISIBLE);
			airTipsLayout.setVisibility(View.GONE);
			break;
		case 1:
			rootLayout.setBackgroundResource(R.drawable.weather_rain);
			weatherIcon.setImageResource(R.drawable.weather_1_1);
			weatherText.setText("中雨 16 ℃");
			dangerIcon.setImageResource(R.drawable.danger_middle);
			dangerLabel.setText("(严重)");
			descText.setText("地面湿滑,能见度较低,请减速慢行");
			tyreIcon.setImageResource(R.drawable.white_tyre);
			brakeIcon.setImageResource(R.drawable.white_brake);
			lightIcon.setImageResource(R.drawable.white_eye);
			lightIcon.setVisibility(View.VISIBLE);

			tyreTitle.setText("检查轮胎是否打滑");
			tyreDesc.setText("检查轮胎表面花纹是否磨尽\n可提前更换有排水花纹的轮胎");
			brakeTitle.setText("检查刹车是否可靠");
			brakeDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			lightTitle.setText("检查灯光是否齐全");
			lightDesc.setText("检查前灯与后灯的正常开关");

			roadTipsLayout.setVisibility(View.VISIBLE);
			airTipsLayout.setVisibility(View.GONE);
			break;
		case 2:
			rootLayout.setBackgroundResource(R.drawable.weather_rain);
			weatherIcon.setImageResource(R.drawable.weather_1_2);
			weatherText.setText("大雨~特大暴雨 15 ℃");
			dangerIcon.setImageResource(R.drawable.danger_heavy);
			dangerLabel.setText("(恶劣)");
			descText.setText("天气状况恶劣,建议采用公共交通");
			tyreIcon.setImageResource(R.drawable.white_tyre);
			brakeIcon.setImageResource(R.drawable.white_brake);
			lightIcon.setImageResource(R.drawable.white_eye);
			lightIcon.setVisibility(View.VISIBLE);

			tyreTitle.setText("检查轮胎是否打滑");
			tyreDesc.setText("检查轮胎表面花纹是否磨尽\n可提前更换有排水花纹的轮胎");
			brakeTitle.setText("检查刹车是否可靠");
			brakeDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			lightTitle.setText("检查灯光是否齐全");
			lightDesc.setText("检查前灯与后灯的正常开关");

			roadTipsLayout.setVisibility(View.VISIBLE);
			airTipsLayout.setVisibility(View.GONE);
			break;
		case 3:
			rootLayout.setBackgroundResource(R.drawable.weather_snow);
			weatherIcon.setImageResource(R.drawable.weather_5_1);
			weatherText.setText("蓝色霜冻 3 ℃");
			dangerIcon.setImageResource(R.drawable.danger_light);
			dangerLabel.setText("(一般)");
			descText.setText("地面湿滑,请减速慢行");
			tyreIcon.setImageResource(R.drawable.white_tyre);
			brakeIcon.setImageResource(R.drawable.white_brake);
			lightIcon.setImageResource(R.drawable.frost);

			tyreTitle.setText("检查轮胎是否打滑");
			tyreDesc.setText("检查轮胎表面花纹是否磨尽\n可提前更换有排水花纹的轮胎");
			brakeTitle.setText("检查刹车是否可靠");
			brakeDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			lightTitle.setText("请以超低速转弯");
			lightDesc.setText("过弯时降低车速,并使用脚部辅助支撑");

			roadTipsLayout.setVisibility(View.VISIBLE);
			airTipsLayout.setVisibility(View.GONE);
			break;
		case 4:
			rootLayout.setBackgroundResource(R.drawable.weather_wind);
			weatherIcon.setImageResource(R.drawable.weather_4_1);
			weatherText.setText("大风5~6级16 ℃");
			dangerIcon.setImageResource(R.drawable.danger_light);
			dangerLabel.setText("(一般)");
			descText.setText("迎风阻力较大,小心侧翻");
			windIcon.setImageResource(R.drawable.wind_sand);
			pollutionIcon.setImageResource(R.drawable.white_brake);

			windTitle.setText("防止风沙进入眼睛");
			windDesc.setText("购买合适的防风眼镜或佩戴头\n盔出行");
			pollutionTitle.setText("检查刹车是否可靠");
			pollutionDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			roadTipsLayout.setVisibility(View.GONE);
			airTipsLayout.setVisibility(View.VISIBLE);
			break;
		case 5:
			rootLayout.setBackgroundResource(R.drawable.weather_wind);
			weatherIcon.setImageResource(R.drawable.weather_4_2);
			weatherText.setText("大风7~8级16℃");
			dangerIcon.setImageResource(R.drawable.danger_middle);
			dangerLabel.setText("(严重)");
			descText.setText("迎风阻力很大,侧翻风险较大");
			windIcon.setImageResource(R.drawable.wind_sand);
			pollutionIcon.setImageResource(R.drawable.white_brake);

			windTitle.setText("防止风沙进入眼睛");
			windDesc.setText("购买合适的防风眼镜或佩戴头\n盔出行");
			pollutionTitle.setText("检查刹车是否可靠");
			pollutionDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			roadTipsLayout.setVisibility(View.GONE);
			airTipsLayout.setVisibility(View.VISIBLE);
			break;
		case 6:
			rootLayout.setBackgroundResource(R.drawable.weather_wind);
			weatherIcon.setImageResource(R.drawable.weather_4_3);
			weatherText.setText("大风8级以上16℃");
			dangerIcon.setImageResource(R.drawable.danger_heavy);
			dangerLabel.setText("(恶劣)");
			descText.setText("天气状况十分恶劣,建议采用公共交通");
			windIcon.setImageResource(R.drawable.wind_sand);
			pollutionIcon.setImageResource(R.drawable.white_brake);

			windTitle.setText("防止风沙进入眼睛");
			windDesc.setText("购买合适的防风眼镜或佩戴头\n盔出行");
			pollutionTitle.setText("检查刹车是否可靠");
			pollutionDesc.setText("将刹车握至最紧,用力推动\n电动车,验证刹车可靠性");
			roadTipsLayout.setVisibility(View.GONE);
			airTipsLayout.setVisibility(View.VISIBLE);
			break;
		case 7:
			// Code 7 is the fallback onResume uses when there is no message: moderate pollution on
			// the cloudy background.
			rootLayout.setBackgroundResource(R.drawable.weather_cloudy);
			weatherIcon.setImageResource(R.drawable.weather_2_3);
			weatherText.setText("污染指数150~200 16 ℃");
			dangerIcon.setImageResource(R.drawable.danger_light);
			dangerLabel.setText("(一般)");
			descText.setText("中度污染，请佩戴口罩出行");
			windIcon.setImageResource(R.drawable.wind_sand);
			pollutionIcon.setImageResource(R.drawable.fog);

			windTitle.setText("防止风沙进入眼睛");
			windDesc.setText("购买合适的防风眼镜或佩戴头\n盔出行");
			pollutionTitle.setText("减少直接呼吸污染空气");
			pollutionDesc.setText("佩戴较厚的或专业的PM2.5口\n罩出行");
			roadTipsLayout.setVisibility(View.GONE);
			airTipsLayout.setVisibility(View.VISIBLE);
			break;
		case 8:
			rootLayout.setBackgroundResource(R.drawable.weather_cloudy);
			weatherIcon.setImageResource(R.drawable.weather_2_1);
			weatherText.setText("污染指数200~300 16 ℃");
			dangerIcon.setImageResource(R.drawable.danger_middle);
			dangerLabel.setText("(严重)");
			descText.setText("重度污染，请佩戴口罩或采用公共交通出行");
			windIcon.setImageResource(R.drawable.wind_sand);
			pollutionIcon.setImageResource(R.drawable.fog);

			windTitle.setText("防止风沙进入眼睛");
			windDesc.setText("购买合适的防风眼镜或佩戴头\n盔出行");
			pollutionTitle.setText("减少直接呼吸污染空气");
			pollutionDesc.setText("佩戴较厚的或专业的PM2.5口\n罩出行");
			roadTipsLayout.setVisibility(View.GONE);
			airTipsLayout.setVisibility(View.VISIBLE);
			break;
		case 9:
			rootLayout.setBackgroundResource(R.drawable.weather_cloudy);
			weatherIcon.setImageResource(R.drawable.weather_2_4);
			weatherText.setText("污染指数300以上 16 ℃");
			dangerIcon.setImageResource(R.drawable.danger_heavy);
			dangerLabel.setText("(恶劣)");
			descText.setText("空气严重污染,尽量减少出行");
			windIcon.setImageResource(R.drawable.wind_sand);
			pollutionIcon.setImageResource(R.drawable.fog);

			windTitle.setText("防止风沙进入眼睛");
			windDesc.setText("购买合适的防风眼镜或佩戴头\n盔出行");
			pollutionTitle.setText("减少直接呼吸污染空气");
			pollutionDesc.setText("佩戴较厚的或专业的PM2.5口\n罩出行");
			roadTipsLayout.setVisibility(View.GONE);
			airTipsLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 调用读取提醒接口
	 */
	public void readAlarm(String category) {
		Log.e("tag", "read  alarm-->>>");
		// Reset before any check, so a call that returns early leaves resultCode at 0 rather than
		// at an earlier status.
		resultCode = 0;

		if (app != null) {
			CoreUserInfo currentUser = app.getUserInfo();
			if (!DisplayUtils.isBlank(category) && currentUser != null) {
				// The request is sent only while primaryFlag is set and there is a signed-in user with
				// a non-blank category.
				if (primaryFlag) {

					// 设定联网参数, 参数构建
					String requestMethod = MessageFormat.format(
							"/msg/type/{0}/read.json", category);

					// The path comes from MessageFormat with a String argument inserted as it is.
					// For example, category "108001" gives "/msg/type/108001/read.json". The call
					// passes the user's getLexingKey value, the path, an empty Object and no
					// further arguments.
					Map<String, Object> requestMap = ApiClient.putJson(
							currentUser.getLexingKey(), requestMethod,
							new Object(), new Object[0]);

					if (requestMap != null) {
						// The status is read from the response map under ResponseKeys.statusHeader
						// and converted by StringHelper.parseIntOrDefault. A null response map
						// leaves resultCode at 0.
						resultCode = StringHelper.parseIntOrDefault(requestMap
								.get(ResponseKeys.statusHeader));

						if (resultCode == 10001) {
						}

					}

				}
			}
		}

	}

	/**
	 * 显示消息后, 更新危险信息
	 */
	public void updateDangerIcon(LastMsg msg) {
		// Reads the danger index from the lastMsg field, which is the object onResume passes to
		// showMessage. Index 3 maps to light, 4 to middle and 5 to heavy. Any other index leaves
		// the icon and label as the layout or a previous call set them.
		if (lastMsg.getMsgDetails().getDangerIndex() == 3) {
			dangerIcon.setImageResource(R.drawable.danger_light);
			dangerLabel.setText("(一般)");
		} else if (lastMsg.getMsgDetails().getDangerIndex() == 4) {
			dangerIcon.setImageResource(R.drawable.danger_middle);
			dangerLabel.setText("(严重)");
		} else if (lastMsg.getMsgDetails().getDangerIndex() == 5) {
			dangerIcon.setImageResource(R.drawable.danger_heavy);
			dangerLabel.setText("(恶劣)");
		}
	}

	/**
	 * Returns true as soon as a Msg of the given type has a last message whose read flag is "0".
	 * It returns false for a null or empty list, or when no such Msg exists. category must be
	 * non-null, and each matching Msg must have a non-null last message.
	 */
	public boolean hasUnread(String category) {
		boolean flag = false;
		ArrayList<Msg> unreadAlarm = app.getMsgList();
		if (unreadAlarm == null || unreadAlarm.size() == 0)
			return flag;
		for (int i = 0; i < unreadAlarm.size(); i++) {
			if (category.equals(unreadAlarm.get(i).getType())) {
				if ("0".equals(unreadAlarm.get(i).getLastMsg().getReadFlag())) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 设置小标题
	 */
	public void setArticleTitles(LastMsg lastMsg) {
		// The first title is set when at least one article exists, and the second only when two or
		// more exist. With zero or one article, the missing titles keep whatever text they already
		// had.
		if (lastMsg != null) {
			ArrayList<Articles> article = lastMsg.getArticles();
			if (article != null && article.size() > 0) {
				article1Title.setText(article.get(0).getTitle());
				if (article.size() > 1) {
					article2Title.setText(article.get(1).getTitle());
				}
			}
		}
	}

	/**
	 * Five spaces, placed between the two parts of the weather headline in showMessage.
	 */
	public String getSeparator() {
		return "     ";
	}

	@Override
	public void onClick(View v) {
		// detailButton1 opens article 0 and detailButton2 opens article 1. Other ids are ignored.
		switch (v.getId()) {
		case R.id.detailButton1:
			openArticle(lastMsg, 0);
			break;
		case R.id.detailButton2:
			openArticle(lastMsg, 1);
			break;

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen is refilled on every resume. showMessage returns early for a blank category
		// and changes nothing for an unlisted one.
		if (lastMsg != null) {
			showMessage(lastMsg);
		} else {
			showWeatherByCode(7);
		}
		// The load task starts only when primaryFlag is set, a message with a non-blank type
		// exists, and hasUnread finds an unread entry of that type in the app's list.
		if (primaryFlag && lastMsg != null && !DisplayUtils.isBlank(lastMsg.getType())
				&& hasUnread(lastMsg.getType())) {
			new WeatherLoadTask(WeatherActivity.this)
					.execute(lastMsg.getType());
		}
	}

}
