/*
 * Shows a message in an alert dialog whose OK button has no listener and only dismisses it; the
 * context must be able to show windows, such as an Activity.
 */
package com.pelralia.droid.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows one message in a dialog with an OK button.
 */
public class TipDialog {

	private final Context context;

	public TipDialog(Context context) {
		this.context = context;
	}

	public void show(String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
