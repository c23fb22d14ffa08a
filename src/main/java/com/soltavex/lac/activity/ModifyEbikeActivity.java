/*
 * Renames an e-bike. onResume reads the id and current name from the intent extras, shows the
 * header text as the submit control, and prefills the name field. When a name is submitted,
 * submitName sends it to /ebike.json, renames the first entry of both cached e-bike lists, saves
 * them to preferences and closes the screen. Across state saving, the typed name is kept in the
 * application's msgContent rather than in the Bundle.
 */
package com.soltavex.lac.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingCheckActivity;
import com.soltavex.lac.activity.base.FieldWatcher;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.EbikeNameInfo;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.util.StringHelper;

import java.util.ArrayList;

public class ModifyEbikeActivity extends BaseLexingCheckActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
    Dialog loadingDialog4;
    private EditText nameInput = null;
    /**
     * Read from the "ebikeId" extra in onResume; it is null until then.
     */
    private String ebikeId = null;
    private Handler uiHandler6 = new ModifyEbikeDismissHandler(this);

    Handler dataHandler = new ModifyEbikeFinishHandler(this);

    public void configureLocation()
    {
        // Called from onResume, after nameInput has been found again; the watcher is given
        // headerText, the view that submits.
        this.nameInput.addTextChangedListener(new FieldWatcher(this, this.headerText, this.nameInput));
        this.backButton.setOnClickListener(new ModifyEbikeCloseListener(this));
    }

    public void saveEbikeName(String paramString)
    {
        // A null or empty list is skipped. Only the entry at index 0 is renamed, whatever ebikeId
        // holds, and each list goes to its own preference JSON.
        ArrayList<EbikeInfo> localArrayList1 = this.app.getEbikeBaseList();
        if ((localArrayList1 != null) && (localArrayList1.size() > 0))
        {
            localArrayList1.get(0).setName(paramString);
            String str2 = JsonUtils.toJsonList(localArrayList1);
            PreferenceWriter.saveEbikeBaseJson(this.app.preferences, str2);
        }
        ArrayList<EbikeInfo> localArrayList2 = this.app.getEbikeList();
        if ((localArrayList2 != null) && (localArrayList2.size() > 0))
        {
            localArrayList2.get(0).setName(paramString);
            String str1 = JsonUtils.toJsonList(localArrayList2);
            PreferenceWriter.saveEbikeJson(this.app.preferences, str1);
        }
    }

    public void submitName()
    {
        // Nothing is sent unless primaryFlag is set and the inputs are non-empty.
        if ((this.primaryFlag) && (checkInputsNotEmpty()))
        {
            CoreUserInfo localCoreUserInfo = ((LeXingApplation)getApplication()).getUserInfo();
            String str = StringHelper.trim(this.nameInput.getText().toString());
            // The PUT is made directly in the click handler, with the user's lexingKey and a body
            // of ebike id, user id and trimmed name. Only when isResultOk accepts the reply are
            // the caches updated and the screen finished; otherwise the screen stays as it is.
            if (isResultOk(ApiClient.putJson(localCoreUserInfo.getLexingKey(), "/ebike.json", new EbikeNameInfo(this.ebikeId, localCoreUserInfo.getUserId(), str), null)))
            {
                saveEbikeName(str);
                finish();
            }
        }
    }

    @Override
    protected void initData()
    {
        this.layoutId = R.layout.layout_ebike_modify;
        this.titleResId = R.string.ebike_name_input;
    }

    @Override
    protected void initListeners()
    {
        LinearLayout localLinearLayout = (LinearLayout)findViewById(R.id.layout_ebike_modify_top);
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
        return null;
    }

    @Override
    protected EditText[] getInputs()
    {
        EditText[] arrayOfEditText = new EditText[1];
        arrayOfEditText[0] = this.nameInput;
        return arrayOfEditText;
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
        // A numeric id matching the headerText view that onResume registers; it must equal the
        // generated R value.
        case 2131165771:
            submitName();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // Found here as well as in onResume, because onRestoreInstanceState runs between the two
        // and writes into this field.
        this.nameInput = ((EditText)findViewById(R.id.et_ebike_name));
        if (!this.app.hasActivity("com.soltavex.lac.activity.ModifyEbikeActivity"))
            this.app.addActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.app != null)
            this.app.removeActivity(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle paramBundle)
    {
        super.onRestoreInstanceState(paramBundle);
        if (this.app != null)
        {
            // The text comes from the application object, where onSaveInstanceState stored it, not
            // from the Bundle.
            String str = this.app.getMsgContent();
            if (!DisplayUtils.isBlank(str))
                this.nameInput.setText(str);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        this.nameInput = ((EditText)findViewById(R.id.et_ebike_name));
        // The header text is shown, made clickable and enabled only while the name field has text.
        this.headerText.setVisibility(View.VISIBLE);
        this.headerText.setOnClickListener(this);
        configureLocation();
        EditText[] arrayOfEditText = new EditText[1];
        arrayOfEditText[0] = this.nameInput;
        this.headerText.setEnabled(allFilled(arrayOfEditText));
        Bundle localBundle = getIntent().getExtras();
        if (localBundle != null)
        {
            // The extras are read on every resume; with no extras, ebikeId and the field are left
            // unchanged.
            this.ebikeId = localBundle.getString("ebikeId");
            String str = StringHelper.trim(localBundle.getString("ebikeName"));
            if (this.nameInput.length() > 0)
            {
                // a name already in the field, typed or restored, stays
            }
            else if (!DisplayUtils.isBlank(str))
            {
                // the name is cut to 8 characters
                if (str.length() > 8)
                {
                    this.nameInput.setText(str.substring(0, 8));
                    this.nameInput.setSelection(8);
                }
                else
                {
                    this.nameInput.setText(str);
                    this.nameInput.setSelection(str.length());
                }
            }
            else
            {
                // A blank or missing name extra falls back to this default name, with the cursor
                // at its end.
                this.nameInput.setText("我的电动车");
                this.nameInput.setSelection("我的电动车".length());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle paramBundle)
    {
        super.onSaveInstanceState(paramBundle);
        String str = this.nameInput.getText().toString().trim();
        // Only non-blank trimmed text is stored. A blank field leaves the earlier msgContent in
        // place, and that text is then restored.
        if (!DisplayUtils.isBlank(str))
            this.app.setMsgContent(str);
    }
}
