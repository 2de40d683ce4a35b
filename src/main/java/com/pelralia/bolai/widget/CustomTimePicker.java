/*
 * Adds nothing to TimePicker; the two-argument constructor lets layouts inflate it by this class
 * name.
 */
package com.pelralia.bolai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * The time picker of the timer screen.
 */
public class CustomTimePicker extends TimePicker {

	public CustomTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
