/*
 * Stand-in for the communications server that the app talks to over HTTP(S) with JSON
 * (stubs/server). This class is its transport: an HTTP and an HTTPS listener (JDK
 * com.sun.net.httpserver) on 127.0.0.1, the HTTPS one with a self-signed certificate made at start
 * by the JDK's keytool (optionally an expired one), handing every request to Backend.
 *
 * Start: java -cp <gson.jar>:<classes> standin.server.StandInServer [httpPort] [httpsPort]
 *        [dataFile] [--expired-cert] [--interface=x.y.z]   (0 = a free port)
 */
package standin.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
	private static final char[] STORE_PASS = "standin".toCharArray();

	private final Backend backend;
	private final HttpServer http;
	private final HttpsServer https;
	private final ExecutorService pool;
	private final X509Certificate certificate;
	private volatile boolean repliesAfterEvents;

	private StandInServer(int httpPort, int httpsPort, File dataFile, boolean expiredCertificate) throws Exception {
		backend = new Backend(dataFile);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "standin-http");
				t.setDaemon(true);
				return t;
			}
		});
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		};
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		KeyStore ks = makeKeyStore(expiredCertificate);
		certificate = (X509Certificate) ks.getCertificate("standin");
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, STORE_PASS);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
		https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] {http, https}) {
			s.createContext("/", handler);
			s.setExecutor(pool);
			s.start();
		}
	}

	/** Starts the server with data.json of stubs/server (found from the working directory). */
	public static StandInServer start(int httpPort, int httpsPort) throws Exception {
		return start(httpPort, httpsPort, null, false);
	}

	/** Starts the server; dataFile null = stubs/server/data.json; expiredCertificate makes HTTPS use an expired certificate. */
	public static StandInServer start(int httpPort, int httpsPort, File dataFile, boolean expiredCertificate) throws Exception {
		return new StandInServer(httpPort, httpsPort, dataFile != null ? dataFile : defaultDataFile(), expiredCertificate);
	}

	/** stubs/server/data.json, looked for from the working directory upwards (or the system property standin.data). */
	static File defaultDataFile() {
		if (System.getProperty("standin.data") != null) {
			return new File(System.getProperty("standin.data"));
		}
		for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
			for (String p : new String[] {"stubs/server/data.json", "data.json"}) {
				if (new File(d, p).isFile()) {
					return new File(d, p);
				}
			}
		}
		throw new IllegalStateException("stubs/server/data.json not found from " + new File("").getAbsolutePath());
	}

	private static KeyStore makeKeyStore(boolean expired) throws Exception {
		File f = File.createTempFile("standin", ".p12");
		if (!f.delete()) {
			throw new IOException("cannot use " + f);
		}
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		List<String> cmd = new java.util.ArrayList<String>(Arrays.asList(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
				"-keysize", "2048", "-dname", "CN=127.0.0.1, OU=Stand-in server, O=Example, C=DE", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
				"-keystore", f.getPath(), "-storetype", "PKCS12", "-storepass", new String(STORE_PASS), "-keypass", new String(STORE_PASS)));
		cmd.addAll(expired ? Arrays.asList("-startdate", "-30d", "-validity", "2") : Arrays.asList("-validity", "3650"));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		byte[] out = readAll(p.getInputStream());
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(f);
		try {
			ks.load(in, STORE_PASS);
		} finally {
			in.close();
			f.delete();
		}
		return ks;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private void serve(HttpExchange ex) throws IOException {
		Backend.Resp resp;
		try {
			Backend.Req r = new Backend.Req();
			r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			for (String s : ex.getRequestURI().getRawPath().split("/")) {
				if (!s.isEmpty()) {
					r.seg.add(URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"));
				}
			}
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) {
				for (String kv : q.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) {
						r.query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1).replace("+", "%2B"), "UTF-8"));
					}
				}
			}
			for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
				r.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
			}
			r.body = readAll(ex.getRequestBody());
			resp = backend.handle(r);
			if (repliesAfterEvents && !r.seg.isEmpty() && !r.seg.get(0).equals("events")) {
				synchronized (backend) {
					backend.events.awaitFetched(5000);
				}
			}
		} catch (RuntimeException e) {
			resp = new Backend.Resp(500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			e.printStackTrace();
		}
		for (Map.Entry<String, String> h : resp.headers.entrySet()) {
			setExactly(ex.getResponseHeaders(), h.getKey(), h.getValue());
		}
		boolean noBody = resp.body == null || resp.status == 304 || resp.status == 204;
		if (!noBody) {
			ex.getResponseHeaders().set("Content-Type", resp.type);
		}
		ex.sendResponseHeaders(resp.status, noBody ? -1 : resp.body.length);
		if (!noBody) {
			OutputStream out = ex.getResponseBody();
			out.write(resp.body);
			out.close();
		}
		ex.close();
	}

	/**
	 * Headers.set writes "X-etag" for "X-ETag", but the app looks "X-ETag" up case-sensitively, so
	 * the name goes into the Headers' own map as it is (through Unsafe, since jdk.httpserver does
	 * not open the package); where that is not possible, the normalized name is sent.
	 */
	private static void setExactly(Headers headers, String name, String value) {
		headers.set(name, value);
		try {
			Field map = Headers.class.getDeclaredField("map");
			Field the = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			the.setAccessible(true);
			Object unsafe = the.get(null);
			long offset = (Long) unsafe.getClass().getMethod("objectFieldOffset", Field.class).invoke(unsafe, map);
			@SuppressWarnings("unchecked")
			Map<String, List<String>> m = (Map<String, List<String>>) unsafe.getClass().getMethod("getObject", Object.class, long.class)
					.invoke(unsafe, headers, offset);
			for (String k : new java.util.ArrayList<String>(m.keySet())) {
				if (k.equalsIgnoreCase(name)) {
					m.remove(k);
				}
			}
			m.put(name, Collections.singletonList(value));
		} catch (Exception e) {
			// keep the normalized name set above
		}
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getHttpsPort() {
		return https.getAddress().getPort();
	}

	/** "http://127.0.0.1:port/" */
	public String getHttpUrl() {
		return "http://127.0.0.1:" + getHttpPort() + "/";
	}

	/** "https://127.0.0.1:port/" */
	public String getHttpsUrl() {
		return "https://127.0.0.1:" + getHttpsPort() + "/";
	}

	/** The self-signed certificate that the HTTPS listener presents. */
	public X509Certificate getCertificate() {
		return certificate;
	}

	/** The interface version that GET version/ and version/interface/ report (default from data.json). */
	public void setInterfaceVersion(String version) {
		synchronized (backend) {
			backend.interfaceVersion = version;
		}
	}

	public String getInterfaceVersion() {
		synchronized (backend) {
			return backend.interfaceVersion;
		}
	}

	/** Longest time in seconds that a poll is held before 304 (default 60). */
	public void setMaxPollSeconds(int seconds) {
		synchronized (backend) {
			backend.events.maxHoldSeconds = seconds;
		}
	}

	/**
	 * With on, a reply other than to events/ waits (up to 5 s) until every event session has fetched
	 * its changes and polls again: a client then gets the events of its request before the reply.
	 */
	public void setRepliesAfterEvents(boolean on) {
		repliesAfterEvents = on;
	}

	/** Milliseconds after which an outside number answers a call made to it; negative = never (default 2000). */
	public void setExternalAnswerDelayMillis(long millis) {
		synchronized (backend) {
			backend.pbx.externalAnswerMillis = millis;
		}
	}

	/** The outside world calls a user: puts an OFFERING call from fromNumber on the line (null = first line). Returns the connection id, null when the line is on do-not-disturb. */
	public String incomingCall(String user, String lineId, String fromNumber) {
		synchronized (backend) {
			return backend.pbx.incoming(user(user), lineId, fromNumber);
		}
	}

	/** The outside party answers a call that a user made to it. */
	public boolean remoteAnswer(String connectionId) {
		synchronized (backend) {
			return backend.pbx.remoteAnswer(connectionId);
		}
	}

	/** The other party hangs up (the call ends, journal entries are written). */
	public boolean remoteHangup(String connectionId) {
		synchronized (backend) {
			return backend.pbx.remoteHangup(connectionId);
		}
	}

	/** Connection ids of the calls now on a user's lines. */
	public List<String> getCalls(String user) {
		synchronized (backend) {
			List<String> l = new java.util.ArrayList<String>();
			for (Pbx.Line line : user(user).lines) {
				for (Pbx.Call c : line.calls) {
					l.add(c.cid);
				}
			}
			return l;
		}
	}

	/** The state of a call (OFFERING, RINGBACK, CONNECTED, HOLD, DISCONNECTED), null when it has ended. */
	public String getCallState(String connectionId) {
		synchronized (backend) {
			Pbx.Call c = backend.pbx.calls.get(connectionId);
			return c == null ? null : c.state;
		}
	}

	/** The digits dialled (DTMF) during a call. */
	public String getCallDigits(String connectionId) {
		synchronized (backend) {
			Pbx.Call c = backend.pbx.calls.get(connectionId);
			return c == null ? null : c.digits.toString();
		}
	}

	/** Number of open event sessions of a user. */
	public int getSessionCount(String user) {
		synchronized (backend) {
			return backend.events.count(user(user));
		}
	}

	/** Whether a session of the user subscribed the event type (e.g. "avevents"). */
	public boolean isSubscribed(String user, String eventType) {
		synchronized (backend) {
			return backend.events.subscribed(user(user), eventType);
		}
	}

	/** The JSON bodies of the text messages sent so far (callnumber, message, line). */
	public List<String> getSentSms() {
		synchronized (backend) {
			List<String> l = new java.util.ArrayList<String>();
			for (com.google.gson.JsonObject o : backend.smsSent) {
				l.add(o.toString());
			}
			return l;
		}
	}

	private Backend.User user(String login) {
		Backend.User u = backend.users.get(login.toLowerCase(Locale.ROOT));
		if (u == null) {
			throw new IllegalArgumentException("no user " + login);
		}
		return u;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		synchronized (backend) {
			backend.events.sessions.clear();
			backend.notifyAll();
		}
		backend.pbx.stop();
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		int[] ports = {8080, 8443};
		int n = 0;
		File data = null;
		boolean expired = false;
		String iface = null;
		for (String a : args) {
			if (a.equals("--expired-cert")) {
				expired = true;
			} else if (a.startsWith("--interface=")) {
				iface = a.substring("--interface=".length());
			} else if (n < 2 && a.matches("\\d+")) {
				ports[n++] = Integer.parseInt(a);
			} else {
				data = new File(a);
			}
		}
		StandInServer s = start(ports[0], ports[1], data, expired);
		if (iface != null) {
			s.setInterfaceVersion(iface);
		}
		System.out.println("Stand-in server: http port " + s.getHttpPort() + ", https port " + s.getHttpsPort()
				+ (expired ? " (expired certificate)" : "") + ", interface version " + s.getInterfaceVersion());
		System.out.println(s.getHttpUrl() + "  " + s.getHttpsUrl());
		Thread.currentThread().join();
	}
}
