/*
 * Offers two on/off switches on the user's movement-alert settings, one for lock screen and one
 * for notification. Each setting is one digit in the user's 9-character item string. onResume
 * loads the user from the application object, applies the item string, and redraws both icons from
 * the application's flags. A toggle flips one digit, and while primaryFlag is set it updates an
 * icon, the application flag and the stored preferences. It then queues a request carrying the new
 * string with GetDataProgressService and adds this activity to the service's activeActivities.
 */
package com.soltavex.lac.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.config.ServerResponse;
import com.soltavex.lac.service.GetDataProgressService;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.util.DigitAccessor;

import java.util.HashMap;
import java.util.Map;

public class ExceptionMoveSetActivity extends BaseLexingActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {

    private TextView firstItemText = null;
    private ImageView firstItemIcon;
    private TextView secondItemText = null;
    private ImageView secondItemIcon;
    /**
     * Assigned in onResume. The toggle and refresh methods read it with no null check, so they
     * depend on onResume having run first.
     */
    private LeXingApplation lexingApp = null;
    private CoreUserInfo userInfo;

    /**
     * Each item is an instance of the same row layout, so the name and icon are looked up by the
     * same child ids inside each item view. Items three and four are hidden, which leaves two
     * rows.
     */
    public void configureLocation() {
        View firstItem = findViewById(R.id.exceptionMove_setItemOne), secondItem = findViewById(R.id.exceptionMove_setItemTwo);

        firstItemText = (TextView) firstItem
                .findViewById(R.id.fragment_exceptionMove_set_itemName);
        firstItemIcon = (ImageView) firstItem
                .findViewById(R.id.fragment_exceptionMove_set_itemIcon);
        secondItemText = (TextView) secondItem
                .findViewById(R.id.fragment_exceptionMove_set_itemName);
        secondItemIcon = (ImageView) secondItem
                .findViewById(R.id.fragment_exceptionMove_set_itemIcon);

        findViewById(R.id.exceptionMove_setItemThree).setVisibility(View.GONE);
        findViewById(R.id.exceptionMove_setItemFour).setVisibility(View.GONE);
        firstItemText.setText(getResources().getString(R.string.exception_move_lock_screen));
        secondItemText.setText(getResources().getString(R.string.exception_move_notification));

    }

    @Override
    public void onLoadingChanged(int mode) {
        super.onLoadingChanged(mode);

    }


    public void setListeners() {

        // The clicks are handled by these listener objects rather than by this activity's onClick,
        // which is empty.
        firstItemIcon.setOnClickListener(new ExceptionMoveSaveClickListener(this));
        secondItemIcon.setOnClickListener(new ExceptionMoveCancelClickListener(this));
    }

    @Override
    protected void initData() {
        layoutId = R.layout.exception_move_set_windows;
        titleResId = R.string.title_exception_move;

    }

    /**
     * Flips the digit read by digitAt4. If it equals AppConfig.pageSizeDefault, the new flag is
     * pageIndexDefault. Any other digit becomes pageSizeDefault. A null string or one not exactly
     * 9 characters long gives flag 0. If the flag matches neither constant, nothing is stored
     * locally, but the request is still queued. On a stored change, the notification icon, the
     * application flag and its preference are updated. The user object then gets the new item
     * string, and its JSON is saved as the user base info.
     */
    public void toggleFirstSetting() {
        if (userInfo != null) {
            String requestString = userInfo.getItem();
            int flag;
            // the item string holds one digit per setting; flip the current one
            if (requestString != null && requestString.length() == 9) {
                int code = DigitAccessor.digitAt4(requestString);
                if (AppConfig.pageSizeDefault == code) {
                    flag = AppConfig.pageIndexDefault;
                } else {
                    flag = AppConfig.pageSizeDefault;
                }
            } else {
                flag = 0;
            }
            requestString = DigitAccessor.replaceDigitAt4(requestString, flag);
            // When primaryFlag is false, nothing is changed, saved or sent.
            if (primaryFlag) {
                if (flag == AppConfig.pageSizeDefault) {
                    secondItemIcon.setImageResource(R.drawable.proj_on_ico);
                    lexingApp.setExceptionMoveNotificationFlag(true);
                    PreferenceWriter.saveExceptionMoveNotification(prefs, true);
                    userInfo.setItem(requestString);
                    String str = JsonUtils.toJson(userInfo);
                    PreferenceWriter.saveUserBaseInfo(prefs, str);
                } else if (flag == AppConfig.pageIndexDefault) {
                    secondItemIcon.setImageResource(R.drawable.proj_off_ico);
                    lexingApp.setExceptionMoveNotificationFlag(false);
                    PreferenceWriter.saveExceptionMoveNotification(prefs, false);
                    userInfo.setItem(requestString);
                    String str = JsonUtils.toJson(userInfo);
                    PreferenceWriter.saveUserBaseInfo(prefs, str);
                }
                Map<String, String> args = new HashMap<String, String>();
                args.put("requestString", requestString);
                // Request type 12 carries the whole updated item string as requestString.
                ServerResponse response = new ServerResponse(12,
                        args);
                GetDataProgressService.addRequest(response);
                GetDataProgressService.activeActivities.add(this);
            }
        }

    }

    @Override
    protected void initListeners() {
        RelativeLayout lay = (RelativeLayout) findViewById(R.id.exceptionMove_setLayoutContent);
        lay.setOnTouchListener(this);
        lay.setLongClickable(true);
        gestureDetector = new GestureDetector(this, this);
        gestureDetector.setIsLongpressEnabled(true);
    }


    /**
     * Works like toggleFirstSetting, but on the digit handled by digitAt3 and replaceDigitAt3. It
     * updates the lock-screen icon, flag and preference, and queues request type 11.
     */
    public void toggleSecondSetting() {
        if (userInfo != null) {
            String requestString = userInfo.getItem();
            int flag;
            if (requestString != null && requestString.length() == 9) {
                int code = DigitAccessor.digitAt3(requestString);
                if (AppConfig.pageSizeDefault == code) {
                    flag = AppConfig.pageIndexDefault;
                } else {
                    flag = AppConfig.pageSizeDefault;
                }
            } else {
                flag = 0;
            }
            requestString = DigitAccessor.replaceDigitAt3(requestString, flag);
            if (primaryFlag) {
                if (flag == AppConfig.pageSizeDefault) {
                    firstItemIcon.setImageResource(R.drawable.proj_on_ico);
                    lexingApp.setExceptionMoveLockScreenFlag(true);
                    PreferenceWriter.saveExceptionMoveLockScreen(prefs, true);
                    userInfo.setItem(requestString);
                    String str = JsonUtils.toJson(userInfo);
                    PreferenceWriter.saveUserBaseInfo(prefs, str);
                } else if (flag == AppConfig.pageIndexDefault) {
                    firstItemIcon.setImageResource(R.drawable.proj_off_ico);
                    lexingApp.setExceptionMoveLockScreenFlag(false);
                    PreferenceWriter.saveExceptionMoveLockScreen(prefs, false);
                    userInfo.setItem(requestString);
                    String str = JsonUtils.toJson(userInfo);
                    PreferenceWriter.saveUserBaseInfo(prefs, str);
                }
                Map<String, String> args = new HashMap<String, String>();
                args.put("requestString", requestString);
                ServerResponse response = new ServerResponse(11,
                        args);
                GetDataProgressService.addRequest(response);
                GetDataProgressService.activeActivities.add(this);
            }
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sets the icon from the application's lock-screen flag, then writes the same value back to
     * the flag and its preference, so both agree with the application's current state.
     */
    public void refreshFirstState() {
        if (lexingApp.isExceptionMoveLockScreenFlag()) {
            firstItemIcon.setImageResource(R.drawable.proj_on_ico);
            lexingApp.setExceptionMoveLockScreenFlag(true);
            PreferenceWriter.saveExceptionMoveLockScreen(prefs, true);
        } else {
            firstItemIcon.setImageResource(R.drawable.proj_off_ico);
            lexingApp.setExceptionMoveLockScreenFlag(false);
            PreferenceWriter.saveExceptionMoveLockScreen(prefs, false);
        }
    }

    /**
     * Works like refreshFirstState, but for the notification flag, its icon and its preference.
     */
    public void refreshSecondState() {
        if (lexingApp.isExceptionMoveNotificationFlag()) {
            secondItemIcon.setImageResource(R.drawable.proj_on_ico);
            lexingApp.setExceptionMoveNotificationFlag(true);
            PreferenceWriter.saveExceptionMoveNotification(prefs, true);
        } else {
            secondItemIcon.setImageResource(R.drawable.proj_off_ico);
            lexingApp.setExceptionMoveNotificationFlag(false);
            PreferenceWriter.saveExceptionMoveNotification(prefs, false);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureLocation();
        setListeners();

        if (!app.hasActivity(ExceptionMoveSetActivity.class.getName())){
            app.addActivity(this);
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
    protected void onResume() {
        super.onResume();
        // The application's item permissions are applied from the user's item string before the
        // two refresh calls read the application flags. If there is no user, the icons are left
        // untouched.
        lexingApp = (LeXingApplation) getApplication();
        userInfo = lexingApp.getUserInfo();
        if (userInfo != null) {
            JsonUtils.applyItemPermissions(lexingApp, userInfo.getItem());
            refreshFirstState();
            refreshSecondState();
        }
    }

}
