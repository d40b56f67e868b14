// Stand-in for com.google.android.apps.iosched.util.BitmapUtils, an image helper in the app's modified form (no registry
// serves it): fetches an image with a GET over the caller's HttpClient, with the caller's credentials in the server's
// Authorization scheme (the one RemoteExecutor uses: Basic B64("@13==" + ROT13(B64(user:pass)))) and the device headers,
// decodes it, and calls back on the UI thread with the caller's cookie; the bitmap is null on any failure or without URL.
package com.google.android.apps.iosched.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import com.evvenex.apps.procallmobile.net.RemoteExecutor;

import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BitmapUtils {
	public interface OnFetchCompleteListener {
		void onFetchComplete(Object cookie, Bitmap result);
	}

	private BitmapUtils() {
	}

	public static void fetchImage(final Context context, final String url, final Object cookie, final OnFetchCompleteListener callback,
			final String user, final String pass, final DefaultHttpClient client) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				if (url == null || url.length() == 0) {
					return null;
				}
				try {
					HttpGet get = new HttpGet(url);
					if (user != null) {
						get.setHeader("Authorization", "Basic " + base64("@13==" + rot13(base64(user + ":" + pass))));
					}
					RemoteExecutor.setDeviceHeaders(context, get);
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					byte[] data = (entity == null) ? null : EntityUtils.toByteArray(entity);
					if (response.getStatusLine().getStatusCode() != 200 || data == null) {
						return null;
					}
					return BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				callback.onFetchComplete(cookie, result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static String base64(String s) {
		return Base64.encodeToString(s.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}

	private static String rot13(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if ((c >= 'a' && c <= 'm') || (c >= 'A' && c <= 'M')) {
				c += 13;
			} else if ((c >= 'n' && c <= 'z') || (c >= 'N' && c <= 'Z')) {
				c -= 13;
			}
			out.append(c);
		}
		return out.toString();
	}
}
