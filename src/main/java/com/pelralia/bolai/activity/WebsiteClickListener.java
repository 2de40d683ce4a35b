/*
 * Click listener for the integral screen's website button; it shows a short toast with a fixed
 * text and opens nothing.
 */
package com.pelralia.bolai.activity;

import android.view.View;
import android.widget.Toast;

class WebsiteClickListener implements View.OnClickListener {

    final IntegralManagementActivity activity;

    WebsiteClickListener(IntegralManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity.context, "示例官网", Toast.LENGTH_SHORT).show();
    }

}
