/*
 * Stand-in for ShareSDK, a sign-in and sharing service that can't be had: only the members that
 * the app calls. Sign-in and sharing succeed at once and answer the listener on the caller's
 * thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
