/*
 * Closes the integral screen's shareDialog on any click, so that field must already hold a dialog
 * when the tap arrives.
 */
package com.pelralia.bolai.activity;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final IntegralManagementActivity activity;

    DismissClickListener(IntegralManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareDialog.dismiss();
    }

}
