/*
 * Places images in a fixed "bolai/image" folder on external storage and creates the folder on each
 * request.
 */
package com.pelralia.bolai.storage;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder on external storage for avatars, screenshots and photos.
 */
public class AppStorage {

	public File getImageDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "bolai/image");
		dir.mkdirs();
		return dir;
	}

	/**
	 * A new file for the camera to write a photo into, or null when the folder can't be made.
	 */
	public File createImageFile() {
		File dir = getImageDir();
		// Names carry the current millisecond, so two calls within the same millisecond return the
		// same file.
		return dir.isDirectory() ? new File(dir, "photo_" + System.currentTimeMillis() + ".png") : null;
	}
}
