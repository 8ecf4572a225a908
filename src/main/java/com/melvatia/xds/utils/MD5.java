package com.melvatia.xds.utils;

import java.security.MessageDigest;

/**
 * MD5摘要, as 32 lower-case hex digits of the UTF-8 bytes (used for passwords).
 */
public class MD5 {

	public static String toMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
