/*
 * Shows or masks the password field's text when its check box changes, then puts the caret back
 * after the last character. Only the input type of passwordEdit on the activity is changed.
 */
package com.pelralia.bolai.activity;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	
	final SeachDeviceActivity activity;
	
	PasswordVisibilityListener(SeachDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			// Only this second setInputType call decides the final type, here plain text with the
			// visible-password variation.
			activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			activity.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// The combined class and password variation left by this call is what masks the text
			// again.
			activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		Editable edt = activity.passwordEdit.getText();
		// Changing the input type can move the caret, so it is set to the text length; for a
		// six-character password it ends at offset 6.
		Selection.setSelection(edt, edt.length());
	}

}
