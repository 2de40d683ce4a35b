/*
 * Keeps one instance for the whole process: init must run before get returns anything other than
 * null, and only the first context is kept. open starts the preview on the given surface once, and
 * close stops and releases the camera. requestPreviewFrame asks for a single frame per call, so a
 * caller that wants a stream must ask again after each message. getFramingRect derives a centred
 * square from the display metrics.
 */
package com.pelralia.bolai.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera of the scanner: it shows the preview and hands single preview frames on.
 */
public final class CameraManager {

	private static CameraManager instance;
	private final Context context;
	private Camera camera;

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * A later call is ignored, even with a different context.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return instance;
	}

	/**
	 * Does nothing while the camera is open, so the holder passed to a later call is not used.
	 */
	public void open(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		}
	}

	/** Safe to call when the camera never opened. */
	public void close() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Sends the next preview frame to handler as message what, with the width and height as
	 * arg1 and arg2 and the NV21 data as obj.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					// The size is read from the camera parameters when the frame arrives.
					Camera.Size size = camera.getParameters().getPreviewSize();
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/** The square in the middle of the screen where a code is to be held. */
	public Rect getFramingRect() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For a 1080 by 1920 screen the side is 1080 * 3 / 4 = 810, left is 135 and top is 555,
		// which gives the rectangle from 135,555 to 945,1365.
		int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
		int left = (metrics.widthPixels - side) / 2;
		int top = (metrics.heightPixels - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}
}
