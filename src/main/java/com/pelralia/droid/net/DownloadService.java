/*
 * Runs each start request's download on a new thread, using the url, folder and force flag held in
 * the fields at that moment. download names the file after the last segment of the url and skips
 * the network when the file exists and force is off; copy streams the response into that file.
 */
package com.pelralia.droid.net;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the file at the download url into the save directory, which lies under external
 * storage, on a thread of its own. A file already there is kept unless the download is forced.
 */
public class DownloadService extends Service {

	private boolean forceDownload;
	private String downloadUrl;
	private String saveDir;

	public void setForceDownload(boolean forceDownload) {
		this.forceDownload = forceDownload;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Copied into final locals so the thread keeps the values it started with, even if the
		// setters run again.
		final String url = downloadUrl;
		final File dir = new File(Environment.getExternalStorageDirectory(), saveDir);
		final boolean force = forceDownload;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download(url, dir, force);
				} catch (IOException e) {
					Log.e("DownloadService", "download of " + url + " failed", e);
				}
				// Runs after success and failure alike; with this startId, the service stops only
				// if no later start request has arrived.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	static File download(String url, File dir, boolean force) throws IOException {
		// For a url ending in "/files/app.apk", the file is "app.apk" in dir.
		File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		if (file.exists() && !force) {
			return file;
		}
		dir.mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			copy(url, out);
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * Reads 8 KB at a time until the end of the stream and closes only the input, so the caller
	 * owns and closes out.
	 */
	static void copy(String url, OutputStream out) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
