/*
 * Null-tolerant emptiness tests and the digest used for passwords.
 */
package com.pelralia.droid.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s) {
		// trim removes characters up to U+0020, so a string of only spaces and tabs counts as
		// blank.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * The one-way form in which passwords are kept and sent: the lower-case hex MD5 of the UTF-8
	 * text. null stays null.
	 */
	public static String hash(String password) {
		if (password == null) {
			return null;
		}
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(password.getBytes(Charset.forName("UTF-8")));
			return ByteUtils.toHexString(hash).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so the checked exception is rethrown unchecked
			// rather than declared.
			throw new IllegalStateException(e);
		}
	}
}
