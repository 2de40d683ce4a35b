/*
 * Stand-in for ShareSDK, a sign-in and sharing service that can't be had: only the members that
 * the app calls. Sign-in and sharing succeed at once and answer the listener on the caller's
 * thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_IMAGE = 2;
	/** The action of showUser. */
	public static final int ACTION_USER_INFOR = 8;
	static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;
	private PlatformDb db;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	/** Signs the user in and answers with the profile in getDb(). */
	public void showUser(String account) {
		db = new PlatformDb(getName());
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
		}
	}

	public boolean isValid() {
		return db != null;
	}

	public void removeAccount(boolean removeCookie) {
		db = null;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/**
	 * Every setter here drops its value, so share sends nothing, unlike ShareSDK, whose parameters
	 * carry the title, text and image.
	 */
	public static class ShareParams {
		public void setTitle(String title) {
		}

		public void setTitleUrl(String url) {
		}

		public void setText(String text) {
		}

		public void setImagePath(String path) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String url) {
		}

		public void setShareType(int type) {
		}
	}
}
