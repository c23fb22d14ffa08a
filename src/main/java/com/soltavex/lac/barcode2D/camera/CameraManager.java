package com.soltavex.lac.barcode2D.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理: opens the back camera on the preview surface, hands single preview frames to a
 * callback and knows where the scan frame lies on the screen and in the preview.
 */
public final class CameraManager
{
	private final Point screenResolution;
	private Point cameraResolution;
	private Camera camera;
	private boolean previewing;
	private Rect framingRect;
	private Rect framingRectInPreview;

	public CameraManager(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Opens the camera, shows its preview on holder and sets the preview size and focus.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException
	{
		if (camera == null)
		{
			camera = Camera.open();
			if (camera == null)
			{
				throw new IOException("no back camera");
			}
		}
		camera.setPreviewDisplay(holder);
		Camera.Parameters parameters = camera.getParameters();
		cameraResolution = findPreviewSize(parameters);
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
		{
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
		{
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		camera.setParameters(parameters);
		// The preview comes in landscape; a portrait screen shows it turned by 90 degrees.
		if (screenResolution.x < screenResolution.y)
		{
			camera.setDisplayOrientation(90);
		}
	}

	public boolean isOpen()
	{
		return camera != null;
	}

	public void closeDriver()
	{
		if (camera != null)
		{
			camera.release();
			camera = null;
			previewing = false;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public void startPreview()
	{
		if (camera != null && !previewing)
		{
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview()
	{
		if (camera != null && previewing)
		{
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to callback, once.
	 */
	public void requestPreviewFrame(Camera.PreviewCallback callback)
	{
		if (camera != null && previewing)
		{
			camera.setOneShotPreviewCallback(callback);
		}
	}

	/**
	 * Preview frame size in pixels, landscape as the camera gives it; null until the camera is
	 * open.
	 */
	public Point getCameraResolution()
	{
		return cameraResolution;
	}

	/**
	 * The scan frame on the screen: a centred square 5/8 of the shorter screen side. Null while
	 * the camera is closed.
	 */
	public Rect getFramingRect()
	{
		if (framingRect == null && camera != null)
		{
			int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
			int left = (screenResolution.x - side) / 2;
			int top = (screenResolution.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The scan frame in preview frame coordinates. On a portrait screen the preview is turned, so
	 * the screen's y runs along the frame's x.
	 */
	public Rect getFramingRectInPreview()
	{
		if (framingRectInPreview == null)
		{
			Rect frame = getFramingRect();
			if (frame == null || cameraResolution == null)
			{
				return null;
			}
			Rect rect = new Rect();
			if (screenResolution.x < screenResolution.y)
			{
				rect.left = frame.top * cameraResolution.x / screenResolution.y;
				rect.right = frame.bottom * cameraResolution.x / screenResolution.y;
				rect.top = frame.left * cameraResolution.y / screenResolution.x;
				rect.bottom = frame.right * cameraResolution.y / screenResolution.x;
			}
			else
			{
				rect.left = frame.left * cameraResolution.x / screenResolution.x;
				rect.right = frame.right * cameraResolution.x / screenResolution.x;
				rect.top = frame.top * cameraResolution.y / screenResolution.y;
				rect.bottom = frame.bottom * cameraResolution.y / screenResolution.y;
			}
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * The part of an NV21 frame inside the scan frame. A frame that the scan frame does not fit,
	 * or one read while the camera is closed, is taken whole.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height)
	{
		Rect rect = getFramingRectInPreview();
		if (rect == null || rect.right > width || rect.bottom > height)
		{
			return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}

	/**
	 * The largest supported preview size that fits the screen turned to landscape.
	 */
	private Point findPreviewSize(Camera.Parameters parameters)
	{
		int longSide = Math.max(screenResolution.x, screenResolution.y);
		int shortSide = Math.min(screenResolution.x, screenResolution.y);
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null)
		{
			for (Camera.Size size : sizes)
			{
				if (size.width <= longSide && size.height <= shortSide
						&& (best == null || size.width * size.height > best.width * best.height))
				{
					best = size;
				}
			}
		}
		if (best == null)
		{
			best = parameters.getPreviewSize();
		}
		return new Point(best.width, best.height);
	}
}
