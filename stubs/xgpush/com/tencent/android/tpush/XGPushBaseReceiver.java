/*
 * Stand-in for the XG push SDK, a push service that can't be had: only the members that the app
 * calls. Registration answers with a token made on this device; a push arrives as a broadcast of
 * XGPushBaseReceiver.ACTION_PUSH_MESSAGE with the extras "content" and "custom_content".
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only push messages are dispatched here. The SDK's receiver also delivers registration,
		// tag, click and show results, so those callbacks never fire in this stub.
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
		}
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
