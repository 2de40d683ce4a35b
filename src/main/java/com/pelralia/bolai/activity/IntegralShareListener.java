/*
 * ShareSDK callback for the integral screen's shares: only a completed share has an effect, and it
 * calls submitShare on the activity, while cancel and error do nothing.
 */
package com.pelralia.bolai.activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class IntegralShareListener implements PlatformActionListener {

    final IntegralManagementActivity activity;

    IntegralShareListener(IntegralManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        activity.submitShare();
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
    }

}
