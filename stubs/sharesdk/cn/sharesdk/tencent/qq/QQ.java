/*
 * Stand-in for ShareSDK, a sign-in and sharing service that can't be had: only the members that
 * the app calls. Sign-in and sharing succeed at once and answer the listener on the caller's
 * thread.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	@Override
	public String getName() {
		return NAME;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
