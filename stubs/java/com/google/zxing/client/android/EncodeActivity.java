// Stand-in for the encode screen (EncodeActivity) of the ZXing barcode scanner app (no registry serves the app's classes),
// answering the app's intent "com.evvenex.apps.procallmobile.ENCODE". Takes ENCODE_TYPE
// "CONTACT_TYPE" with the ENCODE_DATA bundle (name, company, postal, Contents.PHONE_KEYS, Contents.EMAIL_KEYS, URL_KEY,
// and the app's NOTE_SIP and NOTE_IMPP), writes it as a vCard, encodes that with zxing core's QRCodeWriter and shows the
// QR code in an ImageView (R.id.image_view) with the vCard text below (R.id.contents_text_view) when ENCODE_SHOW_CONTENTS.
// Views are built in code.
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class EncodeActivity extends Activity {
	private static final String TAG = "EncodeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getIntent().getBundleExtra("ENCODE_DATA");
		// Only CONTACT_TYPE is handled; ZXing's EncodeActivity also encodes text, email, phone,
		// SMS and location, while here any other type just closes the screen.
		if (!"CONTACT_TYPE".equals(getIntent().getStringExtra("ENCODE_TYPE")) || data == null) {
			finish();
			return;
		}
		String contents = vCard(data);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 7 / 8;
		Bitmap bitmap;
		try {
			bitmap = qrCode(contents, size);
		} catch (WriterException e) {
			Log.e(TAG, "Could not encode the contents", e);
			finish();
			return;
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xffffffff);
		ImageView image = new ImageView(this);
		image.setId(R.id.image_view);
		image.setImageBitmap(bitmap);
		layout.addView(image);
		if (getIntent().getBooleanExtra("ENCODE_SHOW_CONTENTS", true)) {
			TextView text = new TextView(this);
			text.setId(R.id.contents_text_view);
			text.setTextColor(0xff000000);
			text.setText(contents);
			text.setPadding(size / 16, size / 16, size / 16, size / 16);
			layout.addView(text);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.setBackgroundColor(0xffffffff);
		scroll.addView(layout);
		setContentView(scroll);
	}

	private static String vCard(Bundle data) {
		StringBuilder card = new StringBuilder("BEGIN:VCARD\nVERSION:3.0\n");
		field(card, "N", data.getString("name"));
		field(card, "ORG", data.getString("company"));
		String postal = data.getString("postal");
		if (postal != null && postal.replace(";", "").length() > 0) {
			field(card, "ADR", postal);
		}
		for (String key : Contents.PHONE_KEYS) {
			field(card, "TEL", data.getString(key));
		}
		for (String key : Contents.EMAIL_KEYS) {
			field(card, "EMAIL", data.getString(key));
		}
		field(card, "URL", data.getString("URL_KEY"));
		field(card, "IMPP", data.getString("NOTE_SIP"));
		field(card, "IMPP", data.getString("NOTE_IMPP"));
		return card.append("END:VCARD\n").toString();
	}

	private static void field(StringBuilder card, String name, String value) {
		if (value != null && value.trim().length() > 0) {
			card.append(name).append(':').append(value.trim().replace("\n", "\\n")).append('\n');
		}
	}

	private static Bitmap qrCode(String contents, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
