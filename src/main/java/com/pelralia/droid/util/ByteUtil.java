package com.pelralia.droid.util;

public class ByteUtil {

	/**
	 * An 8-digit binary string, highest bit first, as a byte.
	 */
	public static byte binaryToByte(String bits) {
		return (byte) Integer.parseInt(bits, 2);
	}

	public static boolean isBitSet(byte b, int bit) {
		return ByteUtils.testBit(b, bit);
	}
}
