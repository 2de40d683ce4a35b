/*
 * A NumberPicker fixed to 0 through 255, the range of one unsigned byte, with index-named
 * accessors for its value.
 */
package com.pelralia.bolai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Picks an air index threshold, 0 to 255.
 */
public class CustomIndexModePicker extends NumberPicker {

	public CustomIndexModePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinValue(0);
		setMaxValue(255);
	}

	public void setCurrentIndex(int value) {
		setValue(value);
	}

	public int getCurrentIndex() {
		return getValue();
	}
}
