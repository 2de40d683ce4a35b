/*
 * Closes a resource without letting a close failure propagate, for use in finally blocks.
 */
package com.pelralia.droid.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {

	/**
	 * Closes c, if there is one, and ignores a failure to close.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
