/*
 * Stand-in for ShareSDK, a sign-in and sharing service that can't be had: only the members that
 * the app calls. Sign-in and sharing succeed at once and answer the listener on the caller's
 * thread.
 */
package cn.sharesdk.framework;

/**
 * The signed-in user of a platform: one stand-in user a platform.
 */
public class PlatformDb {

	private final String platform;

	PlatformDb(String platform) {
		this.platform = platform;
	}

	/**
	 * These values are the same for every platform, where ShareSDK gives the signed-in user's own
	 * id.
	 */
	public String getUserId() {
		return "10001";
	}

	public String getUserGender() {
		return "m";
	}

	public String getUserIcon() {
		return "";
	}

	public String getUserName() {
		return platform + "用户";
	}
}
