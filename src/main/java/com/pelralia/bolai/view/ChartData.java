/*
 * An ordered list of points that LineGraph reads directly and draws in insertion order.
 */
package com.pelralia.bolai.view;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one line.
 */
public class ChartData {

	final List<ChartPoint> points = new ArrayList<ChartPoint>();

	public void addPoint(ChartPoint point) {
		points.add(point);
	}
}
