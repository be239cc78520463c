/*
 * Parses a hex string into bytes, two hex digits per byte.
 */
package com.dorvovik.format;

public final class HexCodec {
	public static byte[] hexToBytes(String src) {
		if (src.length() % 2 != 0) {
			// An odd-length input gets a leading zero, so "abc" becomes {0x0a, 0xbc}. A non-hex
			// character makes parseInt throw NumberFormatException.
			src = "0" + src;
		}
		byte bytes[] = new byte[src.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte)Integer.parseInt(src.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
