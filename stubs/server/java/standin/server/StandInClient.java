/*
 * Part of the stand-in for the communications server (stubs/server): a tiny client of its real
 * HTTP API, standing in for another user's device in tests. It sends the "@13==" Basic
 * authorization as the app does and registers a device (POST config/device/) for its X-DeviceID.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class StandInClient {

	/** A response: status, body text and the X-ETag header. */
	public static final class Result {
		public final int status;
		public final String body;
		public final String etag;

		Result(int status, String body, String etag) {
			this.status = status;
			this.body = body;
			this.etag = etag;
		}

		/** The body parsed as JSON (null when empty). */
		public JsonElement json() {
			return body == null || body.isEmpty() ? null : JsonParser.parseString(body);
		}

		@Override
		public String toString() {
			return status + " " + body;
		}
	}

	private final String base;
	private final String authorization;
	private String deviceId;

	/** baseUrl like "http://127.0.0.1:8080/" (HTTPS certificates are not checked). */
	public StandInClient(String baseUrl, String user, String pass) {
		this.base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
		this.authorization = authorization(user, pass);
	}

	/** The Authorization header value the app sends: Basic B64("@13==" + ROT13(B64(user:pass))). */
	public static String authorization(String user, String pass) {
		Base64.Encoder b64 = Base64.getEncoder();
		String inner = rot13(b64.encodeToString((user + ":" + pass).getBytes(StandardCharsets.UTF_8)));
		return "Basic " + b64.encodeToString(("@13==" + inner).getBytes(StandardCharsets.UTF_8));
	}

	static String rot13(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c >= 'a' && c <= 'z') {
				c = (char) ('a' + (c - 'a' + 13) % 26);
			} else if (c >= 'A' && c <= 'Z') {
				c = (char) ('A' + (c - 'A' + 13) % 26);
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** The device id got from POST config/device/ (registers on first use; null when that failed). */
	public String deviceId() throws IOException {
		if (deviceId == null) {
			register();
		}
		return deviceId;
	}

	private Result register() throws IOException {
		Result r = send("POST", "config/device/", "{\"details\":[{\"name\":\"ostype\",\"value\":\"Test\"}]}", null, false);
		if (r.status == 200) {
			for (JsonElement e : r.json().getAsJsonObject().getAsJsonArray("details")) {
				if ("deviceid".equals(e.getAsJsonObject().get("name").getAsString())) {
					deviceId = e.getAsJsonObject().get("value").getAsString();
				}
			}
		}
		return r;
	}

	public Result get(String path) throws IOException {
		return send("GET", path, null, null, true);
	}

	public Result post(String path, String json) throws IOException {
		return send("POST", path, json, null, true);
	}

	public Result put(String path, String json) throws IOException {
		return send("PUT", path, json, null, true);
	}

	public Result delete(String path) throws IOException {
		return send("DELETE", path, null, null, true);
	}

	/** GET with an X-ETag header (event polls, search pages); etag may be null. */
	public Result get(String path, String etag) throws IOException {
		return send("GET", path, null, etag, true);
	}

	private Result send(String method, String path, String json, String etag, boolean withDevice) throws IOException {
		if (withDevice && deviceId == null) {
			Result reg = register();
			if (reg.status != 200) {
				return reg;
			}
		}
		HttpURLConnection c = (HttpURLConnection) new URL(base + (path.startsWith("/") ? path.substring(1) : path)).openConnection();
		if (c instanceof HttpsURLConnection) {
			trustAll((HttpsURLConnection) c);
		}
		c.setRequestMethod(method);
		c.setConnectTimeout(10000);
		c.setReadTimeout(90000);
		c.setRequestProperty("Authorization", authorization);
		c.setRequestProperty("Accept", "application/json");
		if (withDevice) {
			c.setRequestProperty("X-DeviceID", deviceId);
		}
		if (etag != null) {
			c.setRequestProperty("X-ETag", etag);
		}
		if (json != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = c.getOutputStream();
			out.write(json.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		int status = c.getResponseCode();
		InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			in.close();
		}
		return new Result(status, new String(body.toByteArray(), StandardCharsets.UTF_8), c.getHeaderField("X-ETag"));
	}

	private static void trustAll(HttpsURLConnection c) throws IOException {
		try {
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(null, new TrustManager[] {new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			}}, null);
			c.setSSLSocketFactory(ssl.getSocketFactory());
			c.setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String host, SSLSession session) {
					return true;
				}
			});
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
