/*
 * Lets the user type a feedback message and send it, and asks before leaving when unsent text
 * exists. The bottom submit button and the header text both run submitComment, which validates the
 * text and hands a JSON string to FeedbackTask. The header back button and the hardware back key
 * run configureLocation, which either opens a confirmation dialog held in dialog3 or finishes at
 * once. A draft survives instance-state saving because it is stored in the application object
 * rather than in the Bundle.
 */
package com.soltavex.lac.activity;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingCheckActivity;
import com.soltavex.lac.activity.base.FieldWatcher;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.LeXingApplation;

import org.json.JSONObject;

public class CommentActivity extends BaseLexingCheckActivity implements OnGestureListener, OnClickListener, OnTouchListener {

    /**
     * Set in onCreate and replaced by an empty CoreUserInfo when the application has none, so
     * submitComment has an object to read the id from.
     */
    CoreUserInfo userInfo;
    Dialog dialog3;
    private Button submitButton;
    EditText messageInput = null;
    int counter = 0;

    /**
     * Confirm action of the leave dialog: it closes the dialog and finishes the activity, but only
     * while dialog3 is still set.
     */
    private OnClickListener exitListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialog3 != null) {
                dialog3.dismiss();
                dialog3 = null;
                finish();
            }
        }
    };

    /**
     * The checks run on the untrimmed text, so whitespace-only input passes: "   " has length 3,
     * is not empty and is under 500, so it is sent. Exactly 500 characters is accepted and 501 is
     * rejected.
     */
    private void submitComment() {
        String message = messageInput.getText().toString();
        if (message.equals("")) {
            Toast.makeText(this, "内容不能为空，提交失败！", Toast.LENGTH_SHORT).show();
        } else if (message.length() > 500) {
            Toast.makeText(this, "文本太长，最大长度为500 ！", Toast.LENGTH_SHORT).show();
        } else {
            // Only the message goes through JSONObject.quote, which adds the surrounding quotes
            // and escapes quotes, backslashes and control characters; the user id is inserted as
            // is. Example: He said "hi" becomes "He said \"hi\"".
            String json = "{\"userId\":\"" + userInfo.getUserId() + "\",\"message\":" + JSONObject.quote(message) + "}";
            new FeedbackTask(this).execute(json);
        }
    }

    /**
     * Re-edit action of the leave dialog: it closes the dialog and keeps the activity open.
     */
    private OnClickListener dismissListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialog3 != null) {
                dialog3.dismiss();
                dialog3 = null;
            }
        }
    };

    // 确定返回的方法
    public void configureLocation() {
        // Uses the trimmed text, so whitespace-only input leaves without asking, while
        // submitComment would still send it.
        String msgMessage = messageInput.getText().toString().trim();
        if (!DisplayUtils.isBlank(msgMessage)) {
            Resources resource = this.getResources();
            dialog3 = new DialogHelper().showConfirmDialog(this, R.layout.dialog1, resource.getString(R.string.text_exit_edited_content),
                    resource.getString(R.string.exit_tips), resource.getString(R.string.header_button_submit), resource
                    .getString(R.string.re_edit), exitListener, dismissListener);
            if (dialog3 != null) {
                if (!dialog3.isShowing()) {
                    dialog3.show();
                }
            }
        } else {
            // Clears any leftover dialog before finishing so no dialog window stays attached to
            // the finishing activity.
            if (dialog3 != null) {
                dialog3.dismiss();
                dialog3 = null;
            }
            finish();
        }
    }

    public void initViews() {
        messageInput = (EditText) findViewById(R.id.message_input);
        submitButton = (Button) findViewById(R.id.button_submit_feedback);

        // The header text acts as a send button; bindListeners routes its clicks through onClick
        // to submitComment.
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("发送");
    }

    @Override
    protected EditText getPhoneInput() {
        // This screen has only the message field, so the phone, password, old-password and
        // verify-code hooks return null, as does getInputs.
        return null;
    }

    @Override
    protected EditText getPasswordInput() {
        return null;
    }

    @Override
    protected EditText getOldPasswordInput() {
        return null;
    }

    @Override
    protected EditText getVerifyCodeInput() {
        return null;
    }

    @Override
    protected void initData() {
        super.layoutId = R.layout.activity_comment;
        super.titleResId = R.string.want_say_something;
    }

    public void bindListeners() {
        submitButton.setOnClickListener(this);
        // Needs the views from initViews, so onCreate calls initViews before this.
        backButton.setOnClickListener(this);
        headerText.setOnClickListener(this);
        messageInput.addTextChangedListener(new FieldWatcher(this, headerText, messageInput));
    }

    @Override
    protected EditText[] getInputs() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 提交反馈信息
            case R.id.button_submit_feedback:
                submitComment();
                break;
            case R.id.layout_header_text:
                submitComment();
                break;
            // 退出活动
            case R.id.header_back_button:
                configureLocation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {
        LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.rl_feedback_main);
        relativeLayout.setOnTouchListener(this);
        relativeLayout.setLongClickable(true);

        gestureDetector = new GestureDetector(this, this);
        gestureDetector.setIsLongpressEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window resizes for the soft keyboard, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // 初始化界面组件
        initViews();
        // 注册监听器
        bindListeners();
        this.userInfo = ((LeXingApplation) getApplication()).getUserInfo();
        if (userInfo == null) {
            userInfo = new CoreUserInfo();
        }
        // Adds this activity to the application's tracking only when hasActivity reports this
        // class name absent.
        if (!app.hasActivity("com.soltavex.lac.activity.CommentActivity")) {
            app.addActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-open leave dialog after the base teardown so its window is not leaked.
        if (dialog3 != null) {
            dialog3.dismiss();
            dialog3 = null;
            finish();
        }
        if (app != null) {
            app.removeActivity(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // super.onKeyDown is not called and false is returned for every key; for back, the exit
        // path is configureLocation, which may show the dialog instead of leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            configureLocation();
        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (app != null) {
            // The draft comes from the application object, where onSaveInstanceState wrote it; a
            // blank value is not restored.
            String title = app.getMsgTitle();
            if (!DisplayUtils.isBlank(title)) {
                messageInput.setText(title);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enables sending only when allFilled accepts the message field, and this is checked again
        // on each resume.
        headerText.setEnabled(allFilled(new EditText[]{messageInput}));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored trimmed in the application. Blank text skips the write, so an older stored draft
        // stays and would be restored later.
        String title = messageInput.getText().toString().trim();
        if (!DisplayUtils.isBlank(title)) {
            app.setMsgTitle(title);
        }
    }

}
