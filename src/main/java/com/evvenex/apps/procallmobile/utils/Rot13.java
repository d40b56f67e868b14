/*
 * Rotates letters for the preferences' stored Base64 strings, keeping the length and every
 * non-letter character unchanged.
 */
package com.evvenex.apps.procallmobile.utils;

public class Rot13 {
	/**
	 * Turns each ASCII letter 13 places on; other characters stay. Applying it twice gives the
	 * input back.
	 */
	public static String encode(String str) {
		StringBuilder b = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= 'a' && c <= 'z') {
				// Example: 'x' is 23, 23 + 13 = 36 and 36 % 26 = 10, which gives 'k'.
				c = (char) ('a' + (c - 'a' + 13) % 26);
			} else if (c >= 'A' && c <= 'Z') {
				c = (char) ('A' + (c - 'A' + 13) % 26);
			}
			b.append(c);
		}
		return b.toString();
	}
}
