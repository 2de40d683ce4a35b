/*
 * Uploads the user's profile photo for the head entry of ImageQueueDao, one entry per run. The
 * file is named by the user-photo setting, read from the AppStorage image directory and sent as a
 * multipart form with the account credentials. The entry is dequeued after a successful upload or
 * when the file is gone. An application-wide flag stops runs from overlapping.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.util.Log;

import com.pelralia.bolai.MyApplication;
import com.pelralia.bolai.database.ImageQueueDao;
import com.pelralia.bolai.domain.ImageItem;
import com.pelralia.bolai.storage.AppStorage;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class SyncUpImageTask extends AbstractHttpTask {

	private SettingsStore userPrefs;

	public SyncUpImageTask(Context context) {
		super();
		userPrefs = new SettingsStore(context);
	}

	/**
	 * Uses the same canonical-path prefix check as SyncDownTask. It returns true only when the
	 * file resolves inside dir, and false if either path cannot be resolved.
	 */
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

	@Override
	public void run() {
		if (!MyApplication.getInstance().isImageSyncRunning()) {
			MyApplication.getInstance().setImageSyncRunning(true);
			try {

				ImageQueueDao imageQueue = new ImageQueueDao();
				ImageItem item = imageQueue.peekImageQueue();
				if (item != null) {
					String imageName = userPrefs.getUserPhoto();
					// With no photo name the entry stays queued. This return and the ones below
					// still pass through the finally that clears the flag.
					if (StringUtils.isEmpty(imageName)) {
						return;
					}
					File destDir = (new AppStorage()).getImageDir();
					File dest = new File(destDir, imageName);
					// 检查文件在存储上是否还存在
					if (! isInsideDir(destDir, dest) || ! dest.exists()) {
						// A name that escapes the image directory, or a file that no longer
						// exists, can never upload, so the entry is dropped instead of kept.
						imageQueue.dequeue(item);
						return;
					}
					MultipartEntity entity = new MultipartEntity();
					Charset charset = Charset.forName("UTF-8");
					StringBody username = null;
					StringBody password = null;
					try {
						entity.addPart("accessKey", new StringBody(
								"YOUR_ACCESS_KEY", charset));
						username = new StringBody(userPrefs.getUsername(),
								charset);
						entity.addPart("username", username);
						password = new StringBody(userPrefs.getPassword(),
								charset);
						entity.addPart("password", password);
						entity.addPart("imageName", new StringBody(imageName,
								charset));
					} catch (UnsupportedEncodingException ex) {
						Log.e("SyncUpImageTask", ex.getMessage(), ex);
					}
					entity.addPart("file", new FileBody(dest));
					boolean isOK = false;
					try {
						isOK = postForSuccess(
								"https://server.example/image/upload", entity);
					} catch (Exception ex) {
						Log.e("SyncUpImageTask", ex.getMessage(), ex);
					}
					// On failure the entry is not dequeued, so it remains queued for a later run.
					if (isOK) {
						imageQueue.dequeue(item);
					}
				}
			} finally {
				MyApplication.getInstance().setImageSyncRunning(false);
			}
		}
	}

}
