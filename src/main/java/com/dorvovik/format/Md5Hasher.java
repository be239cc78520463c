/*
 * Returns the MD5 of a string's bytes in the platform default charset as 32 lowercase hex digits.
 * It returns null if MD5 is unavailable.
 */
package com.dorvovik.format;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hasher {
	public static String md5(String src) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] md5bin = md.digest(src.getBytes());
			// Signum 1 keeps the value non-negative, so toString(16) has no minus sign.
			BigInteger md5num = new BigInteger(1, md5bin);
			String md5 = md5num.toString(16);
			// Restores leading zeros that BigInteger drops.
			while (md5.length() < 32) {
				md5 = "0" + md5;
			}
			return md5;
		} catch (NoSuchAlgorithmException e) {
		}
		return null;
	}
}
