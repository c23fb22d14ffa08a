/*
 * Shows the first bike from the application's bike list in a list backed by a TimeSetAdapter, and
 * opens TimeSetActivity for that bike. onCreate looks up the views and wires the button.
 * loadEbikeData and onResume read the bike list; when its first entry is non-null, they post an
 * empty message to a handler built over this activity. setupListAdapter takes the first bike,
 * records its id for the button's intent, moves focus to the button and binds a new adapter. The
 * list view and adapter are static, so every instance of this class shares them.
 */
package com.soltavex.lac.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.adapter.TimeSetAdapter;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.util.LeXingApplation;

import java.util.ArrayList;

/**
 * 设防免打扰activity
 * Class describe:设防免打扰activity
 */
public class ArmingNotDisturbActivity extends BaseLexingActivity implements OnGestureListener, OnClickListener, OnTouchListener {

    private Button timeSetButton;
    private ScrollView scrollView;
    /**
     * Static and public, so these outlive the activity; onDestroy nulls them only when they still
     * belong to the instance being destroyed.
     */
    public static ListView listView = null;
    public static TimeSetAdapter adapter = null;

    private ArrayList<EbikeInfo> ebikeInfos;
    public LeXingApplation application;
    private String ebikeId = null;
    private EbikeInfo ebikeInfo = null;

    private Handler handler = new ArmingNotDisturbHandler(this);

    /**
     * Does nothing on a null or empty list, and with two bikes only the one at index 0 is shown.
     * ebikeId is assigned only here, so the time-set button sends a null id until this has run.
     */
    final void setupListAdapter() {
        if (ebikeInfos != null) {
            if (ebikeInfos.size() > 0) {
                EbikeInfo ebikeInfo = ebikeInfos.get(0);

                ebikeId = ebikeInfo.getId();

                focusTimeSetButton();

                LeXingApplation application = (LeXingApplation) getApplication();
                adapter = new TimeSetAdapter(this, ebikeInfo, application.getUserInfo());
                listView.setAdapter(adapter);
                setListViewHeight(listView);
            }
        }
    }

    // 获取界面组件
    public void configureLocation() {

        listView = (ListView) findViewById(R.id.tv_list);
        timeSetButton = (Button) findViewById(R.id.button_set);
        scrollView = (ScrollView) findViewById(R.id.linear_scroll_view);
        // Turns off the over-scroll effect at the scroll view's edges.
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
    }

    // 注册监听器
    public void bindListeners() {
        // Dereferences timeSetButton found by configureLocation, so onCreate must call
        // configureLocation first.
        timeSetButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Only assigns the layout and title resource ids to base-class fields; nothing is inflated
        // here.
        super.layoutId = R.layout.arming_not_disturb;
        super.titleResId = R.string.txt_no_disturb;
    }

    /**
     * In touch mode requestFocus only succeeds for a view that is focusable in touch mode, so both
     * flags are set first.
     */
    public void focusTimeSetButton() {
        timeSetButton.setFocusable(true);
        timeSetButton.setFocusableInTouchMode(true);
        timeSetButton.requestFocus();
    }

    @Override
    protected void initListeners() {
        LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.myLayaout);
        relativeLayout.setOnTouchListener(this);
        // Being long-clickable makes the layout consume the down event of each touch, so it keeps
        // receiving the rest of that touch sequence.
        relativeLayout.setLongClickable(true);

        gestureDetector = new GestureDetector(this, this);
        gestureDetector.setIsLongpressEnabled(true);
    }

    // 加载数据
    public void loadEbikeData() {
        // Fetches the base-class app reference if it is still null before reading the bike list.
        if (app == null) {
            app = (LeXingApplation) getApplication();
        }
        ebikeInfos = app.getEbikeBaseList();
        if (ebikeInfos != null && ebikeInfos.size() > 0) {
            ebikeInfo = ebikeInfos.get(0);

            if (ebikeInfo != null) {
                // The message carries no payload and its what code stays 0.
                Message message = handler.obtainMessage();
                handler.sendMessage(message);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; the result of TimeSetActivity, started with request code 100, is not
        // read here.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // 时段设置
            case R.id.button_set:
                intent = new Intent(this, TimeSetActivity.class);
                intent.putExtra("ebikeId", ebikeId);
                startActivityForResult(intent, 100);
                // Slide animation for the new screen, applied right after starting it.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.application = (LeXingApplation) getApplication();

        // 获取界面组件
        configureLocation();
        // 注册监听器
        bindListeners();
        // Adds this activity to the application's tracking only when hasActivity reports this
        // class name absent.
        if (!app.hasActivity("com.soltavex.lac.activity.ArmingNotDisturbActivity")) {
            app.addActivity(this);
        }

    }

    @Override
    protected void onDestroy() {
        // Drops pending handler messages so none are handled after destruction.
        handler.removeCallbacksAndMessages(null);
        // Compares with this instance's own list view, so destroying an older instance does not
        // clear the static list and adapter of a newer one.
        if (listView != null && listView == findViewById(R.id.tv_list)) {
            listView = null;
            adapter = null;
        }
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
        // Rereads the bike list on every resume, as loadEbikeData does, so coming back from
        // TimeSetActivity posts another handler message.
        ebikeInfos = app.getEbikeBaseList();
        if (ebikeInfos != null && ebikeInfos.size() > 0) {
            ebikeInfo = ebikeInfos.get(0);

            if (ebikeInfo != null) {
                Message message = handler.obtainMessage();
                handler.sendMessage(message);
            }
        }
    }

}
