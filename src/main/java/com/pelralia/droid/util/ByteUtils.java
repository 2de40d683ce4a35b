/*
 * Static helpers that convert between bytes, bit flags, binary and hex strings, and big-endian
 * numbers.
 */
package com.pelralia.droid.util;

/**
 * Bytes, bits and hex strings. Multi-byte numbers are big-endian; bit 0 is the lowest.
 */
public class ByteUtils {

	public static boolean testBit(byte b, int bit) {
		return ((b >> bit) & 1) == 1;
	}

	public static byte setBit(byte b, int bit, boolean on) {
		// The int result is cast back to byte: setting bit 7 of 0x01 gives 0x81, which is -127 as
		// a byte.
		return (byte) (on ? b | (1 << bit) : b & ~(1 << bit));
	}

	/**
	 * An 8-digit binary string, highest bit first, as a byte.
	 */
	public static byte binaryToByte(String bits) {
		// "10000001" parses to 129, which the cast wraps to -127; longer strings keep only their
		// low 8 bits.
		return (byte) Integer.parseInt(bits, 2);
	}

	/**
	 * Two upper-case hex digits a byte, with no separators.
	 */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(toHexString(b));
		}
		return sb.toString();
	}

	public static String toHexString(byte b) {
		// Masking first keeps -128 as "80" rather than a sign-extended value.
		return String.format("%02X", b & 0xFF);
	}

	public static short bytesToShort(byte[] b) {
		return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
	}

	public static byte[] shortToBytes(short s) {
		return new byte[] { (byte) (s >> 8), (byte) s };
	}

	public static byte[] intToBytes(int i) {
		return new byte[] { (byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i };
	}

	public static byte hexToByte(String hex) {
		return (byte) Integer.parseInt(hex, 16);
	}

	public static byte[] hexToBytes(String hex) {
		// An odd-length string loses its last digit, because halving the length truncates.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = hexToByte(hex.substring(i * 2, i * 2 + 2));
		}
		return bytes;
	}

	public static boolean isEmpty(byte[] b) {
		return b == null || b.length == 0;
	}
}
