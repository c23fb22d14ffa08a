/*
 * Shows a forced-update screen with the new version number and release notes, read in onResume
 * from the intent's "bundle" extra. The update button stores the APK name and download address in
 * inherited fields, then hands a message to the inherited progressHandler. onKeyDown returns false
 * for every key without calling super, so the default Activity key handling is skipped.
 */
package com.soltavex.lac.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseActivity;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.ToastUtil;

/**
 *强制更新
 */
public class ForceUpdateActivity extends BaseActivity implements View.OnClickListener {
	private String versionNo;//版本号
	/**
	 * Static, so the last APK name read by any instance stays set after this activity is
	 * destroyed.
	 */
	public static String appName = "";//APK名称	
	private TextView versionContentView = null ;
	private TextView versionView = null;
	private Button updateButton = null;
	/**
	 * 控件初始化操作
	 */
	public void initViews(){
		versionView = (TextView) this.findViewById(R.id.version);
		updateButton = (Button)this.findViewById(R.id.certain_update);
		versionContentView = (TextView) this.findViewById(R.id.version_content);
	}
	/**
	 * 绑定监听事件
	 */
	public void bindListeners(){
		updateButton.setOnClickListener(this);
	}
	/**
	 * 开始下载
	 */
	public void startDownload(){
		final Message downloadMessage = progressHandler.obtainMessage();
		// progressHandler, apkName and lastMessage come from BaseActivity. The handler acts
		// on this arg1 value.
		downloadMessage.arg1 = 4;
		
		// versionNo is only set in onResume, so a missing or blank version makes the button do
		// nothing.
		if(!DisplayUtils.isBlank(versionNo)){
			apkName = appName;//apk名称
			// Example: an appName of app.apk gives ApiClient.downloadDomain followed by /app.apk.
			lastMessage= ApiClient.downloadDomain+"/"+appName;//apk升级地址
			progressHandler.sendMessage(downloadMessage);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.certain_update:
			startDownload();//启动下载操作
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_force_update);
		initViews();
		bindListeners();
		if(!app.hasActivity("com.soltavex.lac.activity.ForceUpdateActivity")){
			app.addActivity(this);
		}
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(app!=null){
			app.removeActivity(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent=getIntent();
		// getBundleExtra returns null when the "bundle" extra is missing, which leaves the labels
		// and versionNo untouched.
		Bundle bundle=intent.getBundleExtra("bundle");
		if(bundle!=null){
			readScreenSize();
			versionNo = bundle.getString("versionNo");
			// Overwrites the static appName that startDownload reads later.
			appName = bundle.getString("name");
			if(!DisplayUtils.isBlank(versionNo)){
				versionView.setText("乐行宝"+versionNo);
				versionContentView.setText(bundle.getString("versionContentInfo"));
			}else{
				ToastUtil.showMessage(ForceUpdateActivity.this, "版本号获取出错");
			}
		}
	}
}
