/*
 * Draws a scaled line chart from ChartData on every draw. The setters store options and
 * invalidate; onDraw finds the minimum and maximum, places each point in an equal-width slot by
 * its index, and joins consecutive list entries. Labels sit in the bottom strip, LABEL_HEIGHT
 * tall, and the unit sits near the top left.
 */
package com.pelralia.bolai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line through the points of its data, from the smallest value at the bottom to the largest at
 * the top, each point labelled below it. The area under the line to fill is shaded, and a
 * vertical line marks the sub value, the point where a new day, month or year begins.
 */
public class LineGraph extends View {

	private static final int LABEL_HEIGHT = 40;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ChartData data = new ChartData();
	private String unit = "";
	private int subValue = -1;
	private int lineToFill = -1;

	public LineGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.rgb(38, 166, 154));
		linePaint.setStrokeWidth(4);
		fillPaint.setColor(Color.argb(60, 38, 166, 154));
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(24);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setUnit(String unit) {
		this.unit = unit;
		invalidate();
	}

	public void setSubValue(int subValue) {
		this.subValue = subValue;
		invalidate();
	}

	public void setLineToFill(int lineToFill) {
		this.lineToFill = lineToFill;
		invalidate();
	}

	public void setData(ChartData data) {
		this.data = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = data.points.size();
		if (n == 0) {
			return;
		}
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		for (ChartPoint p : data.points) {
			min = Math.min(min, p.value);
			max = Math.max(max, p.value);
		}
		// When all values are equal the division would be by zero, so the range becomes 1 and
		// every point sits on the bottom line.
		float range = max > min ? max - min : 1;
		float step = getWidth() / (float) n;
		float bottom = getHeight() - LABEL_HEIGHT;
		Path fill = new Path();
		fill.moveTo(step / 2, bottom);
		float lastX = 0;
		float lastY = 0;
		for (int i = 0; i < n; i++) {
			ChartPoint p = data.points.get(i);
			// Each point is centred in its slot: a width of 700 with 7 points gives a step of 100
			// and x = 50 for index 0.
			float x = step * p.index + step / 2;
			// The minimum maps to bottom and the maximum to LABEL_HEIGHT from the top. With height
			// 400, bottom is 360; for a range of 0 to 10, value 5 gives y = 360 - 0.5 * 320 = 200.
			float y = bottom - (p.value - min) / range * (bottom - LABEL_HEIGHT);
			if (i > 0) {
				// Segments follow list order, not index order, so points must be added sorted by
				// index.
				canvas.drawLine(lastX, lastY, x, y, linePaint);
			}
			canvas.drawText(p.label, x, getHeight() - 8, textPaint);
			if (p.index == subValue) {
				canvas.drawLine(x, 0, x, bottom, textPaint);
			}
			fill.lineTo(x, y);
			lastX = x;
			lastY = y;
		}
		// Only 0 turns shading on. The path then drops from the last point to the bottom and
		// closes back to its start at step/2.
		if (lineToFill == 0) {
			fill.lineTo(lastX, bottom);
			fill.close();
			canvas.drawPath(fill, fillPaint);
		}
		canvas.drawText(unit, step / 2, LABEL_HEIGHT / 2, textPaint);
	}
}
