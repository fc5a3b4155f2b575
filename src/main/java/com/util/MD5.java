package com.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digest of a string as 32 lower-case hex digits, the form UAMemberInfo.PassWord holds. */
public class MD5 {

	public String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
