/*
 * Lists an e-bike's do-not-disturb time periods and handles their deletion. getCount caches
 * ebike.getTimeSetInfo() in timeSets, while getView and the row listeners read the e-bike's list
 * again by position. Each row shows start and end time as HH:mm, the days, and an on or off icon.
 * Rows get an edit click, a delete long-press and a status toggle. deleteTimeSet calls the delete
 * endpoint and, on success, removes the period locally and saves the e-bike list.
 */
package com.soltavex.lac.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.ArmingNotDisturbActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.TimeSetInfo;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.ResultCode;
import com.soltavex.util.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimeSetAdapter extends BaseAdapter {
    /**
     * Refreshed from ebike in getCount; while null, deleteTimeSet changes nothing locally.
     */
    private List<TimeSetInfo> timeSets;

    TimeSetAdapter parent;

    Activity activity;
    EbikeInfo ebike;
    CoreUserInfo user;

    Resources resources;

    /**
     * These fields are set by ToggleStatusListener to the tapped period and the views of its row.
     */
    TimeSetInfo selected = null;

    /**
     * The confirm dialog from the latest confirmDelete call.
     */
    Dialog dialog = null;

    ImageView selectedView = null;

    TextView fromTimeView, toTimeView, titleView, daysView;

    /**
     * SendEmptyMessageListener posts to this handler.
     */
    Handler handler = new DismissHandler(this);

    public TimeSetAdapter(Activity activity, EbikeInfo ebike, CoreUserInfo user) {
        this.activity = activity;
        this.ebike = ebike;
        this.user = user;
        resources = activity.getResources();
    }

    /**
     * Waits for ApiClient.delete with the user id and periodId filling {0} and {1}; activity must
     * be an ArmingNotDisturbActivity.
     */
    final void deleteTimeSet(final String periodId) {
        ArmingNotDisturbActivity armingNotDisturbActivity = (ArmingNotDisturbActivity) activity;

        Map<String, Object> response = ApiClient.delete(armingNotDisturbActivity.application.getUserInfo().getLexingKey(),
                                                        "/ebike/period/{0}/{1}.json",
                                                        new String[] {armingNotDisturbActivity.application.getUserInfo().getUserId(), periodId});

        // Local state changes only when the status header parses to SYSTEM_OK's code and ebike is
        // set; any other response leaves the list as it was.
        if (response != null && ResultCode.SYSTEM_OK.getCode() == StringHelper.parseIntOrDefault(response.get(ResponseKeys.statusHeader))
                && ebike != null) {
            if (timeSets != null) {
                for (int i = 0; i < timeSets.size(); i++) {
                    // Only the first period with this id is removed, since the loop stops there;
                    // stored ids must be non-null for equals to run.
                    if (timeSets.get(i).getId().equals(periodId)) {
                        timeSets.remove(i);
                        ebike.setTimeSetInto(timeSets);
                        // The saved list holds just this e-bike. It replaces the application's
                        // list and is written as JSON to preferences.
                        ArrayList<EbikeInfo> ebikes = new ArrayList<>();
                        ebikes.add(ebike);
                        armingNotDisturbActivity.application.setEbikeList(ebikes);
                        String ebikeJson = JsonUtils.toJson(ebikes);
                        PreferenceWriter.saveEbikeBaseJson(armingNotDisturbActivity.application.preferences, ebikeJson);
                        break;
                    }
                }
            } else {
                Log.e("tag", "ebiketimesetAdapter delete  ebike is  null");
            }
        }
    }

    /**
     * Shows the dialog at once with timeSet.toString() as its title. SendEmptyMessageListener and
     * a DeleteClickListener for timeSet handle its two buttons.
     */
    public void confirmDelete(TimeSetAdapter adapter, TimeSetInfo timeSet) {
        parent = adapter;
        dialog = new DialogHelper().showConfirmDialog(activity,
                                                      R.layout.fragment_dialog_message,
                                                      timeSet.toString(),
                                                      "确定删除此免打扰时间段吗?",
                                                      "取消",
                                                      "确定",
                                                      new SendEmptyMessageListener(this),
                                                      new DeleteClickListener(this, timeSet));
        dialog.show();
    }

    @Override
    public int getCount() {
        // Re-reads the e-bike's list on each call, so the row count follows whatever ebike holds;
        // with no ebike there are no rows.
        if (ebike != null) {
            timeSets = ebike.getTimeSetInfo();
            return timeSets != null &&
                   timeSets.size() != 0 ?
                   timeSets.size() :
                   0;
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return ebike.getTimeSetInfo().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, so no holder is reused.
        SimpleViewHolder simpleHolder = new SimpleViewHolder(this);

        convertView = LayoutInflater.from(activity).inflate(R.layout.yundong_detail_row, null);

        simpleHolder.value = (TextView) convertView.findViewById(R.id.text);
        simpleHolder.title = (TextView) convertView.findViewById(R.id.subtext1);
        simpleHolder.subtitle = (TextView) convertView.findViewById(R.id.subtext2);
        simpleHolder.time = (TextView) convertView.findViewById(R.id.subtext3);
        simpleHolder.icon = (ImageView) convertView.findViewById(R.id.arrow_icon);

        convertView.setTag(simpleHolder);

        TimeSetInfo timeSet = ebike.getTimeSetInfo().get(position);

        simpleHolder.title.setText(ClockUtils.truncateToMinutes(timeSet.getFromTime()));
        simpleHolder.subtitle.setText(ClockUtils.truncateToMinutes(timeSet.getToTime()));
        simpleHolder.time.setText(timeSet.getDaysInWeekString());
        // Status "1" gives the on icon and on colour; any other value, including null, gives the
        // off look.
        simpleHolder.icon.setImageResource(String.valueOf(1).equals(timeSet.getStatus()) ? R.drawable.toggle_arming_on : R.drawable.toggle_arming_off);

        if (String.valueOf(1).equals(timeSet.getStatus())) {
            simpleHolder.title.setTextColor(resources.getColor(R.color.yundong_detail_on));
            simpleHolder.subtitle.setTextColor(resources.getColor(R.color.yundong_detail_on));
            simpleHolder.time.setTextColor(resources.getColor(R.color.yundong_detail_on));
        } else {
            simpleHolder.title.setTextColor(resources.getColor(R.color.yundong_detail_off));
            simpleHolder.subtitle.setTextColor(resources.getColor(R.color.yundong_detail_off));
            simpleHolder.time.setTextColor(resources.getColor(R.color.yundong_detail_off));
        }

        // Click and long press go on the R.id.area view, and the toggle goes on the icon; each
        // listener keeps the position it was built with.
        View clickableArea = convertView.findViewById(R.id.area);
        clickableArea.setOnLongClickListener(new TimeSetLongClickListener(this, position));
        clickableArea.setOnClickListener(new TimeSetClickListener(this, position));
        simpleHolder.icon.setOnClickListener(new ToggleStatusListener(this, position, simpleHolder));

        return convertView;
    }
}
