package com.pelralia.droid.util;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return StringUtils.isEmpty(s);
	}

	public static String encode(String password) {
		return StringUtils.encrypt(password);
	}
}
