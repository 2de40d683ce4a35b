/*
 * Pulls the account's server state into the app in a fixed order. First the device list is merged
 * into the local database, then the user profile is copied into the UserInfo singleton and
 * settings, and finally the profile photo is fetched into the image directory if it is missing.
 * Each request uses the username and password held in SettingsStore. Failures are only logged, so
 * later steps still run, and the Handler always receives message 6 at the end.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Handler;
import android.util.Log;

import com.pelralia.bolai.database.DatabaseHelper;
import com.pelralia.bolai.database.DeviceDao;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.domain.UserInfo;
import com.pelralia.bolai.storage.AppStorage;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncDownTask extends AbstractHttpTask {
	
	private Handler handler;
	private SettingsStore prefs;
	private AppStorage storage;
	
	public SyncDownTask(Context context, Handler handler) {
		super();
		this.handler = handler;
		this.prefs = new SettingsStore(context);
		this.storage = new AppStorage();
	}
	
	private void syncDevices() {
		Builder builder = Uri.parse("https://server.example/api/device/list").buildUpon();
		builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		builder.appendQueryParameter("username", prefs.getUsername());
		builder.appendQueryParameter("password", prefs.getPassword());
		String url = builder.build().toString();
		String json = null;
		try {
			json = httpGetText(url);
		} catch(Exception ex) {
			Log.e("SyncDownTask", ex.getMessage(), ex);
		}
		// A blank or failed response skips the merge and leaves the local device table untouched.
		if(! StringUtils.isBlank(json)) {
			List<Device> list = Device.parseList(json);
			DatabaseHelper.getInstance().beginTransaction();
			DeviceDao deviceDao = new DeviceDao();
			// This is a mark-and-sweep merge: every local row is marked unsynced, each device in
			// the server list is marked synced again, and deleteUnsynced drops the rest. For
			// example, local A and B with server B and C gives A deleted and C inserted. B is
			// overwritten only if its server lastOperation is larger.
			deviceDao.markAllUnsynced();
			for(Device remote : list) {
				Device local = deviceDao.getDevice(remote.getMac());
				if(local == null) {
					deviceDao.insertDevice(remote, true);
				}
				else if(local.getLastOperation() < remote.getLastOperation()) {
					deviceDao.updateDevice(remote, true);
				}
				deviceDao.markSynced(remote);
			}
			deviceDao.deleteUnsynced();
			DatabaseHelper.getInstance().setTransactionSuccessful();
			DatabaseHelper.getInstance().endTransaction();
		}
	}
	
	private void downloadImage() {
		File destDir = storage.getImageDir();
		String imageName = prefs.getUserPhoto();
		if (! StringUtils.isEmpty(imageName)) {
			File dest = new File(destDir, imageName);
			// Comparing canonical paths rejects an image name such as ../x, which would resolve
			// outside the image directory.
			if (!isInsideDir(destDir, dest)) {
				Log.e("SyncDownTask", "invalid image name: " + imageName);
				return;
			}
			if (dest.exists()) {
				// A zero-length file counts as an incomplete download, so it is deleted and
				// fetched again. A non-empty file is kept as is.
				if (dest.length() == 0) {
					dest.delete();
				}
			}
			if (!dest.exists()) {
				String uri = "https://server.example/UploadedFile/"
						+ imageName;
				try {
					downloadFile(uri, dest);
				} catch (Exception ex) {
					Log.e("SyncDownTask", ex.getMessage(), ex);
				}
			}
		}
	}
	
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = (dir != null ? dir : new File("")).getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (IOException ex) {
			return false;
		}
	}
	
	private void syncUserInfo() {
		Builder builder = Uri.parse("https://server.example/api/user/information/get").buildUpon();
		builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		builder.appendQueryParameter("username", prefs.getUsername());
		builder.appendQueryParameter("password", prefs.getPassword());
		String url = builder.build().toString();
		String json = null;
		try {
			json = httpGetText(url);
		} catch(Exception ex) {
			Log.e("SyncDownTask", ex.getMessage(), ex);
		}
		if(! StringUtils.isBlank(json)) {
			UserInfo user = UserInfo.getInstance();
			try {
				JSONObject jsonObj = new JSONObject(json);
				// getString throws on a missing key, which skips the remaining setters while
				// fields already set stay changed. Only job falls back to an empty string, through
				// optString.
				user.setRealName(jsonObj.getString("realName"));
				user.setSex(jsonObj.getString("sex"));
				user.setJob(jsonObj.optString("job"));
				user.setArea(jsonObj.getString("area"));
				user.setAddress(jsonObj.getString("address"));
				user.setBirthday(jsonObj.getString("birthday"));
				user.setPhoneNum(jsonObj.getString("phoneNum"));
				user.setNickName(jsonObj.getString("nickName"));
				user.setImageName(jsonObj.getString("imageName"));
				prefs.setUserPhoto(jsonObj.getString("imageName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		// syncUserInfo must run before downloadImage, because it stores the image name that
		// downloadImage reads from settings.
		syncDevices();
		syncUserInfo();
		downloadImage();
		handler.sendEmptyMessage(6);
	}
	
}
