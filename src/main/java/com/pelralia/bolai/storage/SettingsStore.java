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

	private Context context;

	public SettingsStore(Context context) {
		this.context = context;
	}

	public String getToken() {
		String name = context.getSharedPreferences("bolai", Context.MODE_PRIVATE).getString("token", null);
		return name;
	}

	public void setSmartMode(Boolean smartMode) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai", context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putBoolean("smaetmode", smartMode);
		editor.commit();
	}

	public void setToken(String token) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai", context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putString("token", token);
		editor.commit();
	}

	public String getUsername() {
		String name = context.getSharedPreferences("bolai", Context.MODE_PRIVATE).getString("username", null);
		return name;
	}

	public void setTimerEnabled(Boolean timer) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai", context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putBoolean("timer", timer);
		editor.commit();
	}

	public void setUsername(String username) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai", context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putString("username", username);
		editor.commit();
	}

	public String getPassword() {
		String salt = context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getString("password", null);
		return salt;
	}

	public void setIndexEnabled(Boolean index) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai", context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putBoolean("index", index);
		editor.commit();
	}

	public void setPassword(String password) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai", context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putString("password", StringUtils.hash(password));
		editor.commit();
	}

	public String getShowPassword() {
		String salt = context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getString("showpassword", null);
		return salt;
	}

	public void setPushNotification(Boolean bl) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai",
				context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putBoolean("pushnotification", bl);
		editor.commit();
	}

	public void setShowPassword(String showPassword) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai",
				context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putString("showpassword", showPassword);
		editor.commit();
	}

	public String getUserPhoto() {
		String salt = context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getString("userphoto", null);
		return salt;
	}

	public void setCentigradeDegree(Boolean boole) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai",
				context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putBoolean("centigradeDegree", boole);
		editor.commit();
	}

	public void setUserPhoto(String userPhoto) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai",
				context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putString("userphoto", userPhoto);
		editor.commit();
	}

	public String getLocalPm() {
		String pm = context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getString("localPm", null);
		return pm;
	}

	public void setLocalPm(String pm) {
		SharedPreferences userInfoSP = context.getSharedPreferences("bolai",
				context.MODE_PRIVATE);
		Editor editor = userInfoSP.edit();
		editor.putString("localPm", pm);
		editor.commit();
	}

	public boolean isSmartMode() {
		boolean smartMode = context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getBoolean("smaetmode", false);
		return smartMode;
	}

	public boolean isTimerEnabled() {
		boolean timer = context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getBoolean("timer", false);
		return timer;
	}

	public boolean isIndexEnabled() {
		boolean index = context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getBoolean("index", false);
		return index;
	}

	public boolean isPushNotification() {
		boolean smartMode = context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getBoolean("pushnotification", false);
		return smartMode;
	}

	public boolean isCentigradeDegree() {
		boolean celsius = context.getSharedPreferences("bolai",
				Context.MODE_PRIVATE).getBoolean("centigradeDegree", true);
		return celsius;
	}

}
