/*
 * Converts strings to and from Base64 text via their UTF-8 bytes, passing the same flag value to
 * both calls so they match. On UnsupportedEncodingException the stack trace is printed and an
 * empty string is returned.
 */
package com.evvenex.apps.procallmobile.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class EstosBase64 {
	public static String encode(String str) {
		String encryptedStr = "";
		try {
			encryptedStr = Base64.encodeToString(str.getBytes("UTF-8"),
					2);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encryptedStr;
	}

	public static String decode(String str) {

		String decryptedStr = "";
		try {
			byte[] data = Base64.decode(str.getBytes("UTF-8"), 2);
			decryptedStr = new String(data,Charset.forName("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decryptedStr;
	}
}
