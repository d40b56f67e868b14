// Stand-in for com.google.zxing.client.android.CaptureActivity of the ZXing barcode scanner app (no registry serves the
// app's classes), answering the app's intent "com.evvenex.apps.procallmobile.SCAN". The camera is a device, so this
// screen reads its picture from an image file instead: the path is the intent's string extra "SCAN_PICTURE", else the
// system property "scan.picture". It decodes the picture's QR code with zxing core's QRCodeReader over an
// RGBLuminanceSource and finishes at once: RESULT_OK with the text in the extra "SCAN_RESULT", or RESULT_CANCELED when
// there is no picture or no QR code in it.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {
	private static final String TAG = "CaptureActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("SCAN_PICTURE");
		if (path == null) {
			path = System.getProperty("scan.picture");
		}
		String text = (path == null) ? null : decode(path);
		if (text != null) {
			// Only SCAN_RESULT is set; the ZXing app's result intent also carries extras such as
			// SCAN_RESULT_FORMAT.
			setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private static String decode(String path) {
		Bitmap picture = BitmapFactory.decodeFile(path);
		if (picture == null) {
			Log.w(TAG, "No picture in " + path);
			return null;
		}
		int width = picture.getWidth();
		int height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints)
					.getText();
		} catch (ReaderException e) {
			Log.w(TAG, "No QR code in " + path);
			return null;
		}
	}
}
