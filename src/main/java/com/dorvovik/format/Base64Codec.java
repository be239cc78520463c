/*
 * Converts between strings and Base64. decodeBase64 turns each group of four characters into three
 * bytes and then drops one byte for each trailing '='. encodeBase64 encodes a string's bytes,
 * replacing padding-derived characters with '='.
 */
package com.dorvovik.format;

public final class Base64Codec {

	/**
	 * Maps one Base64 character to its 6-bit value.
	 */
	private static byte base64Digit(char c) {
		if (c >= 'A' && c <= 'Z') {
			return (byte)(c - 'A');
		} else if (c >= 'a' && c <= 'z') {
			return (byte)(c - 'a' + 26);
		} else if (c >= '0' && c <= '9') {
			// Digits follow the 52 letters, so '0' (code 48) + 4 gives 52.
			return (byte)(c + 4);
		} else {
			if (c == '+') return (byte) 62;
			if (c == '/') return (byte) 63;
			// Any other character, including '=', counts as 0.
			return (byte) 0;
		}
	}

	public static byte[] decodeBase64(String base64String) {
		// Each complete four-character group yields three bytes. Any characters left over beyond a
		// multiple of four are ignored.
		byte[] decoded = new byte[base64String.length() / 4 * 3];
		// Finds the first '='. It counts as padding only if it is the last or second-to-last
		// character. Example: "QQ==" has '=' at index 2 = 4 - 2, so two of the three decoded bytes
		// are dropped and one byte remains.
		int eqRemained = base64String.indexOf('=');
		int encodedLength = base64String.length();
		if (eqRemained == -1) {
			eqRemained = 0;
		} else if (eqRemained == encodedLength - 1) {
			eqRemained = 1;
		} else if (eqRemained == encodedLength - 2) {
			eqRemained = 2;
		} else {
			eqRemained = 0;
		}
		for (int i = 0; i < decoded.length / 3; i++) {
			byte[] bytes = new byte[4];
			bytes[0] = base64Digit(base64String.charAt(i * 4 + 0));
			bytes[1] = base64Digit(base64String.charAt(i * 4 + 1));
			bytes[2] = base64Digit(base64String.charAt(i * 4 + 2));
			bytes[3] = base64Digit(base64String.charAt(i * 4 + 3));
			decoded[i * 3 + 0] = (byte)((((bytes[0] << 2) | ((bytes[1] & 0x30) >> 4))));
			decoded[i * 3 + 1] = (byte)(((((bytes[1] & 0xF) << 4) | ((bytes[2] & 0x3C) >> 2))));
			decoded[i * 3 + 2] = (byte)(((((bytes[2] & 0x3) << 6) | ((bytes[3]))))); 
		}
		byte[] ret = new byte[decoded.length - eqRemained];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = decoded[i];
		}
		return ret;
	}

	public static String encodeBase64(String str) {
		String base64char =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdef" +
			"ghijklmnopqrstuvwxyz0123456789+/";
		byte[] source;
		try {
			// Encodes as Cp1251 and falls back to the platform default charset if that fails.
			source = str.getBytes("Cp1251");
		} catch (Exception e) {
			source = str.getBytes();
		}
		// The number of zero bytes needed to reach a multiple of three. Example: 4 bytes gives (3
		// - 1) % 3 = 2.
		int paddingCount = (3 - source.length % 3) % 3;
		byte[] padded = new byte[source.length + paddingCount];
		// extend a bit
		System.arraycopy(source, 0, padded, 0, source.length);

		String result = "";
		for (int i = 0; i < padded.length; i +=3 ) {
			// convert 3 bytes to 4 bytes
			int b3 = ((padded[i] & 0xFF) << 16) + ((padded[i + 1] & 0xFF) << 8) + (padded[i + 2] & 0xFF);
			int b4 = (b3 >> 18) & 0x3F;
			result += base64char.charAt(b4);
			b4 = (b3 >> 12) & 0x3F;
			result += base64char.charAt(b4);
			b4 = (b3 >> 6) & 0x3F;
			result += base64char.charAt(b4);
			b4 = b3 & 0x3F;
			result += base64char.charAt(b4);
		}
		// Each padding byte produced one surplus trailing character. Those characters are removed
		// and replaced with the same number of '='.
		result = result.substring(0, result.length() - paddingCount);
		result = result + "==".substring(0, paddingCount);
		return wrapLines(result);
	}

	private static String wrapLines(String txt) {
		final int LINE_LENGTH = 76;
		String result = "";
		for (int i = 0; i < txt.length(); i += LINE_LENGTH) {
			result += txt.substring(i, Math.min(txt.length(), i + LINE_LENGTH));
		}
		return result;
	}
}
