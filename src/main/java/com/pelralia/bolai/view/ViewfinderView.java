/*
 * Draws a translucent mask outside the camera manager's framing rectangle and a green outline on
 * it. The rectangle is read anew on every draw, so calling refresh is enough after it changes.
 */
package com.pelralia.bolai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pelralia.bolai.camera.CameraManager;

/**
 * Darkens the preview around the square where a code is to be held, and outlines the square.
 */
public final class ViewfinderView extends View {

	private final Paint mask = new Paint();
	private final Paint frame = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mask.setColor(Color.argb(96, 0, 0, 0));
		frame.setColor(Color.GREEN);
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(4);
	}

	public void refresh() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect r = CameraManager.get().getFramingRect();
		// Four strips tile the area outside the rectangle without overlap: full-width bands above
		// and below, and side strips only between its top and bottom, so the mask's alpha never
		// doubles.
		canvas.drawRect(0, 0, getWidth(), r.top, mask);
		canvas.drawRect(0, r.top, r.left, r.bottom, mask);
		canvas.drawRect(r.right, r.top, getWidth(), r.bottom, mask);
		canvas.drawRect(0, r.bottom, getWidth(), getHeight(), mask);
		canvas.drawRect(r, frame);
	}
}
