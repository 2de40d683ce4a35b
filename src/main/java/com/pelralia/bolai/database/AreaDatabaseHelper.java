/*
 * openDatabase copies the bundled asset only when the file is missing, then opens it read-only.
 * getDatabase returns null until openDatabase has run. If the copy fails, the error is logged and
 * the partial file deleted, so the next openDatabase call tries the copy again. closeDatabase may
 * be called before openDatabase.
 */
package com.pelralia.bolai.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelralia.droid.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The read-only area database (tables province, city and district; each row a code, the name as
 * GBK bytes in the third column, and for cities and districts the parent's code in pcode). It
 * ships as assets/area.db and is copied to the databases folder on first use.
 */
public class AreaDatabaseHelper {

	private static final String NAME = "area.db";
	private final Context context;
	private SQLiteDatabase database;

	public AreaDatabaseHelper(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File file = context.getDatabasePath(NAME);
		if (!file.exists()) {
			copyAsset(file);
		}
		database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	private void copyAsset(File file) {
		InputStream in = null;
		OutputStream out = null;
		try {
			// The databases folder may not exist yet, so it is created before the output stream
			// opens.
			file.getParentFile().mkdirs();
			in = context.getAssets().open(NAME);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at the end of the asset.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			Log.e("AreaDatabaseHelper", "copy of " + NAME + " failed", e);
			// Removing the partial file makes the existence check in openDatabase start another
			// copy.
			file.delete();
		} finally {
			// Both streams are closed on success and on failure; either may still be null if
			// opening failed.
			IoUtil.closeQuietly(in);
			IoUtil.closeQuietly(out);
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}
