package com.pelralia.droid.ui;

import android.content.Context;

import com.pelralia.droid.widget.TipDialog;

/**
 * Shows one message in a dialog.
 */
public class MessageDialog extends TipDialog {

	public MessageDialog(Context context) {
		super(context);
	}
}
