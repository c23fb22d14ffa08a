/*
 * Collects a code of 8 to 10 characters and sends it, with the user's id and the first e-bike's
 * id, to BindLexingCodeTask for binding. onResume must run before a submit, because it loads
 * userInfo and ebikeId from the application object that onClick then reads. onCreate finds the
 * views and wires their listeners, and fills in a code passed in the intent. A fast right fling on
 * the top layout, or the back key, leaves the screen.
 */
package com.soltavex.lac.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingCheckActivity;
import com.soltavex.lac.activity.base.TextEnableWatcher;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;

public class InputLeXingCodeActivity extends BaseLexingCheckActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
    /**
     * Set in onResume from the application, and only while still null; onClick calls getUserId on
     * it.
     */
    CoreUserInfo userInfo;
    private ArrayList<EbikeInfo> ebikes;
    /**
     * The id of the first entry in the application's e-bike base list. It stays null while that
     * list is empty, and concatenating null writes the literal null into the JSON body.
     */
    private String ebikeId;
    int bindStatus = 0;

    private EditText lexingCodeInput = null;
    Button submitButton = null;
    private ImageView clearButton = null;

    Handler bindResultHandler = new BindResultHandler(this);

    Handler dataHandler = new FinishHandler(this);

    private void initViews()
    {
        this.lexingCodeInput = ((EditText)findViewById(R.id.et_lexingcode));
        this.submitButton = ((Button)findViewById(R.id.btn_verify));
        this.clearButton = ((ImageView)findViewById(R.id.iv_clear_lexingcode));
    }

    protected void configureLocation()
    {
        this.submitButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        // Registered before onCreate fills in a scanned code, so that setText also reaches this
        // watcher.
        this.lexingCodeInput.addTextChangedListener(new TextEnableWatcher(this, this.submitButton, this.lexingCodeInput));
        this.backButton.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void initData()
    {
        this.layoutId = R.layout.layout_bind_lexingcode;
        this.titleResId = R.string.title_lexingcode;
    }

    @Override
    protected void initListeners()
    {
        LinearLayout localLinearLayout = (LinearLayout)findViewById(R.id.layout_bind_lexingcode_top);
        localLinearLayout.setOnTouchListener(this);
        localLinearLayout.setLongClickable(true);
        this.gestureDetector = new GestureDetector(this, this);
        this.gestureDetector.setIsLongpressEnabled(true);
    }

    @Override
    protected EditText getOldPasswordInput()
    {
        return null;
    }

    @Override
    protected EditText getPasswordInput()
    {
        return null;
    }

    @Override
    protected EditText getPhoneInput()
    {
        return this.lexingCodeInput;
    }

    @Override
    protected EditText[] getInputs()
    {
        return null;
    }

    @Override
    protected EditText getVerifyCodeInput()
    {
        return null;
    }

    @Override
    public void onClick(View paramView)
    {
        switch (paramView.getId())
        {
        // Clearing the field moves the cursor to its end.
        case R.id.iv_clear_lexingcode:
            this.lexingCodeInput.setText("");
            focusToEnd(this.lexingCodeInput);
            break;
        case R.id.btn_verify:
        {
            // With no network, only the error view is updated and nothing is sent.
            if (!ApiClient.isNetworkConnected(this))
            {
                updateErrorView(-200);
                break;
            }
            String str1 = this.lexingCodeInput.getText().toString();
            if (DisplayUtils.isBlank(str1))
            {
                ToastUtil.showMessage(this, "请输入您的乐行码");
                break;
            }
            String str2 = str1.trim();
            // The bounds apply after trimming and include both ends. For example, " ABCD1234 "
            // trims to 8 characters and is sent, while an 11-character code gets the length toast.
            if ((str2.length() >= 8) && (str2.length() <= 10))
            {
                // userId and ebikeId go in as bare values; the entered code is escaped as a JSON string
                String str3 = "{\"userId\":" + this.userInfo.getUserId().trim() + ",\"lexingCode\":" + JSONObject.quote(str2)
                        + ",\"ebikeId\":" + this.ebikeId + "}";
                // For userId 42, code ABCD1234 and ebikeId 7, the single string passed is
                // {"userId":42,"lexingCode":"ABCD1234","ebikeId":7}.
                new BindLexingCodeTask(this).execute(new String[] { str3 });
                break;
            }
            ToastUtil.showMessage(this, "您的乐行码长度不正确请合法的输入");
            break;
        }
        // Only reached by a view that has this activity as its click listener; configureLocation
        // registers just the submit and clear buttons.
        case R.id.tv_find_back_password:
            startActivityWithExtras(this, FindPasswordActivity.class);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // initViews must run first, because configureLocation dereferences the fields it assigns.
        initViews();
        configureLocation();
        // A code read by CaptureActivity arrives filled in, ready to be verified.
        String scannedCode = getIntent().getStringExtra("lexingCode");
        if (!DisplayUtils.isBlank(scannedCode))
            this.lexingCodeInput.setText(scannedCode);
        // The class-name check keeps the activity from being added twice to the application's
        // list; onDestroy removes it again.
        if (!this.app.hasActivity("com.soltavex.lac.activity.InputLeXingCodeActivity"))
            this.app.addActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.app != null)
            this.app.removeActivity(this);
    }

    // a fast right swipe longer than half the screen goes back to the guide page
    @Override
    public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
    {
        boolean bool1 = false;
        // halfWidth is startCount halved and truncated; for startCount 1080 it is 540. The fling
        // must exceed 540 px/s horizontally and travel more than 540 px to the right, so a left
        // fling (negative difference) never matches.
        int halfWidth = (int)(LeXingApplation.startCount / 2.0F);
        if ((paramFloat1 > halfWidth) && (paramMotionEvent2.getX() - paramMotionEvent1.getX() > halfWidth))
        {
            startActivityWithExtras(this, GuidePageActivity.class);
            finish();
            bool1 = true;
        }
        return bool1;
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        // 4 is KeyEvent.KEYCODE_BACK. The method returns false even after finishing, so the event
        // is not reported as consumed.
        if (paramInt == 4)
            finish();
        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        EditText[] arrayOfEditText = new EditText[1];
        arrayOfEditText[0] = this.lexingCodeInput;
        // The submit button starts enabled only when the field already has text, such as a code
        // restored from the intent.
        this.submitButton.setEnabled(allFilled(arrayOfEditText));
        if (this.app == null)
            this.app = ((LeXingApplation)getApplication());
        if (this.userInfo == null)
            this.userInfo = this.app.getUserInfo();
        this.ebikes = this.app.getEbikeBaseList();
        // Refreshed on every resume. If the list is empty, ebikeId keeps whatever value it had
        // before.
        if ((this.ebikes != null) && (this.ebikes.size() > 0))
            this.ebikeId = ((EbikeInfo)this.ebikes.get(0)).getId();
    }
}
