/*
 * Stand-in for ShareSDK, a sign-in and sharing service that can't be had: only the members that
 * the app calls. Sign-in and sharing succeed at once and answer the listener on the caller's
 * thread.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	/** The platform of that name, or null for a name that isn't one. */
	public static Platform getPlatform(String name) {
		// Each call builds a new platform, so an earlier sign-in is lost, whereas ShareSDK keeps
		// it.
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (QQ.NAME.equals(name)) {
			return new QQ();
		}
		return null;
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}
}
