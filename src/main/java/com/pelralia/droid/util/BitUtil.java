package com.pelralia.droid.util;

public class BitUtil {

	public static boolean isBitSet(byte b, int bit) {
		return ByteUtils.testBit(b, bit);
	}

	public static byte setBit(byte b, int bit, boolean on) {
		return (byte) (on ? b | (1 << bit) : b & ~(1 << bit));
	}
}
