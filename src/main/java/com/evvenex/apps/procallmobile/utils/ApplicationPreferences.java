/*
 * Provides typed read/write helpers over the app's default SharedPreferences for subclasses and
 * for the package. edit() lets a caller gather several puts and commit them together, while the
 * other put forms each commit at once.
 */
package com.evvenex.apps.procallmobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings store. Writes without an editor are committed at once; writes into a given
 * editor wait for the caller's commit. A null string removes the key. "Encrypted" strings are
 * only obfuscated (ROT13 of the Base64 text).
 */
public class ApplicationPreferences {

	private final SharedPreferences prefs;

	public ApplicationPreferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public SharedPreferences.Editor edit() {
		return prefs.edit();
	}

	protected String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	protected void putString(String key, String value) {
		SharedPreferences.Editor editor = edit();
		putString(key, value, editor);
		editor.commit();
	}

	protected void putString(String key, String value, SharedPreferences.Editor editor) {
		editor.putString(key, value);
	}

	protected boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	protected void putBoolean(String key, boolean value) {
		edit().putBoolean(key, value).commit();
	}

	protected void putBoolean(String key, boolean value, SharedPreferences.Editor editor) {
		editor.putBoolean(key, value);
	}

	protected int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	/**
	 * Ints have no editor form, so each putInt commits on its own.
	 */
	protected void putInt(String key, int value) {
		edit().putInt(key, value).commit();
	}

	protected String getEncryptedString(String key, String defValue) {
		// Reads with a null default so that only stored text is decoded. A missing key returns
		// defValue as it is, without decoding.
		String value = prefs.getString(key, null);
		// Reverses the order used by putEncryptedString: ROT13 is applied again, which undoes
		// itself, and the Base64 text is then decoded.
		return value == null ? defValue : EstosBase64.decode(Rot13.encode(value));
	}

	protected void putEncryptedString(String key, String value) {
		SharedPreferences.Editor editor = edit();
		putEncryptedString(key, value, editor);
		editor.commit();
	}

	protected void putEncryptedString(String key, String value, SharedPreferences.Editor editor) {
		// Encodes to Base64 first, then applies ROT13 to that text. A null value is passed on as
		// null, so the key is removed.
		putString(key, value == null ? null : Rot13.encode(EstosBase64.encode(value)), editor);
	}
}
