/*
 * A plain holder whose package-visible fields LineGraph reads directly. The index picks the x
 * slot, so it runs from 0 to the point count minus one.
 */
package com.pelralia.bolai.view;

/**
 * One point of a LineGraph: its place on the x axis, its label and its value.
 */
public class ChartPoint {

	int index;
	String label;
	float value;

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
