/*
 * Shows the current user's first electric bike and the first insurance policy attached to it, and
 * opens the modify screen for that bike. The layout and title ids come from initData, and onCreate
 * binds the views and the modify button. Each onResume rereads the bike list held by the
 * application object and refills the name and insurance views, so the screen shows the list's
 * current first entry after the modify screen returns. The activity adds itself to the
 * application's activity list on create and removes itself on destroy.
 */
package com.soltavex.lac.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.EbikeInsurance;
import com.soltavex.lac.bean.Insurance;
import com.soltavex.lac.bean.InsuranceEbike;
import com.soltavex.lac.util.DateUtils;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.ToastUtil;

import java.util.ArrayList;

/**
 * Activity Name:EbikeInfoActivity
 * 电动车基本信息Activity
 */
public class EbikeInfoActivity extends BaseLexingActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Holds the bike list's first entry from the latest read; onClick needs it to be non-null
     * before it will open the modify screen.
     */
    private TextView nameText = null;
    private Button modifyButton = null;
    private EbikeInfo ebike = null;
    private ScrollView scrollView;

    private TextView brandText;
    private TextView modelText;
    private TextView colorText;
    private TextView codeText;
    private TextView motorNoText;
    private TextView factoryTimeText;
    private TextView insuranceTypeText;
    private TextView insuranceNoText;
    private TextView startTimeText;
    private TextView endTimeText;
    private RelativeLayout insuranceDetailLayout;
    private RelativeLayout insuranceContainer;

    private ArrayList<EbikeInfo> ebikeList;

    /**
     * Binds every view by id and must run before setListeners, showInsurance or onResume, since
     * they all use these fields without null checks.
     */
    public void configureLocation() {
        nameText = (TextView) findViewById(R.id.tv_ebike_info_name);
        modifyButton = (Button) findViewById(R.id.btn_ebike_info_modify);

        brandText = (TextView) findViewById(R.id.ebike_info_brand);
        modelText = (TextView) findViewById(R.id.ebike_info_model);
        colorText = (TextView) findViewById(R.id.ebike_info_color);
        codeText = (TextView) findViewById(R.id.ebike_info_code);
        motorNoText = (TextView) findViewById(R.id.ebike_info_motor_no);
        factoryTimeText = (TextView) findViewById(R.id.ebike_info_factory_time);

        insuranceTypeText = (TextView) findViewById(R.id.ebike_info_insurance_type);
        insuranceNoText = (TextView) findViewById(R.id.ebike_info_insurance_no);
        startTimeText = (TextView) findViewById(R.id.ebike_info_insurance_start_time);
        endTimeText = (TextView) findViewById(R.id.ebike_info_insurance_end_time);
        insuranceContainer = (RelativeLayout)findViewById(R.id.ebike_info_insurance);
        insuranceDetailLayout = (RelativeLayout)findViewById(R.id.ebike_info_insurance_detail);
        scrollView = (ScrollView)findViewById(R.id.ebike_info_scroll);
        // Turns off the over-scroll glow and stretch effect for the content scroll view.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Fills the bike and policy views from one insurance record. A null record, or a record with
     * an empty or null policy list, hides both insurance layouts. If the bike part is null, the
     * bike text views keep whatever they showed before.
     */
    public void showInsurance(EbikeInsurance insurance) {
        if (insurance != null) {
            InsuranceEbike insuranceEbike = insurance.getInsuranceEbike();
            if (insuranceEbike != null) {
                brandText.setText(insuranceEbike.getBrand());
                modelText.setText(insuranceEbike.getModel());
                colorText.setText(insuranceEbike.getColor());
                codeText.setText(insuranceEbike.getCode());
                motorNoText.setText(insuranceEbike.getMotorNo());
                // The factory time is a string holding epoch milliseconds. A blank value or one
                // that does not parse as a long, such as "abc", clears the field instead of
                // throwing.
                if (!DisplayUtils.isBlank(insuranceEbike.getFactoryTime()))try{
                    factoryTimeText.setText(DateUtils.formatDay(Long.parseLong(insuranceEbike.getFactoryTime())));
                }catch (NumberFormatException e){
                    factoryTimeText.setText("");
                } else factoryTimeText.setText("");
            }
            ArrayList<Insurance> insuranceList = insurance.getInsuranceList();
            // Only the first policy in the list is shown; any further entries are ignored.
            if (insuranceList != null && insuranceList.size() > 0) {
                insuranceTypeText.setText(insuranceList.get(0).getTypeValue());
                insuranceNoText.setText(insuranceList.get(0).getInsuranceNo());
                if (!DisplayUtils.isBlank(insuranceList.get(0).getStartTime()))startTimeText.setText(DateUtils.formatMinute(insuranceList.get(0).getStartTime())); else startTimeText.setText("");
                if (!DisplayUtils.isBlank(insuranceList.get(0).getEndTime()))endTimeText.setText(DateUtils.formatMinute(insuranceList.get(0).getEndTime())); else endTimeText.setText("");
                insuranceContainer.setVisibility(View.VISIBLE);
                insuranceDetailLayout.setVisibility(View.VISIBLE);
            }else {
                insuranceContainer.setVisibility(View.GONE);
                insuranceDetailLayout.setVisibility(View.GONE);
            }
        } else {
            insuranceContainer.setVisibility(View.GONE);
            insuranceDetailLayout.setVisibility(View.GONE);
        }
    }

    public void setListeners() {
        modifyButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        layoutId = R.layout.ebike_info_windows;
        titleResId = R.string.title_ebike_info;
    }

    /**
     * Reads the bike list from the application object and shows only the first bike's name,
     * without touching the insurance views.
     */
    public void loadEbikeData() {
        if (app == null) {
            app = (LeXingApplation) getApplication();
        }
        ebikeList = app.getEbikeBaseList();
        if (ebikeList != null && ebikeList.size() > 0) {
            ebike = ebikeList.get(0);
            if (ebike != null) {
                nameText.setText(ebike.getName());
            }
        }
    }

    @Override
    protected void initListeners() {
        LinearLayout lay = (LinearLayout) findViewById(R.id.ebike_info_elv_down);
        lay.setOnTouchListener(this);
        lay.setLongClickable(true);
        gestureDetector = new GestureDetector(this, this);
        gestureDetector.setIsLongpressEnabled(true);
    }

    public void closeActivity() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ebike_info_modify:

                // Passes the bike id and the trimmed name as currently displayed, and starts the
                // modify screen with request code 103 and a zoom transition.
                if (ebike != null) {
                    Intent intent = new Intent(EbikeInfoActivity.this, ModifyEbikeActivity.class);
                    intent.putExtra("ebikeId", ebike.getId());
                    intent.putExtra("ebikeName", nameText.getText().toString().trim());
                    startActivityForResult(intent, 103);
                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit2);
                } else {
                    ToastUtil.showMessage(EbikeInfoActivity.this, "电动车不存在");
                    Log.e("tag", "ebike not null");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureLocation();
        setListeners();
        // Registers this activity with the application only if no activity of this class name is
        // already listed.
        if (!app.hasActivity(EbikeInfoActivity.class.getName())){
            app.addActivity(this);
        }
        if (app == null) {
            app = (LeXingApplation) getApplication();
        }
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
        if (app == null) {
            app = (LeXingApplation) getApplication();
        }
        // Rereads on every resume. An empty list, or a null first entry, leaves the views as they
        // were.
        ebikeList = app.getEbikeBaseList();
        if (ebikeList != null && ebikeList.size() > 0) {
            ebike = ebikeList.get(0);
            if (ebike != null) {
                nameText.setText(ebike.getName());
                showInsurance(ebike.getInsurance());
            }
        }
    }

}
