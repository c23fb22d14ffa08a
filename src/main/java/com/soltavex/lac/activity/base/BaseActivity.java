/*
 * Base Activity that holds shared state and helpers for the app's screens. Its onCreate stores the
 * new activity and the application in static fields, turns on StrictMode and reads the offline-map
 * flag from preferences. It keeps login data both in preferences and in the application object,
 * shows progress dialogs sized from the screen width, and drives a self-update: checkVersion
 * stores the server's apk name, then downloadAndInstall opens the file's permissions when needed
 * and starts the package installer. Many fields are static, so the latest created activity and the
 * latest version check are shared by all subclasses.
 */
package com.soltavex.lac.activity.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.util.BitmapCache;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.download.DownloadTask;
import com.soltavex.lac.util.AppConstants;
import com.soltavex.lac.util.BackgroundTaskPool;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.DiscardingThreadPool;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.lac.util.SmallThreadPool;
import com.soltavex.lac.util.ThreadPoolWrapper;
import com.soltavex.lac.wiget.ProgressDialog;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity {
    /**
     * Set in onCreate to the activity created most recently, not to the application context.
     */
    public static Context appContext;
    public int versionCode;
    public static boolean flag;
    public static long retryIntervalMillis;
    public static String versionName;
    public static int errorCount;
    public static boolean fileExecutable;
    public static String newVersion;
    public static String downloadName;
    public static String updateDescription;
    protected static int successCode;
    public static String fieldSeparator;
    public static String separator2 ;
    /**
     * One cache instance, created in the static block, shared by every subclass.
     */
    protected static final BitmapCache helper ;
    Dialog dialog;
    public static LeXingApplation app;
    public SharedPreferences prefs;
    public static boolean offlineMapEnabled;
    public DiscardingThreadPool serviceManager;
    public BackgroundTaskPool dataCache;
    public ThreadPoolWrapper configManager;
    public SmallThreadPool settingsManager;
    public ProgressDialog loadingDialog;
    public boolean enabled;
    public String lastMessage;
    public DownloadTask userSession;
    /**
     * The pattern always prints two decimals: 3.5 becomes "3.50" and 1234 becomes "1234.00".
     */
    public final DecimalFormat priceFormat;

    public BaseActivity()
    {
   
        // Each pool is a singleton, so every activity instance uses the same executors.
        serviceManager = DiscardingThreadPool.getInstance();
        dataCache = BackgroundTaskPool.getInstance();
        configManager = ThreadPoolWrapper.getInstance();
        settingsManager = SmallThreadPool.getInstance();
        versionCode = 0;
        enabled = true;
        pendingCount = 0;
        userSession = null;
        lastMessage = "";
        priceFormat = new DecimalFormat("##0.00");
        apkName = "";
        pendingDialog = null;
        // Each handler and listener below is built with this instance as its owner.
        uiHandler = new DownloadProgressHandler(this);
        retryCount = 0;
        backClickListener = new CancelTaskClickListener(this);
        cancelClickListener = new ProgressDialogClickListener(this);
        updateHandler = new RestartTaskHandler(this);
        progressHandler = new RestartTaskIfIdleHandler(this);
        keyListener = new BackKeyListener(this);
    }

    /**
     * A download that reported no progress is started again after the retry interval, unless a
     * progress dialog is showing by then.
     */
    public void resumeDownloadIfIdle(BaseActivity activity, int pendingCount)
    {
        // The message's what value is pendingCount, and the handler comes from the activity
        // argument, not from this.
        activity.progressHandler.sendEmptyMessageDelayed(pendingCount, retryIntervalMillis);
    }

    /**
     * Looks up the response code in ERROR_MESSAGES and shows the text in a dialog; code -6, and
     * any code with no entry, shows nothing.
     */
    private void showMessage(Context context, int responseCode)
    {
        String msg = (String)AppConstants.ERROR_MESSAGES.get(Integer.valueOf(responseCode));
        if(responseCode != -6)
            if(msg != null)
                ApiClient.showDialog(context, msg);
    }

    /**
     * Logs out by clearing the in-memory user info and writing empty strings to the four
     * credential keys that saveUserInfo fills.
     */
    protected void clearLoginInfo()
    {
        ((LeXingApplation)getApplication()).setUserInfo((CoreUserInfo) null);
        SharedPreferences prefs = getSharedPreferences(AppConfig.prefFileName, 0);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putString(AppConfig.sessionKey, "");
        editor.putString(AppConfig.userIdKey, "");
        editor.putString(AppConfig.phoneKey, "");
        editor.putString(AppConfig.passwordKey, "");
        // commit writes synchronously, so the cleared values are stored before the method returns.
        editor.commit();
    }

    public void showLoadingDialog()
    {
        // ProgressDialog here is the app's own widget class, not the platform class.
        loadingDialog = new ProgressDialog(this, 0x7f0b000a);
        loadingDialog.setMessage("");
        // Unlike showBlockingDialog, this dialog can be cancelled, and the cancel is passed to
        // CancelDialogListener.
        loadingDialog.setOnCancelListener(new CancelDialogListener(this));
        Window dialogWindow = loadingDialog.getWindow();
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 80% of LeXingApplation.startCount, which readScreenSize sets to the screen
        // width in pixels; for example, 1080 gives (int) 864.0, which is 864.
        lp.width = (int)((double)LeXingApplation.startCount * 0.80000000000000004D); 
        dialogWindow.setAttributes(lp);
        loadingDialog.show();
    }

    public void downloadAndInstall()
    {
        // The name comes from a successful checkVersion; the path is the app data path with that
        // name appended.
        String apkName = this.apkName;
        String apkPath = (new StringBuilder(String.valueOf(DisplayUtils.getAppDataPath(this)))).append(apkName).toString();
    	if(!DisplayUtils.isSdCardMounted())
    	{
    		 // without external storage the apk lies in private storage, so the installer must be allowed to read it
    		 try {
        	        String[] command = new String[] { "chmod", "644", apkPath };
        	        Runtime runtime = Runtime.getRuntime(); 
        	        // waitFor blocks until chmod ends, so the file is readable by all before the
        	        // installer starts; 644 lets only the owner write.
        	        runtime.exec(command).waitFor();
        	        fileExecutable = true;
        	    } catch (IOException e) {
        	        e.printStackTrace();
        	    } catch (InterruptedException e) {
        	        // Restores the interrupt flag; the install still goes ahead below.
        	        Thread.currentThread().interrupt();
        	    } 
           
    }
    // Runs whether or not chmod ran or succeeded.
    installApk(new File(apkPath));
    }

    public boolean isLoggedIn()
    {
        // Reads the static app, which stays null until some BaseActivity's onCreate has run, so
        // this returns false before then.
        boolean flag1;
        if(app == null || app.getUserInfo() == null)
            flag1 = false;
        else
            flag1 = true;
        return flag1;
    }

    public void startDataService()
    {
        Intent i = new Intent(this, com.soltavex.lac.service.GetDataProgressService.class);
        startService(i);
    }

    public void stopDataService()
    {
        Intent i = new Intent();
        i.setAction("com.soltavex.lac.service.stop.GetDataProgressService");
        sendBroadcast(i);
    }

    /**
     * Run this before either dialog method, so their 80% width uses the real screen width; the
     * height is stored in LeXingApplation.errorCount.
     */
    public void readScreenSize()
    {
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        android.view.Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displaysMetrics);
        LeXingApplation.startCount = displaysMetrics.widthPixels;
        LeXingApplation.errorCount = displaysMetrics.heightPixels;
    }

    /**
     * The blocking variant: outside touches and the back key cannot close it, and key events go to
     * keyListener.
     */
    public void showBlockingDialog()
    {
        loadingDialog = new ProgressDialog(this, 0x7f0b000a);
        loadingDialog.setMessage("");
        Window dialogWindow = loadingDialog.getWindow();
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int)((double)LeXingApplation.startCount * 0.80000000000000004D); 
        dialogWindow.setAttributes(lp);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnKeyListener(keyListener);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void installApk(File file)
    {
        Intent intent = new Intent();
        intent.addFlags(0x10000000);
        intent.addFlags(1);
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * info must not be null. The four credential fields are written under the same keys that
     * clearLoginInfo blanks, each with its own commit; the info is then set on the application and
     * stored as JSON through PreferenceWriter.
     */
    public void saveUserInfo(CoreUserInfo info)
    {
    	 final SharedPreferences prefs = getSharedPreferences(AppConfig.prefFileName, 0);
         prefs.edit().putString(AppConfig.sessionKey, info.getLexingKey()).commit();
         prefs.edit().putString(AppConfig.userIdKey, info.getUserId()).commit();
         prefs.edit().putString(AppConfig.phoneKey, info.getPhone()).commit();
         prefs.edit().putString(AppConfig.passwordKey, info.getPassword()).commit();
         ((LeXingApplation)getApplication()).setUserInfo(info);
         String userjson2 = JsonUtils.toJson(info);
        
         PreferenceWriter.saveUserBaseInfo(prefs, userjson2);
    }

    public String getVersionName(Context context)
    {
        // Also sets the static versionName, which stays empty if the package lookup fails.
        versionName = "";
        try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("tag", "BaseActivity-->>>>>>getVerName()--->>"+versionName+"-->>"+e.getMessage());

		}
		Log.i("tag", "BaseActivity-->>>>>>getVerName()--->>"+versionName);

		return versionName;
    	
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    /**
     * Returns true only when the status is 10001, the body parses as a JSON object with
     * newVersion, description and name, and name is a plain file name. In that case newVersion,
     * updateDescription, downloadName and apkName are set. A missing key throws JSONException and
     * gives false, but any fields read before that key keep their new values.
     */
    public boolean checkVersion(String appKey)
    {
        Map<String, Object> data = ApiClient.getFromDownloadDomain("", "/user/client/version/{0}.json", new Object[] {
            appKey
        });
        if(data != null)
        {
            // Holds the last server status from this check, not the app's own version number.
            this.versionCode = StringHelper.parseIntOrDefault(data.get(ResponseKeys.statusHeader));
            if(this.versionCode != 10001) 
            {
				return false;
			}
			else
			{
	            JSONObject jsonObj = JsonUtils.parseJsonObject(StringHelper.trimToText(data.get(ResponseKeys.bodyHeader)));
	            if(jsonObj != null)
	            {
	                try
	                {
	                    newVersion = jsonObj.get("newVersion").toString();
	                    updateDescription = jsonObj.get("description").toString();
	                    String name = jsonObj.get("name").toString();
	                    // Rejecting names with directory parts keeps the apk path inside the data
	                    // directory that downloadAndInstall builds.
	                    if(!isPlainFileName(name))
	                    {
	                        return false;
	                    }
	                    apkName = downloadName = name;
	                    return true;
	                }
	                catch(JSONException e)
	                {
	                    e.printStackTrace();
	                }
	            }

			}
           
        }
        return false;
    }

    /**
     * True only for a bare name: "app.apk" passes, while "a/b.apk", "..\\x.apk", "." and ".."
     * fail. The getName comparison catches the running platform's separator, and the explicit
     * checks cover both slash kinds.
     */
    private static boolean isPlainFileName(String name)
    {
        return name.equals(new File(name).getName())
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && !name.equals(".") && !name.equals("..");
    }
    
    @Override
    @TargetApi(               
            Build.VERSION_CODES.GINGERBREAD)
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content view is set, so subclasses must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The condition is strictly greater than 9, so the policies apply from API 10 upward.
        if(Build.VERSION.SDK_INT > 9)
        {
            // Thread violations are only logged, but a leaked SQLite object under the VM policy
            // kills the process.
            StrictMode.setThreadPolicy((new android.os.StrictMode.ThreadPolicy.Builder()).detectDiskReads().detectDiskWrites().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy((new android.os.StrictMode.VmPolicy.Builder()).detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
        }
        appContext = this;
        app = (LeXingApplation)getApplication();
        
        // This file, BaseLexingActivity.infoName, is separate from AppConfig.prefFileName, which
        // holds login data; the flag defaults to true when it is not set.
        prefs = getSharedPreferences(BaseLexingActivity.infoName, 0);
        offlineMapEnabled = prefs.getBoolean("offlinemapStateFlag", true);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    static 
    {
        flag = false;
        // resumeDownloadIfIdle waits this long, one second, before it posts its retry.
        retryIntervalMillis = 1000L;
        versionName = "";
        errorCount = 0;
        fileExecutable = false;
        newVersion = "";
        downloadName = "";
        updateDescription = "";
        // 10001 is the same success status that checkVersion tests as a literal.
        successCode = 10001;
        fieldSeparator = "::";
        separator2 = "##";
        helper = new BitmapCache();
    }

    int pendingCount;
    public String apkName;
    private Dialog pendingDialog;
    public Handler uiHandler;
    private int retryCount;
    View.OnClickListener backClickListener;
    View.OnClickListener cancelClickListener;
    public Handler updateHandler;
    public Handler progressHandler;
    DialogInterface.OnKeyListener keyListener;

}
