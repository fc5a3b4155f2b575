package com.util;

import java.util.Random;

/** Random digit strings, such as the six-digit password of a member registered on the fly. */
public class GetRandomString {

	public static String getRandomString(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
