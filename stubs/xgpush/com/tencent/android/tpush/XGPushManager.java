/*
 * Stand-in for the XG push SDK, a push service that can't be had: only the members that the app
 * calls. Registration answers with a token made on this device; a push arrives as a broadcast of
 * XGPushBaseReceiver.ACTION_PUSH_MESSAGE with the extras "content" and "custom_content".
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {

	public static void registerPush(Context context, String account) {
		token(context);
	}

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		// Succeeds at once on the caller's thread and never calls onFail, unlike the SDK, which
		// answers only after its server replies.
		callback.onSuccess(token(context), 0);
	}

	/** One token an install, kept from the first registration on. */
	private static String token(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("xgpush", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
