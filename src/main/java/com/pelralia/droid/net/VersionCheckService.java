/*
 * Runs the check on a new thread for each start request. It fetches the version text into memory
 * through DownloadService.copy, parses it as JSON, and compares it with the named package's
 * installed versionName. Only when the remote version is higher does it start the named service.
 */
package com.pelralia.droid.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * Reads the version file at "urlString" ({"version":"1.2"}) and, when it names a newer version
 * than the installed one of "package", starts the service named in "download" with the extra
 * "remoteVersion".
 */
public class VersionCheckService extends Service {

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					check(intent);
				} catch (Exception e) {
					Log.e("VersionCheckService", "version check failed", e);
				}
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void check(Intent intent) throws Exception {
		String packageName = intent.getStringExtra("package");
		String remoteVersion = new JSONObject(fetch(intent.getStringExtra("urlString"))).getString("version");
		String localVersion = getPackageManager().getPackageInfo(packageName, 0).versionName;
		if (compareVersions(remoteVersion, localVersion) > 0) {
			Intent download = new Intent();
			// The class name is resolved inside the given package, which makes an explicit intent.
			download.setClassName(packageName, intent.getStringExtra("download"));
			download.putExtra("remoteVersion", remoteVersion);
			startService(download);
		}
	}

	private static String fetch(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DownloadService.copy(url, out);
		return out.toString("UTF-8");
	}

	/**
	 * Compares dotted version numbers part by part; a missing part counts as 0.
	 */
	static int compareVersions(String a, String b) {
		String[] left = a.split("\\.");
		String[] right = b.split("\\.");
		for (int i = 0; i < Math.max(left.length, right.length); i++) {
			// Parts compare as integers, so "1.10" beats "1.9" and "1.2" equals "1.2.0"; a
			// non-numeric part throws NumberFormatException.
			int l = i < left.length ? Integer.parseInt(left[i].trim()) : 0;
			int r = i < right.length ? Integer.parseInt(right[i].trim()) : 0;
			if (l != r) {
				return l < r ? -1 : 1;
			}
		}
		return 0;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
