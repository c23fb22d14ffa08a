/*
 * Shows the first GPS device from the application's list: its lexing code, SIM number, online
 * state and ACC control visibility, plus a QR code for serviceUrl + "/gps/qrcode/" + its QR value.
 * onCreate runs configureLocation, which fills the texts, builds the QR image once through
 * encodeQrCode and showQrImage, and updates the status views; onResume refreshes only the status
 * views. Tapping the QR image toggles a bottom dialog with a save button, and saveQrCodeImage
 * writes a bitmap as PNG under the app data path. The remove button opens a password dialog, and
 * clearDeviceData wipes device caches in the application and its preferences.
 */
package com.soltavex.lac.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.DriverPolysonRecord;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.EbikeInsurance;
import com.soltavex.lac.bean.GPSDeviceInfo;
import com.soltavex.lac.bean.Msg;
import com.soltavex.lac.bean.PolysonPlayPoint;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.FileUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.lac.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

public class DeviceInfoActivity extends BaseLexingActivity implements OnGestureListener, OnClickListener, OnTouchListener {
    /**
     * Public static, and reassigned by saveQrCodeImage to the directory path returned by
     * getAppDataPath.
     */
    public static String deviceId;
    /**
     * Computed once when the class loads, so every save in the same process writes the same file
     * name: the load-time milliseconds plus .png.
     */
    static String imageFileName = System.currentTimeMillis() + ".png";

    private Bitmap logoBitmap;
    Dialog menuDialog;
    Dialog deleteDialog;
    Bitmap qrBitmap;

    private Button removeButton;

    EditText passwordInput;
    private Resources resources;
    ImageView closeIcon;

    boolean enabled2 = false;
    int counter = 0;

    private ArrayList<GPSDeviceInfo> gpsDevices = null;
    private GPSDeviceInfo gpsDevice = null;
    private TextView lexingCodeText = null;
    private TextView simNoText = null;

    public ImageView qrImageView = null;

    CoreUserInfo userInfo;

    /**
     * Opaque black for set QR modules and opaque white for unset ones, in ARGB.
     */
    int foregroundColor = 0xFF000000;
    int backgroundColor = 0xFFFFFFFF;
    int[] pixels = new int[3600];

    String ebikeId;
    private ArrayList<EbikeInfo> ebikeInfos;

    private TextView statusText = null;
    public ImageView statusIcon = null;
    private RelativeLayout deviceBarLayout;

    private Button detectionButton;
    private RelativeLayout accControlLayout;
    private View accControlDivider;

    Handler refreshHandler = new UnbindResultHandler(this);

    private Handler deviceHandler = new EbikeRefreshHandler(this);

    private Dialog createMenuDialog(Context context, View view) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save_image, null);
        // 对话框
        Dialog dialog = new Dialog(this, R.style.dialog_no_backgrond);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        Button saveButton = (Button) dialogView.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new SaveImageListener(this));
        // 定位对话框的显示方式
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window width is LeXingApplation.startCount in pixels, and the dialog sits at the
        // bottom of the screen; touching outside closes it.
        lp.width = LeXingApplation.startCount;
        lp.gravity = Gravity.BOTTOM;

        window.setAttributes(lp);
        return dialog;
    }

    /**
     * 在二维码上显示边框方法
     */
    public Bitmap showQrImage(ImageView qrImageView, final Bitmap bitmap) {
        Bitmap bitmapEdit = Bitmap.createBitmap(bitmap);
        final Canvas canvas = new Canvas(bitmapEdit);
        final Paint paint = new Paint();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float x1 = (LeXingApplation.startCount - width) / 2;
        float x2 = width + (LeXingApplation.startCount - width) / 2;

        // 设置边框大小以及颜色
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // With a stroke of 10 centred on the edges of a 300 by 300 rectangle, about 5 pixels of
        // black border fall inside a 300 by 300 QR bitmap.
        canvas.drawRect(0, 0, 300, 300, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        // Puts the bordered bitmap on screen; loadQrCode stores the returned bitmap in qrBitmap.
        qrImageView.setImageBitmap(bitmapEdit);
        return bitmapEdit;
    }

    /**
     * Renders text as a QR code requested at 300 by 300 pixels, with the scaled icon painted over
     * a square in the middle.
     */
    public Bitmap encodeQrCode(String text, Bitmap overlap) throws WriterException {
        // 二维码图片的logo
        Bitmap iconBitmap = FileUtils.scaleBitmap(overlap, 30);

        // 声明编码格式
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        // Level H lets a QR reader recover roughly 30% of damaged codewords, which leaves room for
        // the icon covering the centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // A quiet zone of one module instead of the library default of four.
        hints.put(EncodeHintType.MARGIN, 1);

        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int halfW = width / 2;
        int halfH = height / 2;

        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Strict bounds give a 59-pixel window on each axis. Example: width 300 makes
                // halfW 150, so x runs from 121 to 179 and the icon is read at columns 1 to 59;
                // the scaled icon must therefore be at least 60 pixels on each side, or getPixel
                // throws.
                if (x > halfW - 30 && x < halfW + 30 && y > halfH - 30 && y < halfH + 30) {
                    pixels[y * width + x] = iconBitmap.getPixel(x - halfW + 30, y - halfH + 30);
                } else {
                    // Outside the window each pixel takes the matrix bit, foreground when set and
                    // background when unset, stored row by row at y * width + x.
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = foregroundColor;
                    } else {
                        pixels[y * width + x] = backgroundColor;
                    }
                }
            }
        }
        // 生成二维码图片的格式，使用ARGB_8888
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because pixels holds the rows one after another with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Decodes the launcher icon again on every call, then works only from the first device in the
     * application's list. A null or empty list changes nothing on screen, and a null first entry
     * hides the device bar.
     */
    public void configureLocation() {
        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        if (app == null) {
            app = (LeXingApplation) getApplication();
        }
        gpsDevices = app.getGpsDeviceInfoList();

        if (gpsDevices != null) {
            if (gpsDevices.size() > 0) {
                gpsDevice = gpsDevices.get(0);
                if (gpsDevice != null) {
                    lexingCodeText.setText(gpsDevice.getLexingCode());
                    simNoText.setText(gpsDevice.getSimNo());

                    // Example: with QR value abc, the encoded text is serviceUrl followed by
                    // /gps/qrcode/abc.
                    String url = ApiClient.serviceUrl + "/gps/qrcode/" + gpsDevice.getQrCode();

                    // The QR image is generated only once per activity instance; later calls keep
                    // the existing bitmap even if the first device changed.
                    if (qrBitmap == null) {
                        loadQrCode(url);
                    }

                    setDeviceBarVisible(true);

                    updateStatusView();

                } else {
                    setDeviceBarVisible(false);
                }
            }
        }
    }

    public void loadQrCode(String url) {
        if (url != null && !url.equals("")) {
            try {
                // Encodes with the platform charset and decodes as UTF-8; Android's default
                // charset is UTF-8, so the string comes back unchanged.
                String urlStr = new String(url.getBytes(), "UTF-8");
                qrBitmap = encodeQrCode(urlStr, logoBitmap);
                if (qrBitmap != null) {
                    // qrBitmap now holds the bordered bitmap returned by showQrImage, not the raw
                    // code.
                    qrBitmap = showQrImage(qrImageView, qrBitmap);
                } else {
                    ToastUtil.showMessage(this, "二维码生成失败");
                }
            } catch (UnsupportedEncodingException e) {
                Log.d("Lexingbox_二维码生成", e.getMessage());
            } catch (WriterException e) {
                Log.d("Lexingbox_二维码生成", e.getMessage());
            }

        }
    }

    public void setDeviceBarVisible(boolean visible) {
        if (visible) {
            deviceBarLayout.setVisibility(View.VISIBLE);
        } else {
            deviceBarLayout.setVisibility(View.GONE);
        }
    }

    public boolean saveQrCodeImage(Bitmap billingBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        billingBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapContent = baos.toByteArray();

        deviceId = DisplayUtils.getAppDataPath(this);

        // A blank path returns false without writing anything.
        if (!DisplayUtils.isBlank(deviceId)) {
            long size = 0l;
            // A path containing LexingBox is checked against free external storage, and any other
            // path against the data partition.
            if (deviceId.contains("LexingBox")) {
                size = FileUtils.getExternalAvailableSize();
            } else {
                size = FileUtils.getDataAvailableSize();
            }
            // 判断存储剩余空间是否大于文件大小
            if (size > bitmapContent.length) {
                if (FileUtils.saveBytesToFile(bitmapContent, deviceId, imageFileName)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void initViews() {
        lexingCodeText = (TextView) findViewById(R.id.tv_lexingcode);
        simNoText = (TextView) findViewById(R.id.tv_sim_no);
        qrImageView = (ImageView) findViewById(R.id.image_view);
        removeButton = (Button) findViewById(R.id.btn_remove_device);

        resources = getResources();

        deviceBarLayout = (RelativeLayout) findViewById(R.id.layout_devices);
        statusText = (TextView) findViewById(R.id.tv_online);
        statusIcon = (ImageView) findViewById(R.id.iv_online);
        detectionButton = (Button) findViewById(R.id.btn_switch_detection);
        accControlLayout = (RelativeLayout) findViewById(R.id.layout_acc_control);
        accControlDivider = findViewById(R.id.divider_acc_control);
    }

    /**
     * Hides or shows the ACC row and its divider together, so no divider is left without its row.
     */
    public void setAccControlHidden(boolean hidden) {
        if (hidden) {
            accControlLayout.setVisibility(View.GONE);
            accControlDivider.setVisibility(View.GONE);
        } else {
            accControlLayout.setVisibility(View.VISIBLE);
            accControlDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Only assigns the layout and title resource ids to base-class fields.
        super.layoutId = R.layout.device;
        super.titleResId = R.string.label_device;
    }

    public void bindListeners() {
        qrImageView.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        detectionButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.ll_device_info_main);
        relativeLayout.setOnTouchListener(this);
        // Being long-clickable makes the layout consume each touch's down event, so it keeps
        // receiving the rest of the sequence.
        relativeLayout.setLongClickable(true);

        gestureDetector = new GestureDetector(this, this);
        gestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * Opens SwitchDetectionActivity only when primaryFlag is true, the device list is non-empty and the
     * first device's status is not 0. Every other case shows the same toast.
     */
    public void startDetection() {
        if (primaryFlag) {
            if (gpsDevices != null) {
                if (gpsDevices.size() > 0) {
                    // Status 0 is the same value that updateStatusView shows as offline.
                    if (gpsDevices.get(0).getStatus() == 0) {
                        ToastUtil.showMessage(this, "检测不到设备数据,请稍后再试");
                    } else {
                        // 设备可用
                        startActivityWithExtras(this, SwitchDetectionActivity.class);
                    }
                } else {
                    ToastUtil.showMessage(this, "检测不到设备数据,请稍后再试");
                }
            } else {
                ToastUtil.showMessage(this, "检测不到设备数据,请稍后再试");
            }
        } else {
            ToastUtil.showMessage(this, "检测不到设备数据,请稍后再试");

        }
    }

    /**
     * 弹出图片选择对话框
     */
    public void showMenuDialog() {
        // Toggles the dialog: a showing dialog is dismissed; otherwise a fresh dialog replaces the
        // old one, so a closed dialog object is not shown again.
        if (this.menuDialog != null) {
            if (!this.menuDialog.isShowing()) {
                this.menuDialog = this.createMenuDialog(this, badgeIcon);
                this.menuDialog.show();
            } else {
                this.menuDialog.dismiss();
            }
        } else {
            this.menuDialog = this.createMenuDialog(this, badgeIcon);
            this.menuDialog.show();
        }
    }

    /**
     * 删除绑定设备的方法
     */
    public void showDeleteDialog() {
        // Each call inflates a new dialog and overwrites deleteDialog, closeIcon and
        // passwordInput, so those fields refer to the latest dialog.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_password, null);
        // 对话框
        this.deleteDialog = new Dialog(this, R.style.dialog_no_backgrond);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.deleteDialog.setContentView(dialogView, params);
        // Touching outside does not close it; only its own controls act on it.
        this.deleteDialog.setCanceledOnTouchOutside(false);

        // 界面组件引用
        TextView titleText = (TextView) this.deleteDialog.findViewById(R.id.tv_title);
        this.closeIcon = (ImageView) this.deleteDialog.findViewById(R.id.iv_dialog_close);
        titleText.setText("删除乐行宝设备");
        TextView messageText = (TextView) this.deleteDialog.findViewById(R.id.tv_message);
        messageText.setText("删除后，你的电动车不再处于监控状态,请输入你的登陆密码。");
        TextView cancelButton = (TextView) this.deleteDialog.findViewById(R.id.tv_cancel);
        TextView confirmButton = (TextView) this.deleteDialog.findViewById(R.id.tv_confirm);
        cancelButton.setText("取消");
        confirmButton.setText("删除");
        this.passwordInput = (EditText) this.deleteDialog.findViewById(R.id.et_password);
        // 显示按钮
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        // 设置监听器
        cancelButton.setOnClickListener(new DismissDialogListener(this));
        this.closeIcon.setOnClickListener(new PasswordToggleClickListener(this));
        confirmButton.setOnClickListener(new UnbindClickListener(this));

        // 定位对话框的显示方式
        Window window = this.deleteDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 80% of LeXingApplation.startCount; for 1080 that is 864 pixels.
        lp.width = (int) (LeXingApplation.startCount * 0.8);
        lp.gravity = Gravity.TOP;
        // 对话框距顶部的距离
        float density = resources.getDisplayMetrics().density;
        // Converts 65 dp to pixels: at density 3.0 the dialog sits 195 pixels from the top.
        lp.y = (int) (65 * density);
        window.setAttributes(lp);
        this.deleteDialog.show();
    }

    /**
     * 清除本地设备相关数据
     */
    public void clearDeviceData() {
        // Real-time points and messages are cleared only when a bike list exists; driver records
        // and the caches nulled below are handled either way.
        ArrayList<EbikeInfo> ebikeInfoList = app.getEbikeBaseList();
        if (ebikeInfoList != null) {
            ArrayList<PolysonPlayPoint> points = app.getEBikeRealPoints();
            // Clears the list in place, stores it back and writes an empty string to the matching
            // preference.
            if (points != null && points.size() != 0) {
                points.clear();
                app.setEBikeRealPoints(points);
                PreferenceWriter.saveEbikeRealPoint(app.preferences, "");
            }
            ArrayList<Msg> msgs = app.getMsgList();
            if (msgs != null) {
                msgs.clear();
                app.setMsgList(msgs);
                PreferenceWriter.saveAlarmEbike(app.preferences, "");
                // Reads the real-time points again, clears that list and passes it to
                // setPointCache.
                ArrayList<PolysonPlayPoint> messagePoints = app.getEBikeRealPoints();
                if (messagePoints != null) {
                    messagePoints.clear();
                    app.setPointCache(messagePoints);
                    PreferenceWriter.saveEbikeRealPoint(app.preferences, "");
                }
            }
        }
        ArrayList<DriverPolysonRecord> mDriverPolysonRecords = app.getDriverRecordList();
        if (mDriverPolysonRecords != null) {
            mDriverPolysonRecords.clear();
            app.setDriverRecordList(mDriverPolysonRecords);
        }
        // These setters replace the caches with null, so the message list ends as null even though
        // the cleared list was set above.
        app.setPolysonPoints((ArrayList) null);
        app.setMsgList((ArrayList<Msg>) null);
        app.setLastMsgList((ArrayList) null);
        app.setInsurance((EbikeInsurance) null);
        app.setGpsDeviceInfoList((ArrayList) null);

        // All six preference writes run while holding the preferences object's monitor, so code
        // locking the same object does not interleave with them.
        synchronized (app.preferences) {
            PreferenceWriter.saveDriverPolysonMap(app.preferences, "");
            PreferenceWriter.savePolyPointPlayMap(app.preferences, "");
            PreferenceWriter.saveGpsDeviceInfoArrayList(app.preferences, "");
            PreferenceWriter.saveEbikeInsurance(app.preferences, "");
            PreferenceWriter.saveMsgHashMap(app.preferences, "");
            PreferenceWriter.saveEbikeMessageArrayList(app.preferences, "");
        }
    }

    public void updateStatusView() {
        if (gpsDevice != null) {
            // Status 1 shows online and 0 shows offline; any other value leaves the previous text
            // and icon.
            if (1 == gpsDevice.getStatus()) {
                statusText.setText("在线");
                statusIcon.setImageResource(R.drawable.online);
            } else if (gpsDevice.getStatus() == 0) {
                statusText.setText("离线");
                statusIcon.setImageResource(R.drawable.offline);
            }

            // An ACC flag of 1 hides the ACC row, and every other value shows it.
            if (1 == gpsDevice.getAccessAccFlag()) {
                setAccControlHidden(true);
            } else {
                setAccControlHidden(false);
            }
        }
    }

    /**
     * Unlike configureLocation, a null or empty list hides the device bar here; the texts and the
     * QR image are not touched.
     */
    public void reloadDeviceData() {
        if (app == null) {
            app = (LeXingApplation) getApplication();
        }
        ebikeInfos = app.getEbikeBaseList();
        gpsDevices = app.getGpsDeviceInfoList();
        if (gpsDevices != null && gpsDevices.size() > 0) {
            gpsDevice = gpsDevices.get(0);
            setDeviceBarVisible(true);

            updateStatusView();

        } else {
            setDeviceBarVisible(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 点击二维码
            case R.id.image_view:
                showMenuDialog();
                break;

            // 删除设备
            case R.id.btn_remove_device:
                showDeleteDialog();
                break;

            // 切换副体检测
            case R.id.btn_switch_detection:
                startDetection();

                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取组件
        initViews();
        // 注册监听器
        bindListeners();

        // Registers with the application only when hasActivity reports this class name absent;
        // configureLocation then fills the screen from the cached device list.
        if (!app.hasActivity("com.soltavex.lac.activity.DeviceInfoActivity")) {
            app.addActivity(this);
        }
        configureLocation();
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
        // userInfo is fetched once and kept across later resumes.
        if (userInfo == null) {
            userInfo = app.getUserInfo();
        }

        ebikeInfos = app.getEbikeBaseList();
        if (ebikeInfos != null) {
            if (ebikeInfos.size() > 0) {
                // ebikeId is set from the first bike on each resume, and kept when the list is
                // null or empty.
                ebikeId = ebikeInfos.get(0).getId();
            }
        }
        // Uses the gpsDevices field from the last configureLocation or reloadDeviceData; the
        // application's list is not read again here, so the status shown comes from that cached
        // list.
        if (gpsDevices != null) {
            if (gpsDevices.size() > 0) {
                gpsDevice = gpsDevices.get(0);
                if (gpsDevice != null) {
                    updateStatusView();
                }
            }
        }
    }

}
