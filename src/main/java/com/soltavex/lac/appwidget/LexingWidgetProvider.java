/*
 * Drives the home-screen widgets. Widget ids are kept in a static set that onUpdate fills and
 * onDeleted trims, and one shared Intent starts the widget service from onUpdate and stops it from
 * onDisabled. onReceive sends four custom actions to three redraw methods, and each builds
 * RemoteViews from the same layout for every id and fills values from the broadcast's extras. They
 * differ in where area taps lead, whether the address shows and which refresh label appears. The
 * set lives only as long as the process, so each redraw falls back to the broadcast's widgetIds
 * extra when it is empty.
 */
package com.soltavex.lac.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.LoginActivity;
import com.soltavex.lac.activity.MainFrameActivity;
import com.soltavex.lac.util.DisplayUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;

public class LexingWidgetProvider extends AppWidgetProvider {

    /**
     * One static Intent reused by onUpdate and onDisabled; each call overwrites its extras and
     * package before use, so it carries whatever the last caller put in.
     */
    private static final Intent widgetServiceIntent = new Intent("com.feature.test.MyAppWidgetService");
    /**
     * Ids added in onUpdate and removed in onDeleted; a HashSet ignores duplicates, and the set
     * starts empty again after the process restarts.
     */
    private static HashSet<Integer> appWidgetIds = new HashSet<>();

    long lastUpdate = 0;

    public LexingWidgetProvider() {
    }

    /**
     * Called from onReceive for the login_not_binddevice action. It hides the address line and
     * shows the refresh time from the lastUpdateTimeInfo extra.
     */
    public void updateWidgets(Context context, AppWidgetManager appWidgetManager, HashSet<Integer> wis, Intent intent) {
        // 更新widget
        Intent intent1 = new Intent(context, MainFrameActivity.class);
        // Three intents to MainFrameActivity that differ only in the currentSelectabNum extra, 1,
        // 2 and 3, one per tap area.
        Intent intent2 = new Intent(context, MainFrameActivity.class);
        Intent intent3 = new Intent(context, MainFrameActivity.class);
        intent1.putExtra("currentSelectabNum", 1);
        intent2.putExtra("currentSelectabNum", 2);
        intent3.putExtra("currentSelectabNum", 3);

        // Random request codes keep the three PendingIntents apart. Intents that differ only in
        // extras count as equal, so with a shared code FLAG_UPDATE_CURRENT would leave all three
        // areas opening with the last extra, 3.
        PendingIntent intent1Pending = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent intent2Pending = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent intent3Pending = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent3, PendingIntent.FLAG_UPDATE_CURRENT);

        Resources resources = context.getResources();
        // A missing extra gives null; setValueViews and the badge check below treat null as blank.
        String ebike_name_value = intent.getStringExtra("ebike_name");
        String lastUpdateTimeInfo = intent.getStringExtra("lastUpdateTimeInfo");
        String unread_badge = intent.getStringExtra("notread_badgeView");

        String positionAddress = intent.getStringExtra("realposition_address");
        String todayMillon = intent.getStringExtra("todayMillons");
        String todayTime = intent.getStringExtra("todayDriverTime");
        String deviceState = intent.getStringExtra("deviceState");

        // The extra must be a HashSet of Integer or absent; any other Serializable type fails this
        // cast.
        HashSet<Integer> set = (HashSet<Integer>) intent.getSerializableExtra("widgetIds");

        HashSet<Integer> appSet;
        // The static ids win when non-empty; otherwise the broadcast's own widgetIds set is used,
        // as after a process restart. If both are null, nothing is drawn.
        if (wis != null && wis.size() != 0) {
            appSet = wis;
        } else {
            appSet = set;
        }

        // 刷新数据
        Intent intentUpdate = new Intent("com.feature.test.MyAppWidgetService");
        // Tapping refresh starts the service with the same extras onUpdate sends: refreshData true
        // and the current id set.
        intentUpdate.setPackage(context.getPackageName());
        intentUpdate.putExtra("appwidget",appSet);
        intentUpdate.putExtra("refreshData", true);
        PendingIntent pendingUpdate = PendingIntent.getService(context, UUID.randomUUID().hashCode(), intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);

        if (appSet != null) {
            Iterator it = appSet.iterator();
            while (it.hasNext()) {
                int widgetId = (Integer) it.next();
                // A fresh RemoteViews per id means every view not set below keeps the layout's
                // default, not a value from an earlier draw.
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_update_without_login_layout);
                views.setTextViewText(R.id.appwidget_ebike_name, ebike_name_value);
                views.setTextViewText(R.id.appwidget_current_time, positionAddress);

                setValueViews(views, resources, todayMillon, todayTime, deviceState);

                // Blank or "0" hides the unread badge; any other text, such as "5", is shown as
                // is.
                if (!DisplayUtils.isBlank(unread_badge)) {
                    if (unread_badge.equals("0")) {
                        views.setViewVisibility(R.id.appwidget_alarm_badge_notread, View.GONE);
                    } else {
                        views.setTextViewText(R.id.appwidget_alarm_badge_notread, unread_badge);
                        views.setViewVisibility(R.id.appwidget_alarm_badge_notread, View.VISIBLE);
                    }
                } else {
                    views.setViewVisibility(R.id.appwidget_alarm_badge_notread, View.GONE);
                }
                // Unlike the other two redraws, this one hides the address even though its text
                // was set above.
                views.setViewVisibility(R.id.appwidget_current_time, View.GONE);
                views.setViewVisibility(R.id.appwidget_refresh_btn_1, View.VISIBLE);
                // 刷新时间
                views.setViewVisibility(R.id.appwidget_refresh_time, View.VISIBLE);
                views.setTextViewText(R.id.appwidget_refresh_time, lastUpdateTimeInfo);

                views.setOnClickPendingIntent(R.id.appwidget_alarm_layout, intent1Pending);
                views.setOnClickPendingIntent(R.id.appwidget_status_layout, intent2Pending);
                views.setOnClickPendingIntent(R.id.appwidget_statistics_layout, intent3Pending);
                views.setOnClickPendingIntent(R.id.appwidget_refresh_btn_1, pendingUpdate);
                // Replaces the whole layout of this widget with these views.
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        }
    }

    /**
     * Called from onReceive for update_all with isRefresh true and for update_all_refresh_time
     * with false. It shows the address and a fixed refresh label, and never reads the
     * lastUpdateTimeInfo extra.
     */
    public void updateWidgetsWithRefresh(Context context, AppWidgetManager appWidgetManager, HashSet<Integer> wis,
            Intent intent, boolean isRefresh) {
        // 更新widget
        Intent intent1 = new Intent(context, MainFrameActivity.class);
        Intent intent2 = new Intent(context, MainFrameActivity.class);
        Intent intent3 = new Intent(context, MainFrameActivity.class);
        intent1.putExtra("currentSelectabNum", 1);
        intent2.putExtra("currentSelectabNum", 2);
        intent3.putExtra("currentSelectabNum", 3);

        PendingIntent intent1Pending = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent intent2Pending = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent intent3Pending = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent3, PendingIntent.FLAG_UPDATE_CURRENT);

        Resources resources = context.getResources();
        String ebike_name_value = intent.getStringExtra("ebike_name");
        String unread_badge = intent.getStringExtra("notread_badgeView");

        String positionAddress = intent.getStringExtra("realposition_address");
        String todayMillon = intent.getStringExtra("todayMillons");
        String todayTime = intent.getStringExtra("todayDriverTime");
        String deviceState = intent.getStringExtra("deviceState");

        HashSet<Integer> set = (HashSet<Integer>) intent.getSerializableExtra("widgetIds");

        HashSet<Integer> appSet;
        if (wis != null && wis.size() != 0) {
            appSet = wis;
        } else {
            appSet = set;
        }

        // 刷新数据
        Intent intentUpdate = new Intent("com.feature.test.MyAppWidgetService");
        intentUpdate.setPackage(context.getPackageName());
        intentUpdate.putExtra("appwidget",appSet);
        intentUpdate.putExtra("refreshData", true);
        PendingIntent pendingUpdate = PendingIntent.getService(context, UUID.randomUUID().hashCode(), intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);

        if (appSet != null) {
            Iterator it = appSet.iterator();
            while (it.hasNext()) {
                int widgetId = (Integer) it.next();
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_update_without_login_layout);
                views.setTextViewText(R.id.appwidget_ebike_name, ebike_name_value);
                views.setTextViewText(R.id.appwidget_current_time, positionAddress);

                setValueViews(views, resources, todayMillon, todayTime, deviceState);

                if (!DisplayUtils.isBlank(unread_badge)) {
                    if (unread_badge.equals("0")) {
                        views.setViewVisibility(R.id.appwidget_alarm_badge_notread, View.GONE);
                    } else {
                        views.setTextViewText(R.id.appwidget_alarm_badge_notread, unread_badge);
                        views.setViewVisibility(R.id.appwidget_alarm_badge_notread, View.VISIBLE);
                    }
                } else {
                    views.setViewVisibility(R.id.appwidget_alarm_badge_notread, View.GONE);
                }
                // The address line is made visible here, unlike in updateWidgets.
                views.setViewVisibility(R.id.appwidget_current_time, View.VISIBLE);
                views.setViewVisibility(R.id.appwidget_refresh_btn_1, View.VISIBLE);
                // 刷新时间
                if (isRefresh) {
                    // isRefresh true picks the label used right after a refresh; false picks the
                    // fixed ten-minute label, whatever time has actually passed.
                    views.setTextViewText(R.id.appwidget_refresh_time, "刚刚更新");
                } else {
                    views.setTextViewText(R.id.appwidget_refresh_time,"10分钟前更新");
                }
                views.setViewVisibility(R.id.appwidget_refresh_time, View.VISIBLE);
                views.setOnClickPendingIntent(R.id.appwidget_alarm_layout, intent1Pending);
                views.setOnClickPendingIntent(R.id.appwidget_status_layout, intent2Pending);
                views.setOnClickPendingIntent(R.id.appwidget_statistics_layout, intent3Pending);
                views.setOnClickPendingIntent(R.id.appwidget_refresh_btn_1, pendingUpdate);
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        }else {
            // Unlike updateWidgets, a missing id set is logged here.
            Log.e("tag", "SET  IS  NULL");
        }

    }

    /**
     * Fills the value_millon, value_hour and device_state_info fields alike. Null or blank gives
     * empty text in the layout's default colour, the dash "—" is shown in gray_value_color, and
     * any other value in black_text_color.
     */
    public void setValueViews(RemoteViews views, Resources resources, String todayMillon, String todayTime, String deviceState ) {

        if (!DisplayUtils.isBlank(todayMillon)) {
            // For example "—" turns gray while "12.5" turns black; the whole string is compared,
            // so "— km" would be black.
            if ("—".equals(todayMillon)) {
                views.setTextViewText(R.id.appwidget_value_millon, todayMillon);
                views.setTextColor(R.id.appwidget_value_millon, resources.getColor(R.color.gray_value_color));
            } else {
                views.setTextViewText(R.id.appwidget_value_millon, todayMillon);
                views.setTextColor(R.id.appwidget_value_millon, resources.getColor(R.color.black_text_color));
            }
        } else {
            // Setting empty text, rather than skipping the call, keeps the field blank while its
            // colour stays the layout default.
            views.setTextViewText(R.id.appwidget_value_millon, "");
        }

        if (!DisplayUtils.isBlank(todayTime)) {
            if ("—".equals(todayTime)) {
                views.setTextViewText(R.id.appwidget_value_hour, todayTime);
                views.setTextColor(R.id.appwidget_value_hour, resources.getColor(R.color.gray_value_color));
            }else {
                views.setTextViewText(R.id.appwidget_value_hour, todayTime);
                views.setTextColor(R.id.appwidget_value_hour, resources.getColor(R.color.black_text_color));
            }
        }else {
            views.setTextViewText(R.id.appwidget_value_hour,"");
        }

        if (!DisplayUtils.isBlank(deviceState)) {
            if ("—".equals(deviceState)) {
                views.setTextViewText(R.id.appwidget_device_state_info, deviceState);
                views.setTextColor(R.id.appwidget_device_state_info, resources.getColor(R.color.gray_value_color));
            }else {
                views.setTextViewText(R.id.appwidget_device_state_info, deviceState);
                views.setTextColor(R.id.appwidget_device_state_info, resources.getColor(R.color.black_text_color));
            }
        }else {
            views.setTextViewText(R.id.appwidget_device_state_info, "");
        }
    }

    /**
     * Called for the notlogin action: every area tap opens LoginActivity through one
     * PendingIntent, while the refresh button still starts the widget service.
     */
    public void showNotLoginWidgets(Context context, AppWidgetManager appWidgetManager, HashSet<Integer> wis, Intent intent) {
        Resources resources = context.getResources();
        String ebike_name_value = intent.getStringExtra("ebike_name");
        String lastUpdateTimeInfo = intent.getStringExtra("lastUpdateTimeInfo");
        String unread_badge = intent.getStringExtra("notread_badgeView");

        String positionAddress = intent.getStringExtra("realposition_address");
        String todayMillon = intent.getStringExtra("todayMillons");
        String todayTime = intent.getStringExtra("todayDriverTime");
        String deviceState = intent.getStringExtra("deviceState");

        HashSet<Integer> set = (HashSet<Integer>) intent.getSerializableExtra("widgetIds");

        HashSet<Integer> appSet;
        if (wis != null && wis.size() != 0) {
            appSet = wis;
        } else {
            appSet = set;
        }

        // The PendingIntents are built once, after the null check, and shared by every widget in
        // the loop.
        if (appSet != null) {
            Iterator it = appSet.iterator();
            Intent intent1 = new Intent(context, LoginActivity.class);
            PendingIntent intent1Pending = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            // 刷新
            Intent intentUpdate = new Intent("com.feature.test.MyAppWidgetService");
            intentUpdate.setPackage(context.getPackageName());
            intentUpdate.putExtra("appwidget",appSet);
            intentUpdate.putExtra("refreshData", true);
            PendingIntent pendingUpdate = PendingIntent.getService(context, UUID.randomUUID().hashCode(), intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
            while (it.hasNext()) {
                int widgetId = (Integer) it.next();
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_update_without_login_layout);
                views.setTextViewText(R.id.appwidget_ebike_name, ebike_name_value);
                views.setTextViewText(R.id.appwidget_current_time, positionAddress);

                setValueViews(views, resources, todayMillon, todayTime, deviceState);
                views.setTextViewText(R.id.appwidget_current_time, positionAddress);

                if (!DisplayUtils.isBlank(unread_badge)) {
                    if (unread_badge.equals("0")) {
                        views.setViewVisibility(R.id.appwidget_alarm_badge_notread, View.GONE);
                    } else {
                        views.setTextViewText(R.id.appwidget_alarm_badge_notread, unread_badge);
                        views.setViewVisibility(R.id.appwidget_alarm_badge_notread, View.VISIBLE);
                    }
                } else {
                    views.setViewVisibility(R.id.appwidget_alarm_badge_notread, View.GONE);
                }
                // The address is shown here, as in updateWidgetsWithRefresh.
                views.setViewVisibility(R.id.appwidget_current_time, View.VISIBLE);
                views.setViewVisibility(R.id.appwidget_refresh_btn_1, View.VISIBLE);
                // 刷新时间
                views.setViewVisibility(R.id.appwidget_refresh_time, View.VISIBLE);
                views.setTextViewText(R.id.appwidget_refresh_time, lastUpdateTimeInfo);
                views.setOnClickPendingIntent(R.id.appwidget_alarm_layout, intent1Pending);
                views.setOnClickPendingIntent(R.id.appwidget_status_layout, intent1Pending);
                views.setOnClickPendingIntent(R.id.appwidget_statistics_layout, intent1Pending);
                views.setOnClickPendingIntent(R.id.appwidget_refresh_btn_1, pendingUpdate);
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        }else {
            Log.e("tag", "set  is  null");
        }

    }

    /**
     * Drops each removed id from the static set so later redraws skip it; ids never added are
     * ignored by remove.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            LexingWidgetProvider.appWidgetIds.remove(appWidgetId);
        }
    }

    /**
     * Runs after the last widget is removed and stops the service through the shared Intent.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        widgetServiceIntent.putExtra("appwidget",appWidgetIds);
        // Setting the package keeps the intent usable for stopService, which throws on implicit
        // service intents from Android 5.0 on.
        widgetServiceIntent.setPackage(context.getPackageName());
        context.stopService(widgetServiceIntent);
    }

    /**
     * Only logs; the service is started from onUpdate, not here.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.e("tag", "onEnable-->>>>");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts to onUpdate, onDeleted,
        // onDisabled and onEnabled before the custom actions below are checked.
        super.onReceive(context, intent);

        // equals is called on the action, so a broadcast with no action throws
        // NullPointerException here.
        String action = intent.getAction();
        // These three actions are exclusive. "update_all" redraws with the "just updated" label,
        // "com.soltavex.login_not_binddevice" uses updateWidgets, and "com.soltavex.notlogin" shows
        // the login layout.
        if (action.equals("com.feature.test.update_all")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            updateWidgetsWithRefresh(context, appWidgetManager, LexingWidgetProvider.appWidgetIds, intent, true);
        }else if (action.equals("com.soltavex.login_not_binddevice")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            updateWidgets(context, appWidgetManager, LexingWidgetProvider.appWidgetIds, intent);
        } else if (action.equals("com.soltavex.notlogin")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // appWidgetIds here is the static set, as no local of that name exists in this method.
            showNotLoginWidgets(context, appWidgetManager, appWidgetIds, intent);
        }

        // A separate check, not an else branch; its action string differs from the three above, so
        // at most one branch ever runs.
        if (action.equals("com.feature.test.update_all_refresh_time")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            updateWidgetsWithRefresh(context, appWidgetManager, LexingWidgetProvider.appWidgetIds, intent, false);
        }
    }

    /**
     * Records the ids the system asks to update and starts the service with the full set and
     * refreshData true, so every tracked widget is covered, not just these.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            LexingWidgetProvider.appWidgetIds.add(appWidgetId);
        }
        widgetServiceIntent.putExtra("appwidget",LexingWidgetProvider.appWidgetIds);
        widgetServiceIntent.putExtra("refreshData", true);
        widgetServiceIntent.setPackage(context.getPackageName());
        // startService on an already running service delivers the new intent to it rather than
        // creating a second instance.
        context.startService(widgetServiceIntent);
    }
}
