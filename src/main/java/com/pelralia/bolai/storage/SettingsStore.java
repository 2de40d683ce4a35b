/*
 * Reads and writes user settings in the private SharedPreferences file "bolai", reopening it on
 * every call and holding nothing but the Context. Setters write with commit, so the value is on
 * disk before they return. Getters fall back to null for strings and false for flags, except the
 * temperature flag, which defaults to true. The power query tasks read the username and password
 * from here to build their requests.
 */
package com.pelralia.bolai.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.pelralia.droid.util.StringUtils;

/**
 * apps的存储
 * 
 */
public class SettingsStore {

	/**
	 * Used only to open the preferences file; the caller's Context is held for as long as this
	 * store exists.
	 */
	private Context context;

	public SettingsStore(Context context) {
		this.context = context;
	}

	/**
	 * Returns null until setToken has stored a value.
	 */
	public String getToken() {
		return context.getSharedPreferences("bolai", Context.MODE_PRIVATE).getString("token", null);
	}

	/**
	 * putBoolean takes a primitive, so passing null here throws NullPointerException. The same
	 * holds for every Boolean setter in this class.
	 */
	public void setSmartMode(Boolean smartMode) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai", Context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		// isSmartMode reads this same key "smaetmode", so both must change together or a stored
		// value will no longer be found.
		editor.putBoolean("smaetmode", smartMode);
		editor.commit();
	}

	public void setToken(String token) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai", Context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putString("token", token);
		editor.commit();
	}

	public String getUsername() {
		return context.getSharedPreferences("bolai", Context.MODE_PRIVATE).getString("username", null);
	}

	public void setTimerEnabled(Boolean timer) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai", Context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putBoolean("timer", timer);
		editor.commit();
	}

	public void setUsername(String username) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai", Context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putString("username", username);
		editor.commit();
	}

	public String getPassword() {
		return context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getString("password", null);
	}

	public void setIndexEnabled(Boolean index) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai", Context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putBoolean("index", index);
		editor.commit();
	}

	public void setPassword(String password) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai", Context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		// The stored value is StringUtils.hash of the input rather than the input itself.
		// getPassword returns that hashed form, and the query tasks send it as the password
		// parameter.
		editor.putString("password", StringUtils.hash(password));
		editor.commit();
	}

	/**
	 * Kept under its own key and stored exactly as given, without hashing.
	 */
	public String getShowPassword() {
		return context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getString("showpassword", null);
	}

	public void setPushNotification(Boolean bl) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putBoolean("pushnotification", bl);
		editor.commit();
	}

	public void setShowPassword(String showPassword) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putString("showpassword", showPassword);
		editor.commit();
	}

	/**
	 * Returns null when no photo string has been stored.
	 */
	public String getUserPhoto() {
		return context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getString("userphoto", null);
	}

	public void setCentigradeDegree(Boolean boole) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putBoolean("centigradeDegree", boole);
		editor.commit();
	}

	public void setUserPhoto(String userPhoto) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putString("userphoto", userPhoto);
		editor.commit();
	}

	public String getLocalPm() {
		return context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getString("localPm", null);
	}

	public void setLocalPm(String pm) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putString("localPm", pm);
		editor.commit();
	}

	public boolean isSmartMode() {
		return context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getBoolean("smaetmode", false);
	}

	public boolean isTimerEnabled() {
		return context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getBoolean("timer", false);
	}

	public boolean isIndexEnabled() {
		return context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getBoolean("index", false);
	}

	public boolean isPushNotification() {
		return context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getBoolean("pushnotification", false);
	}

	/**
	 * Unlike the other flags, this one reads as true until setCentigradeDegree stores false.
	 */
	public boolean isCentigradeDegree() {
		return context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getBoolean("centigradeDegree", true);
	}

}
