/*
 * Renders raw IPv4 address bytes as dotted text.
 */
package com.pelralia.bolai.util;

public class IpAddressCodec {

	/**
	 * Four bytes as a dotted IPv4 address.
	 */
	public static String toIpString(byte[] address) {
		// Masking with 0xFF turns byte -64 into 192; bytes past the fourth are ignored.
		return (address[0] & 0xFF) + "." + (address[1] & 0xFF) + "." + (address[2] & 0xFF) + "." + (address[3] & 0xFF);
	}
}
