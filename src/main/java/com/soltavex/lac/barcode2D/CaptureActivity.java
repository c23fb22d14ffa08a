package com.soltavex.lac.barcode2D;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.TextParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.soltavex.lac.R;
import com.soltavex.lac.activity.InputLeXingCodeActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.barcode2D.camera.CameraManager;
import com.soltavex.lac.barcode2D.result.ResultHandler;
import com.soltavex.lac.barcode2D.result.TextResultHandler;
import com.soltavex.lac.barcode2D.result.UriResultHandler;
import com.soltavex.lac.barcode2D.result.WifiResultHandler;
import com.soltavex.lac.barcode2D.view.ViewfinderView;
import com.soltavex.lac.util.ToastUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码界面: shows the camera preview under the scan frame and reads one preview frame at a
 * time until a QR code is found. The scanned code goes to InputLeXingCodeActivity, which binds
 * it, and back to a caller that waits for a result (extra "lexingCode"). "手动输入" opens
 * InputLeXingCodeActivity without a code.
 */
public class CaptureActivity extends BaseLexingActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, ResultPointCallback, View.OnClickListener
{
	private CameraManager cameraManager;
	private ViewfinderView viewfinderView;
	private SurfaceView previewView;
	private boolean hasSurface;
	private final QRCodeReader reader = new QRCodeReader();
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	@Override
	protected void initData()
	{
		layoutId = R.layout.activity_capture;
		titleResId = R.string.title_capture;
	}

	@Override
	protected void initListeners()
	{
		findViewById(R.id.tv_input_lexingcode).setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cameraManager = new CameraManager(getApplication());
		// The viewfinder asks the camera manager for the frame on every draw.
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		viewfinderView.clearResultBitmap();
		SurfaceHolder holder = previewView.getHolder();
		if (hasSurface)
		{
			initCamera(holder);
		}
		else
		{
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause()
	{
		cameraManager.stopPreview();
		cameraManager.closeDriver();
		if (!hasSurface)
		{
			previewView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder)
	{
		if (cameraManager.isOpen())
		{
			return;
		}
		try
		{
			cameraManager.openDriver(holder);
			cameraManager.startPreview();
			cameraManager.requestPreviewFrame(this);
		}
		catch (Exception e)
		{
			// No camera, or it is in use: the code can still be typed in.
			Log.e("tag", "open camera failed", e);
			ToastUtil.showMessage(this, "无法打开相机,请手动输入乐行码");
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if (!hasSurface)
		{
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		Point size = cameraManager.getCameraResolution();
		if (data != null && size != null)
		{
			handleFrame(data, size.x, size.y);
		}
	}

	/**
	 * Reads a QR code from one NV21 preview frame. Without one the next frame is requested and
	 * false returned; with one the code is handed on.
	 */
	public boolean handleFrame(byte[] data, int width, int height)
	{
		Result rawResult = null;
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(cameraManager.buildLuminanceSource(data, width, height)));
		try
		{
			rawResult = reader.decode(bitmap, hints);
		}
		catch (ReaderException e)
		{
			// no code in this frame
		}
		finally
		{
			reader.reset();
		}
		if (rawResult == null)
		{
			cameraManager.requestPreviewFrame(this);
			return false;
		}
		handleDecode(rawResult);
		return true;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point)
	{
		viewfinderView.addPossibleResultPoint(point);
	}

	/**
	 * The code is parsed into its kind of result and its text is handed on as the lexing code.
	 */
	void handleDecode(Result rawResult)
	{
		ParsedResult parsedResult = ResultParser.parseResult(rawResult);
		ResultHandler handler;
		if (parsedResult.getType() == ParsedResultType.URI)
		{
			handler = new UriResultHandler(this, parsedResult);
		}
		else if (parsedResult.getType() == ParsedResultType.WIFI)
		{
			handler = new WifiResultHandler(this, parsedResult);
		}
		else
		{
			// Any other kind is read as plain text.
			if (parsedResult.getType() != ParsedResultType.TEXT)
			{
				parsedResult = new TextParsedResult(rawResult.getText(), null);
			}
			handler = new TextResultHandler(this, parsedResult, rawResult);
		}
		String code = handler.getDisplayContents().toString();

		Intent data = new Intent();
		data.putExtra("lexingCode", code);
		setResult(RESULT_OK, data);
		Bundle extras = new Bundle();
		extras.putString("lexingCode", code);
		startActivityWithExtras(this, InputLeXingCodeActivity.class, extras);
		finish();
	}

	/**
	 * 手动输入乐行码
	 */
	@Override
	public void onClick(View v)
	{
		startActivityWithExtras(this, InputLeXingCodeActivity.class);
		finish();
	}
}
