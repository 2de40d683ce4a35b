/*
 * Holds fixed byte sequences shared across the app: framing bytes and four-byte masks.
 */
package com.pelralia.bolai.util;

/**
 * The four-byte masks list the most significant byte first, matching the hex values in their
 * comments.
 */
public final class ByteConstants {
	
	//包头
	public static final byte[] prefixBytes = {0x71, 0x50};
	//TAG
	public static final byte[] tagBytes = {0x62, 0x72, 0x79, 0x74, 0x79, 0x4E};
	//包尾
	public static final byte[] suffixBytes = {(byte)0xCA, 0x75};
	//0x0000FFFF
	public static final byte[] maskHigh = {0x00, 0x00, (byte)0xFF, (byte)0xFF};
	//0x000000FF
	public static final byte[] maskLow = {0x00, 0x00, 0x00, (byte)0xFF};
	//0x00000000
	public static final byte[] emptyBytes = {0x00, 0x00, 0x00, 0x00};
	
}
