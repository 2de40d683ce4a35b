/*
 * Keeps one context for showing short toasts; as with any Toast, show must be called on a thread
 * that has a Looper.
 */
package com.pelralia.droid.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast.
 */
public class ToastUtil {

	private final Context context;

	public ToastUtil(Context context) {
		this.context = context;
	}

	public void show(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
