/*
 * Click listener that sends every tap on its view to the about screen's startVersionCheck, which
 * starts the version check.
 */
package com.pelralia.bolai.activity;

import android.view.View;

class AboutClickListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startVersionCheck();
    }

}
