// Stand-in for com.google.zxing.client.android.Contents of the ZXing barcode scanner app (no registry serves the app's
// classes): the bundle keys of a contact given to the ENCODE intent.
package com.google.zxing.client.android;

/**
 * Holds only the two key arrays; ZXing's Contents also defines Type and further keys.
 */
public final class Contents {
	public static final String[] EMAIL_KEYS = { "email", "secondary_email", "tertiary_email" };
	public static final String[] PHONE_KEYS = { "phone", "secondary_phone", "tertiary_phone" };

	private Contents() {
	}
}
