package com.pelralia.droid.ui;

import android.content.Context;

/**
 * Shows one message in a dialog.
 */
public class TipDialog extends com.pelralia.droid.widget.TipDialog {

	public TipDialog(Context context) {
		super(context);
	}

	public void showMessage(String message) {
		show(message);
	}
}
