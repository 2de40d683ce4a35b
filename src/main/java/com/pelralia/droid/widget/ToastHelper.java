package com.pelralia.droid.widget;

import android.content.Context;

import com.pelralia.droid.ui.ToastUtil;

/**
 * Shows a short toast.
 */
public class ToastHelper extends ToastUtil {

	public ToastHelper(Context context) {
		super(context);
	}
}
