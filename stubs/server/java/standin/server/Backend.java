/*
 * Part of the stand-in for the communications server (stubs/server): the server's state (users,
 * presence, directory, favourites, contact requests, chats, tasks, journal, appointments) and its
 * REST resources. Event sessions are in Events, call control (the PBX) in Pbx, the AV signalling
 * relay in Av. Every request runs under this object's monitor.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Backend {

	/** A request as the HTTP layer hands it over. */
	static final class Req {
		String method;
		List<String> seg = new ArrayList<String>();
		Map<String, String> query = new HashMap<String, String>();
		Map<String, String> headers = new HashMap<String, String>();
		byte[] body = new byte[0];
		User user;

		String header(String name) {
			return headers.get(name.toLowerCase(Locale.ROOT));
		}

		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		JsonObject json() {
			JsonObject o = Json.parse(text());
			if (o == null) {
				throw new HttpError(400, "body is not a JSON object");
			}
			return o;
		}
	}

	static final class Resp {
		int status;
		byte[] body;
		String type = "application/json; charset=utf-8";
		Map<String, String> headers = new LinkedHashMap<String, String>();

		Resp(int status, byte[] body) {
			this.status = status;
			this.body = body;
		}

		static Resp json(JsonElement e) {
			return new Resp(200, Json.GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
		}

		static Resp empty(int status) {
			return new Resp(status, null);
		}

		Resp header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	static final class HttpError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	static final class User {
		String login, password, sip, displayName, note, presence = "NOTABSENT", absentFrom, absentTo, avatar;
		boolean idle, offline;
		List<String> caps = new ArrayList<String>();
		Map<String, String> details = new LinkedHashMap<String, String>();
		List<Pbx.Line> lines = new ArrayList<Pbx.Line>();
		List<Fav> favs = new ArrayList<Fav>();
		List<String> requests = new ArrayList<String>();
		Map<String, String> rights = new HashMap<String, String>();
		List<JsonObject> journal = new ArrayList<JsonObject>();
		List<JsonObject> tasks = new ArrayList<JsonObject>();
		List<long[]> apptTimes = new ArrayList<long[]>();
		List<JsonObject> appts = new ArrayList<JsonObject>();
		JsonObject avCaps;
	}

	/** A directory entry: a user of this server or an external contact. */
	static final class Entry {
		String id, key, sip;
		User user;
		JsonObject data;
	}

	static final class Fav {
		String storeId, key, rights, imageKey;
		JsonObject snapshot;
	}

	static final class Chat {
		String id;
		long created;
		List<String> parties = new ArrayList<String>();
		Map<String, String> names = new HashMap<String, String>();
		List<Msg> msgs = new ArrayList<Msg>();
		Set<String> unread = new LinkedHashSet<String>(), entered = new LinkedHashSet<String>(), hidden = new LinkedHashSet<String>();
		Map<String, Integer> clearedUpTo = new HashMap<String, Integer>();
	}

	static final class Msg {
		String id, sip, name, text;
		long time;
		Set<String> readBy = new LinkedHashSet<String>();
	}

	static final String STORE = "STORE1";

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final List<Entry> directory = new ArrayList<Entry>();
	final Map<String, Chat> chats = new LinkedHashMap<String, Chat>();
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	final Map<String, String> devices = new HashMap<String, String>();
	final Map<String, List<JsonObject>> searches = new LinkedHashMap<String, List<JsonObject>>();
	final List<JsonObject> smsSent = new ArrayList<JsonObject>();
	final SecureRandom random = new SecureRandom();
	final Events events = new Events(this);
	final Pbx pbx = new Pbx(this);
	final Av av = new Av(this);
	String version = "1.0.0", fileVersion = "1.0.0.0", interfaceVersion = "1.0.0", lastModTime = "01-01-2014-00:00:00";
	boolean limited;
	JsonArray avConfig = new JsonArray();
	private int seq;

	Backend(File dataFile) throws IOException {
		load(Json.parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
	}

	String nextId(String prefix) {
		return prefix + (++seq);
	}

	String token() {
		byte[] b = new byte[8];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ seed data

	private void load(JsonObject d) {
		if (d == null) {
			throw new IllegalArgumentException("data file is not a JSON object");
		}
		long now = System.currentTimeMillis();
		JsonObject s = Json.o(d, "server");
		if (s != null) {
			version = Json.str(s, "version");
			fileVersion = Json.str(s, "fileversion");
			interfaceVersion = Json.str(s, "interfaceversion");
			lastModTime = Json.str(s, "lastmodtime");
			limited = Json.bool(s, "limited", false);
		}
		avConfig = Json.a(d, "avconfig");
		for (JsonElement e : Json.a(d, "users")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.login = Json.str(o, "user").toLowerCase(Locale.ROOT);
			u.password = Json.str(o, "password");
			u.sip = Json.str(o, "sipaddress");
			u.displayName = Json.str(o, "displayname");
			u.note = Json.str(o, "note");
			u.presence = Json.str(o, "presence") == null ? "NOTABSENT" : Json.str(o, "presence");
			u.offline = Json.bool(o, "offline", false);
			u.avatar = Json.str(o, "avatar");
			for (JsonElement c : Json.a(o, "capabilities")) {
				u.caps.add(c.getAsString());
			}
			JsonObject det = Json.o(o, "details");
			if (det != null) {
				for (Map.Entry<String, JsonElement> x : det.entrySet()) {
					u.details.put(x.getKey(), x.getValue().getAsString());
				}
			}
			for (JsonElement l : Json.a(o, "lines")) {
				u.lines.add(pbx.seedLine(u, l.getAsJsonObject()));
			}
			for (JsonElement a : Json.a(o, "appointments")) {
				JsonObject ao = a.getAsJsonObject();
				long from = now + Json.num(ao, "start", 0) * 60000L;
				long to = from + Json.num(ao, "duration", 60) * 60000L;
				u.apptTimes.add(new long[] {from, to});
				u.appts.add(Json.obj("id", nextId("a"), "datefrom", Json.date(from), "dateto", Json.date(to), "category", Json.str(ao, "category"),
						"status", Json.str(ao, "status"), "subject", Json.str(ao, "subject"), "text", Json.str(ao, "text")));
			}
			users.put(u.login, u);
			Entry en = new Entry();
			en.user = u;
			en.id = "u-" + u.login;
			en.sip = u.sip;
			en.key = u.sip;
			directory.add(en);
		}
		for (JsonElement e : Json.a(d, "contacts")) {
			JsonObject o = e.getAsJsonObject();
			Entry en = new Entry();
			en.data = o;
			en.id = Json.str(o, "id");
			en.sip = Json.str(o, "sipaddress");
			en.key = en.sip != null ? en.sip : en.id + STORE;
			directory.add(en);
		}
		// Second pass: what refers to other entries.
		for (JsonElement e : Json.a(d, "users")) {
			JsonObject o = e.getAsJsonObject();
			User u = users.get(Json.str(o, "user").toLowerCase(Locale.ROOT));
			for (JsonElement f : Json.a(o, "favorites")) {
				Entry en = find(Json.str(f.getAsJsonObject(), "contact"));
				if (en != null) {
					Fav fav = new Fav();
					fav.storeId = nextId("f");
					fav.key = en.key;
					fav.rights = Json.str(f.getAsJsonObject(), "rights");
					u.favs.add(fav);
					u.rights.put(en.key, fav.rights);
				}
			}
			for (JsonElement r : Json.a(o, "requests")) {
				Entry en = find(r.getAsString());
				if (en != null) {
					u.requests.add(en.key);
				}
			}
			for (JsonElement j : Json.a(o, "journal")) {
				JsonObject jo = j.getAsJsonObject();
				long start = now + Json.num(jo, "minutes", 0) * 60000L;
				u.journal.add(journalEntry(Json.str(jo, "number"), Json.bool(jo, "outbound", false), Json.bool(jo, "read", true),
						start, start + Json.num(jo, "seconds", 0) * 1000L, "CALLTYPEPBX"));
			}
			for (JsonElement t : Json.a(o, "tasks")) {
				JsonObject to = t.getAsJsonObject();
				JsonObject task = Json.obj("id", nextId("t"), "subject", Json.str(to, "subject"), "state", Json.str(to, "state"),
						"callnumber", Json.str(to, "callnumber"), "body", Json.str(to, "body"), "reminderactive", to.has("reminder"),
						"startdate", Json.date(now + Json.num(to, "start", 0) * 60000L));
				if (to.has("reminder")) {
					task.addProperty("reminderdate", Json.date(now + Json.num(to, "reminder", 0) * 60000L));
				}
				Entry en = find(Json.str(to, "contact"));
				if (en != null) {
					task.add("contact", contactJson(en, false));
				}
				u.tasks.add(task);
			}
		}
		for (JsonElement e : Json.a(d, "chats")) {
			JsonObject o = e.getAsJsonObject();
			Chat c = new Chat();
			c.id = nextId("chat");
			c.created = now;
			for (JsonElement p : Json.a(o, "parties")) {
				c.parties.add(users.get(p.getAsString()).sip);
			}
			for (JsonElement m : Json.a(o, "messages")) {
				JsonObject mo = m.getAsJsonObject();
				User from = users.get(Json.str(mo, "from"));
				Msg msg = addMessage(c, from.sip, from.displayName, Json.str(mo, "text"), now + Json.num(mo, "minutes", 0) * 60000L);
				msg.readBy.addAll(c.parties);
			}
			c.created = c.msgs.isEmpty() ? now : c.msgs.get(0).time;
			for (JsonElement un : Json.a(o, "unread")) {
				User uu = users.get(un.getAsString());
				c.unread.add(uu.login);
				c.msgs.get(c.msgs.size() - 1).readBy.remove(uu.sip);
			}
			chats.put(c.id, c);
		}
	}

	Entry find(String ref) {
		if (ref == null) {
			return null;
		}
		for (Entry e : directory) {
			if (ref.equalsIgnoreCase(e.key) || ref.equals(e.id) || (e.user != null && ref.equalsIgnoreCase(e.user.login))) {
				return e;
			}
		}
		return null;
	}

	User userBySip(String sip) {
		for (User u : users.values()) {
			if (u.sip != null && u.sip.equalsIgnoreCase(sip)) {
				return u;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ JSON of the models

	static String contactState(String presence) {
		if ("OUTOFOFFICE".equals(presence)) {
			return "ABSENT";
		} else if ("BUSY".equals(presence)) {
			return "BUSY";
		} else if ("DONOTDISTURB".equals(presence)) {
			return "DONOTDISTURB";
		}
		return "AVAILABLE";
	}

	JsonObject stateJson(User u) {
		List<String> adds = new ArrayList<String>();
		if (u.idle) {
			adds.add("IDLE");
		}
		if (pbx.isRinging(u)) {
			adds.add("RINGING");
		}
		if (u.offline) {
			adds.add("OFFLINE");
		}
		return Json.obj("state", contactState(u.presence), "stateadditionals", adds);
	}

	private static JsonArray details(Map<String, String> map) {
		JsonArray a = new JsonArray();
		for (Map.Entry<String, String> e : map.entrySet()) {
			a.add(Json.obj("name", e.getKey(), "value", e.getValue()));
		}
		return a;
	}

	private void addAppointments(JsonObject o, User u) {
		long now = System.currentTimeMillis();
		List<JsonObject> actual = new ArrayList<JsonObject>();
		JsonObject next = null;
		long nextFrom = Long.MAX_VALUE;
		for (int i = 0; i < u.appts.size(); i++) {
			long[] t = u.apptTimes.get(i);
			if (t[0] <= now && now < t[1]) {
				actual.add(u.appts.get(i));
			} else if (t[0] > now && t[0] < nextFrom) {
				nextFrom = t[0];
				next = u.appts.get(i);
			}
		}
		o.add("actualappointments", Json.wrap("items", actual, true));
		Json.put(o, "nextappointment", next);
	}

	/** The Contact JSON of a directory entry as the given viewer sees it. */
	JsonObject contactJson(Entry e, boolean full) {
		Map<String, String> det = new LinkedHashMap<String, String>();
		det.put("entryid", e.id);
		det.put("entryiddb", e.user != null ? "DB1" : Json.bool(e.data, "federation", false) ? "DB23" : "DB2");
		det.put("entryidstore", STORE);
		String name;
		if (e.user != null) {
			det.putAll(e.user.details);
			name = e.user.displayName;
		} else {
			JsonObject dd = Json.o(e.data, "details");
			if (dd != null) {
				for (Map.Entry<String, JsonElement> x : dd.entrySet()) {
					det.put(x.getKey(), x.getValue().getAsString());
				}
			}
			name = Json.str(e.data, "displayname");
		}
		JsonObject o = Json.obj("contactdetails", details(det), "sipaddress", e.sip, "displayname", name, "sortorder", name.toLowerCase(Locale.ROOT));
		if (e.user != null) {
			User u = e.user;
			o.add("contactstate", stateJson(u));
			Json.put(o, "note", u.note);
			if (u.avatar != null) {
				o.addProperty("imageuri", "images/u-" + u.login + "/");
			}
			if (full) {
				JsonArray lines = new JsonArray();
				for (Pbx.Line l : u.lines) {
					lines.add(pbx.lineJson(l));
				}
				o.add("lines", lines);
				addAppointments(o, u);
			}
		} else if (Json.str(e.data, "state") != null) {
			o.add("contactstate", Json.obj("state", Json.str(e.data, "state"), "stateadditionals", new JsonArray()));
		}
		return o;
	}

	/** The short contact that call info carries: identity, name, company, state and image. */
	JsonObject briefContact(Entry e) {
		JsonObject full = contactJson(e, false);
		JsonArray det = new JsonArray();
		for (JsonElement d : Json.a(full, "contactdetails")) {
			if (Arrays.asList("entryid", "entryiddb", "entryidstore", "company").contains(Json.str(d.getAsJsonObject(), "name"))) {
				det.add(d);
			}
		}
		full.add("contactdetails", det);
		full.remove("note");
		return full;
	}

	/** The directory entry that has this phone number, or null. */
	Entry entryForNumber(String number) {
		String d = Json.digits(number);
		if (d.isEmpty()) {
			return null;
		}
		for (Entry e : directory) {
			if (e.user != null) {
				for (Pbx.Line l : e.user.lines) {
					if (Json.digits(l.number).equals(d) || d.equals(l.ext)) {
						return e;
					}
				}
			}
			for (String v : rawDetails(e).values()) {
				if (Json.digits(v).equals(d)) {
					return e;
				}
			}
		}
		return null;
	}

	private Map<String, String> rawDetails(Entry e) {
		if (e.user != null) {
			return e.user.details;
		}
		Map<String, String> m = new LinkedHashMap<String, String>();
		JsonObject dd = Json.o(e.data, "details");
		if (dd != null) {
			for (Map.Entry<String, JsonElement> x : dd.entrySet()) {
				if (x.getKey().startsWith("phone") || x.getKey().contains("telephonenumber") || x.getKey().startsWith("fax")) {
					m.put(x.getKey(), x.getValue().getAsString());
				}
			}
		}
		return m;
	}

	JsonObject journalEntry(String number, boolean outbound, boolean read, long start, long end, String calltype) {
		JsonObject j = Json.obj("id", nextId("j"), "phonenumber", number, "read", read, "outbound", outbound, "calltype", calltype,
				"datestart", Json.date(start), "dateend", Json.date(end), "duration", (int) ((end - start) / 1000));
		Entry e = entryForNumber(number);
		if (e != null) {
			JsonObject c = contactJson(e, false);
			JsonArray det = new JsonArray();
			det.add(Json.obj("name", "displayname", "value", Json.str(c, "displayname")));
			if (e.sip != null) {
				det.add(Json.obj("name", "sipaddress", "value", e.sip));
			}
			j.add("contactdetails", det);
		}
		return j;
	}

	void addJournal(User u, JsonObject entry) {
		u.journal.add(0, entry);
		events.push(u, "journalevents", entry);
		events.touch(u, "eventstatus");
	}

	JsonObject myPresence(User u) {
		JsonObject o = Json.obj("sipaddress", u.sip, "displayname", u.displayName, "note", u.note,
				"absentstate", Json.obj("state", u.presence, "message", u.note, "from", u.absentFrom, "to", u.absentTo),
				"contactstate", stateJson(u), "contactdetails", details(u.details), "clientcapabilities", u.caps);
		if (u.avatar != null) {
			o.addProperty("imageuri", "images/u-" + u.login + "/");
		}
		addAppointments(o, u);
		return o;
	}

	JsonObject favJson(Fav f) {
		Entry e = find(f.key);
		JsonObject o = e != null ? contactJson(e, true) : Json.copy(f.snapshot);
		o.addProperty("storeid", f.storeId);
		Json.put(o, "rights", f.rights);
		// the stand-in keeps no other contact groups: a favourite is in favourite groups only
		o.addProperty("infavoritegroupsonly", true);
		if (f.imageKey != null) {
			o.addProperty("imageuri", "images/" + f.imageKey + "/");
		}
		return o;
	}

	private JsonObject chatParties(Chat c) {
		JsonArray a = new JsonArray();
		for (String sip : c.parties) {
			User p = userBySip(sip);
			a.add(Json.obj("displayname", p != null ? p.displayName : c.names.get(sip), "sipaddress", sip));
		}
		return Json.obj("conversationparties", a);
	}

	JsonObject chatItem(Chat c, String itemtype, String state) {
		JsonObject o = Json.obj("id", c.id, "itemtype", itemtype, "state", state, "datestart", Json.date(c.created));
		o.add("conversationparties", chatParties(c).get("conversationparties"));
		return o;
	}

	JsonObject msgJson(Msg m, User viewer) {
		return Json.obj("datetimesent", Json.date(m.time), "displayname", m.name, "sipaddress", m.sip, "messageid", m.id,
				"messagebody", m.text, "state", m.readBy.contains(viewer.sip) ? "READ" : "UNREAD", "generatedmsgid", false);
	}

	private List<JsonObject> visibleMsgs(Chat c, User u) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		Integer from = c.clearedUpTo.get(u.login);
		for (int i = from == null ? 0 : from; i < c.msgs.size(); i++) {
			l.add(msgJson(c.msgs.get(i), u));
		}
		return l;
	}

	JsonObject chatWithHistory(Chat c, User u, String itemtype, String state, boolean initial) {
		JsonObject o = chatItem(c, itemtype, state);
		JsonObject w = Json.wrap("messageitems", visibleMsgs(c, u), initial);
		w.addProperty("completehistory", true);
		o.add("messages", w);
		return o;
	}

	List<Chat> chatsOf(User u) {
		List<Chat> l = new ArrayList<Chat>();
		for (Chat c : chats.values()) {
			if (c.parties.contains(u.sip) && !c.hidden.contains(u.login)) {
				l.add(c);
			}
		}
		return l;
	}

	JsonObject eventStatus(User u, boolean initial) {
		int openTasks = 0, unreadJournal = 0;
		for (JsonObject t : u.tasks) {
			if (!"DONE".equals(Json.str(t, "state"))) {
				openTasks++;
			}
		}
		for (JsonObject j : u.journal) {
			if (!Json.bool(j, "read", true)) {
				unreadJournal++;
			}
		}
		List<JsonObject> unread = new ArrayList<JsonObject>();
		for (Chat c : chatsOf(u)) {
			if (c.unread.contains(u.login)) {
				unread.add(chatItem(c, "status", "UNREAD"));
			}
		}
		return Json.obj("rightevents", u.requests.size(), "chatevents", unread.size(), "tasksevents", openTasks,
				"journalevents", unreadJournal, "chatrequests", Json.wrap("chatitems", unread, initial));
	}

	/** The initial data of one event type for a user. */
	JsonObject initial(User u, String type) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		if ("myevents".equals(type)) {
			l.add(myPresence(u));
		} else if ("favoritsevents".equals(type)) {
			for (Fav f : u.favs) {
				l.add(favJson(f));
			}
		} else if ("rightevents".equals(type)) {
			for (String k : u.requests) {
				l.add(contactJson(find(k), true));
			}
		} else if ("tasksevents".equals(type)) {
			l.addAll(u.tasks);
		} else if ("journalevents".equals(type)) {
			l.addAll(u.journal);
		} else if ("chatevents".equals(type)) {
			for (Chat c : chatsOf(u)) {
				l.add(chatWithHistory(c, u, "chat", c.unread.contains(u.login) ? "UNREAD" : "READ", true));
			}
		} else if ("lineevents".equals(type)) {
			for (Pbx.Line line : u.lines) {
				l.add(pbx.lineJson(line));
			}
		} else if ("avevents".equals(type)) {
			if (avConfig.size() > 0) {
				l.add(Json.obj("config", avConfig));
			}
		} else if ("eventstatus".equals(type)) {
			return eventStatus(u, true);
		}
		return Json.wrap(Events.listKey(type), l, true);
	}

	/** Pushes a change of user u's contact to everyone who has u as favourite. */
	void pushFavChange(User u, JsonObject delta) {
		for (User v : users.values()) {
			for (Fav f : v.favs) {
				if (u.sip != null && u.sip.equalsIgnoreCase(f.key)) {
					JsonObject item = Json.copy(delta);
					item.addProperty("sipaddress", u.sip);
					item.addProperty("storeid", f.storeId);
					events.push(v, "favoritsevents", item);
				}
			}
		}
	}

	void presenceChanged(User u) {
		events.touch(u, "myevents");
		pushFavChange(u, Json.obj("displayname", u.displayName, "contactstate", stateJson(u), "note", u.note));
	}

	// ------------------------------------------------------------------ dispatch

	Resp handle(Req r) {
		synchronized (this) {
			try {
				return route(r);
			} catch (HttpError e) {
				Resp resp = new Resp(e.status, Json.GSON.toJson(Json.obj("error", e.getMessage())).getBytes(StandardCharsets.UTF_8));
				return resp;
			}
		}
	}

	private static boolean is(Req r, String method, int size) {
		return r.method.equals(method) && r.seg.size() == size;
	}

	private Resp route(Req r) {
		List<String> s = r.seg;
		String p0 = s.isEmpty() ? "" : s.get(0);
		if (p0.equals("version") && is(r, "GET", 1)) {
			JsonObject o = Json.obj("ucserver", Json.obj("version", version), "webservice", Json.obj("version", version,
					"fileversion", fileVersion, "interfaceversion", interfaceVersion, "lastmodtime", lastModTime));
			return Resp.json(o).header("X-UCWS-Limited", String.valueOf(limited));
		}
		if (p0.equals("version") && is(r, "GET", 5) && s.get(1).equals("interface")) {
			return Resp.json(Json.obj("version", version, "interfaceversion", interfaceVersion,
					"compatible", compatible(s.get(2), s.get(3))));
		}
		if (p0.equals("images") && is(r, "GET", 2)) {
			return image(s.get(1));
		}
		User u = authenticate(r);
		r.user = u;
		if (p0.equals("config") && s.size() == 2 && s.get(1).equals("device")) {
			if (!r.method.equals("POST")) {
				throw new HttpError(405, "method not allowed");
			}
			JsonObject in = Json.parse(r.text());
			String id = "dev" + token();
			devices.put(id, u.login);
			JsonArray det = new JsonArray();
			for (JsonElement e : Json.a(in, "details")) {
				if (!"deviceid".equals(Json.str(e.getAsJsonObject(), "name"))) {
					det.add(e);
				}
			}
			det.add(Json.obj("name", "deviceid", "value", id));
			return Resp.json(Json.obj("details", det));
		}
		String device = r.header("X-DeviceID");
		if (device == null || !devices.containsKey(device)) {
			throw new HttpError(417, "unknown device id");
		}
		devices.put(device, u.login);
		if (p0.equals("me")) {
			return me(r, u);
		} else if (p0.equals("events")) {
			return events.route(r, u, device);
		} else if (p0.equals("favorites")) {
			return favorites(r, u);
		} else if (p0.equals("contacts") && is(r, "GET", 1)) {
			return search(r);
		} else if (p0.equals("chats")) {
			return chats(r, u);
		} else if (p0.equals("tasks")) {
			return tasks(r, u);
		} else if (p0.equals("journal")) {
			return journal(r, u);
		} else if (p0.equals("avcall") && s.size() >= 3) {
			return av.route(r, u, device);
		}
		throw new HttpError(404, "no such resource");
	}

	boolean compatible(String major, String minor) {
		String[] own = interfaceVersion.split("\\.");
		try {
			return own[0].equals(major) && Integer.parseInt(own[1]) >= Integer.parseInt(minor);
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Checks the "@13==" Basic authorization of the request against the users. */
	private User authenticate(Req r) {
		String h = r.header("Authorization");
		String[] up = null;
		if (h != null && h.startsWith("Basic ")) {
			try {
				String outer = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
				String mode = outer.length() >= 5 ? outer.substring(0, 5) : "";
				String inner = outer.substring(Math.min(5, outer.length()));
				if (mode.equals("@13==")) {
					inner = StandInClient.rot13(inner);
				} else if (mode.equals("@01==")) {
					inner = new StringBuilder(inner).reverse().toString();
				} else if (!mode.equals("@00==")) {
					inner = null;
				}
				if (inner != null) {
					String plain = new String(Base64.getDecoder().decode(inner), StandardCharsets.UTF_8);
					int i = plain.indexOf(':');
					up = i < 0 ? null : new String[] {plain.substring(0, i), plain.substring(i + 1)};
				}
			} catch (IllegalArgumentException e) {
				up = null;
			}
		}
		User u = up == null ? null : users.get(up[0].toLowerCase(Locale.ROOT));
		if (u == null || !u.password.equals(up[1])) {
			throw new HttpError(401, "invalid credentials");
		}
		return u;
	}

	// ------------------------------------------------------------------ me/

	private Resp me(Req r, User u) {
		List<String> s = r.seg;
		if (is(r, "GET", 1)) {
			return Resp.json(myPresence(u));
		}
		String p1 = s.size() > 1 ? s.get(1) : "";
		if (p1.equals("presence") && is(r, "PUT", 2)) {
			JsonObject b = r.json();
			String state = Json.str(b, "state");
			if ("IDLE".equals(state) || "IDLERESET".equals(state)) {
				u.idle = "IDLE".equals(state);
			} else if (Arrays.asList("NOTABSENT", "OUTOFOFFICE", "BUSY", "DONOTDISTURB").contains(state)) {
				u.presence = state;
				if (b.has("message")) {
					u.note = Json.str(b, "message");
				}
				u.absentFrom = Json.str(b, "from");
				u.absentTo = Json.str(b, "to");
			} else {
				throw new HttpError(400, "unknown state " + state);
			}
			presenceChanged(u);
			return Resp.empty(200);
		}
		if (p1.equals("appointments") && is(r, "GET", 2)) {
			return Resp.json(Json.wrap("items", u.appts, true));
		}
		if (p1.equals("capabilities") && is(r, "PUT", 3)) {
			u.avCaps = r.json();
			return Resp.empty(200);
		}
		if (p1.equals("line") && s.size() >= 3) {
			Pbx.Line l = pbx.line(u, s.get(2));
			if (is(r, "PUT", 3)) {
				return pbx.putLine(l, r.json());
			} else if (s.size() >= 4 && s.get(3).equals("call")) {
				if (is(r, "POST", 4)) {
					return pbx.makeCall(u, s.get(2), r.json());
				} else if (is(r, "PUT", 5)) {
					return pbx.control(l, s.get(4), r.json());
				} else if (is(r, "DELETE", 5)) {
					return pbx.hangup(l, s.get(4));
				}
			} else if (s.size() == 4 && s.get(3).equals("sms") && r.method.equals("POST")) {
				JsonObject b = r.json();
				boolean ok = Json.dialable(Json.str(b, "callnumber")) != null && Json.str(b, "message") != null
						&& !Json.str(b, "message").isEmpty();
				if (ok) {
					b.addProperty("line", l.id);
					smsSent.add(b);
				}
				return Resp.json(Json.obj("status", ok ? "OK" : "ERROR"));
			}
		}
		throw new HttpError(404, "no such resource");
	}

	// ------------------------------------------------------------------ favorites/

	private static String keyOf(JsonObject c) {
		String sip = Json.str(c, "sipaddress");
		if (sip != null && !sip.isEmpty()) {
			return sip;
		}
		String id = null, store = null;
		for (JsonElement e : Json.a(c, "contactdetails")) {
			String n = Json.str(e.getAsJsonObject(), "name");
			if ("entryid".equals(n)) {
				id = Json.str(e.getAsJsonObject(), "value");
			} else if ("entryidstore".equals(n)) {
				store = Json.str(e.getAsJsonObject(), "value");
			}
		}
		return id == null ? null : id + (store == null ? "" : store);
	}

	private Fav fav(User u, String storeIdOrKey) {
		for (Fav f : u.favs) {
			if (f.storeId.equals(storeIdOrKey) || f.key.equalsIgnoreCase(storeIdOrKey)) {
				return f;
			}
		}
		return null;
	}

	/** Removes a pending request of u from key, if there is one, and tells u's sessions. */
	private void answerRequest(User u, String key, String right) {
		u.rights.put(key, right);
		for (int i = 0; i < u.requests.size(); i++) {
			if (u.requests.get(i).equalsIgnoreCase(key)) {
				JsonObject gone = contactJson(find(u.requests.remove(i)), false);
				gone.addProperty("eventreason", "DELETE");
				events.push(u, "rightevents", gone);
				events.touch(u, "eventstatus");
				return;
			}
		}
	}

	private Resp favorites(Req r, User u) {
		List<String> s = r.seg;
		if (is(r, "GET", 1)) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Fav f : u.favs) {
				l.add(favJson(f));
			}
			return Resp.json(Json.wrap("contacts", l, true));
		}
		if (is(r, "POST", 1)) {
			JsonObject c = r.json();
			String key = keyOf(c);
			if (key == null) {
				throw new HttpError(400, "contact has neither sipaddress nor entryid");
			}
			Entry e = find(key);
			if (e != null) {
				key = e.key;
			}
			if (fav(u, key) != null) {
				throw new HttpError(409, "already a favourite");
			}
			Fav f = new Fav();
			f.storeId = nextId("f");
			f.key = key;
			f.rights = Json.str(c, "rights") != null ? Json.str(c, "rights") : "PUBLIC";
			if (e == null) {
				f.snapshot = Json.copy(c);
				f.snapshot.remove("storeid");
			}
			u.favs.add(f);
			answerRequest(u, key, f.rights);
			User other = e == null ? null : e.user;
			if (other != null && other != u && !other.rights.containsKey(u.sip) && !other.requests.contains(u.sip)) {
				other.requests.add(u.sip);
				events.push(other, "rightevents", contactJson(find(u.sip), true));
				events.touch(other, "eventstatus");
			}
			JsonObject out = favJson(f);
			events.push(u, "favoritsevents", out);
			return Resp.json(out);
		}
		if (s.size() >= 2 && s.get(1).equals("requests")) {
			if (is(r, "GET", 2)) {
				return Resp.json(initial(u, "rightevents"));
			} else if (is(r, "POST", 2)) {
				JsonObject b = r.json();
				JsonArray items = b.has("contactitems") ? Json.a(b, "contactitems") : new JsonArray();
				if (!b.has("contactitems")) {
					items.add(b);
				}
				for (JsonElement e : items) {
					JsonObject c = e.getAsJsonObject();
					String key = keyOf(c);
					if (key == null) {
						throw new HttpError(400, "contact has neither sipaddress nor entryid");
					}
					String right = Json.str(c, "rights") != null ? Json.str(c, "rights") : "PUBLIC";
					answerRequest(u, key, right);
					Fav f = fav(u, key);
					if (f != null && Json.str(c, "rights") != null) {
						f.rights = right;
						events.push(u, "favoritsevents", favJson(f));
					}
				}
				return Resp.empty(200);
			}
		}
		Fav f = s.size() >= 2 ? fav(u, s.get(1)) : null;
		if (f == null) {
			throw new HttpError(404, "no such favourite");
		}
		if (is(r, "PUT", 2)) {
			JsonObject c = r.json();
			if (Json.str(c, "rights") != null) {
				f.rights = Json.str(c, "rights");
				u.rights.put(f.key, f.rights);
			}
			if (f.snapshot != null && Json.str(c, "displayname") != null) {
				f.snapshot.addProperty("displayname", Json.str(c, "displayname"));
			}
			events.push(u, "favoritsevents", favJson(f));
			return Resp.empty(200);
		}
		if (is(r, "DELETE", 2)) {
			JsonObject gone = favJson(f);
			u.favs.remove(f);
			gone.addProperty("eventreason", "DELETE");
			events.push(u, "favoritsevents", gone);
			return Resp.empty(200);
		}
		if (is(r, "POST", 3) && s.get(2).equals("image")) {
			byte[] png = r.body;
			JsonObject b = Json.parse(r.text());
			if (b != null && Json.str(b, "imagedata") != null) {
				png = Base64.getMimeDecoder().decode(Json.str(b, "imagedata"));
			}
			if (png.length < 8 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
				throw new HttpError(400, "not a PNG image");
			}
			f.imageKey = "fav-" + token();
			images.put(f.imageKey, png);
			events.push(u, "favoritsevents", favJson(f));
			return Resp.empty(200);
		}
		throw new HttpError(405, "method not allowed");
	}

	// ------------------------------------------------------------------ contacts/ (directory search)

	private Resp search(Req r) {
		String text = r.query.get("search");
		String etag = r.header("X-ETag");
		List<JsonObject> result = etag == null ? null : searches.get(etag);
		if (result == null) {
			result = new ArrayList<JsonObject>();
			String[] words = text == null ? new String[0] : text.toLowerCase(Locale.ROOT).trim().split("\\s+");
			TreeMap<String, JsonObject> sorted = new TreeMap<String, JsonObject>();
			for (Entry e : directory) {
				JsonObject c = contactJson(e, true);
				StringBuilder hay = new StringBuilder(Json.str(c, "displayname")).append(' ');
				Map<String, String> det = e.user != null ? e.user.details : new HashMap<String, String>();
				if (e.user == null && Json.o(e.data, "details") != null) {
					for (Map.Entry<String, JsonElement> x : Json.o(e.data, "details").entrySet()) {
						det.put(x.getKey(), x.getValue().getAsString());
					}
				}
				hay.append(det.get("company")).append(' ');
				StringBuilder nums = new StringBuilder();
				for (String n : rawDetails(e).values()) {
					nums.append(' ').append(Json.digits(n));
				}
				if (e.user != null) {
					for (Pbx.Line l : e.user.lines) {
						nums.append(' ').append(Json.digits(l.number)).append(' ').append(l.ext);
					}
				}
				boolean all = true;
				for (String w : words) {
					String wd = Json.digits(w);
					boolean numeric = !wd.isEmpty() && wd.length() == w.replaceAll("[\\s+\\-/()]", "").length();
					if (!w.isEmpty() && !hay.toString().toLowerCase(Locale.ROOT).contains(w) && !(numeric && nums.toString().contains(wd))) {
						all = false;
					}
				}
				if (all) {
					sorted.put(Json.str(c, "sortorder") + "\u0000" + e.id, c);
				}
			}
			result.addAll(sorted.values());
			etag = "q" + token();
			searches.put(etag, result);
			if (searches.size() > 50) {
				searches.remove(searches.keySet().iterator().next());
			}
		}
		int from = parseInt(r.query.get("from"), 0), to = parseInt(r.query.get("to"), result.size());
		List<JsonObject> page = new ArrayList<JsonObject>();
		for (int i = Math.max(0, from); i < Math.min(to, result.size()); i++) {
			page.add(result.get(i));
		}
		return Resp.json(Json.wrap("contactitems", page, from <= 0)).header("X-ETag", etag);
	}

	static int parseInt(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// ------------------------------------------------------------------ chats/

	Msg addMessage(Chat c, String sip, String name, String text, long time) {
		Msg m = new Msg();
		m.id = nextId("m");
		m.sip = sip;
		m.name = name;
		m.text = text;
		m.time = time;
		m.readBy.add(sip);
		c.msgs.add(m);
		return m;
	}

	private Chat chat(User u, String id) {
		Chat c = chats.get(id);
		if (c == null || !c.parties.contains(u.sip)) {
			throw new HttpError(404, "no such chat");
		}
		return c;
	}

	/** Pushes a chat item to every party that is a user here (except the one given). */
	private void pushChat(Chat c, User except, JsonObject item) {
		for (String sip : c.parties) {
			User p = userBySip(sip);
			if (p != null && p != except) {
				events.push(p, "chatevents", item);
			}
		}
	}

	private Resp chats(Req r, User u) {
		List<String> s = r.seg;
		if (is(r, "GET", 1) || (is(r, "GET", 2) && s.get(1).equals("history"))) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Chat c : chatsOf(u)) {
				l.add(chatWithHistory(c, u, "history", c.unread.contains(u.login) ? "UNREAD" : "READ", true));
			}
			return Resp.json(Json.wrap("chatitems", l, true));
		}
		if (is(r, "POST", 1)) {
			JsonObject b = r.json();
			String sip = Json.str(b, "sipaddress");
			if (sip == null || sip.isEmpty() || sip.equalsIgnoreCase(u.sip)) {
				throw new HttpError(400, "a chat needs a partner's sipaddress");
			}
			User p = userBySip(sip);
			Chat c = null;
			for (Chat x : chats.values()) {
				if (x.parties.size() == 2 && x.parties.contains(u.sip) && (x.parties.contains(sip) || (p != null && x.parties.contains(p.sip)))) {
					c = x;
				}
			}
			if (c == null) {
				c = new Chat();
				c.id = nextId("chat");
				c.created = System.currentTimeMillis();
				c.parties.add(u.sip);
				c.parties.add(p != null ? p.sip : sip);
				c.names.put(sip, Json.str(b, "displayname"));
				chats.put(c.id, c);
			}
			c.hidden.clear();
			JsonObject item = chatItem(c, "status", "CREATE");
			pushChat(c, null, item);
			return Resp.json(item);
		}
		Chat c = s.size() >= 2 ? chat(u, s.get(1)) : null;
		if (c == null) {
			throw new HttpError(404, "no such chat");
		}
		if ((is(r, "PUT", 3) && s.get(2).equals("state")) || is(r, "PUT", 2)) {
			String state = Json.str(r.json(), "state");
			if (state == null) {
				throw new HttpError(400, "state missing");
			}
			chatState(c, u, state);
			return Resp.json(chatItem(c, "status", state));
		}
		if (is(r, "DELETE", 2)) {
			chatState(c, u, "LEAVE");
			return Resp.empty(200);
		}
		if (is(r, "POST", 3) && s.get(2).equals("message")) {
			String text = Json.str(r.json(), "messagebody");
			if (text == null || text.isEmpty()) {
				throw new HttpError(400, "empty message");
			}
			Msg m = addMessage(c, u.sip, u.displayName, text, System.currentTimeMillis());
			for (String sip : c.parties) {
				User p = userBySip(sip);
				if (p == null) {
					continue;
				}
				c.hidden.remove(p.login);
				if (p != u) {
					c.unread.add(p.login);
				}
				JsonObject item = chatItem(c, "message", p == u ? "READ" : "UNREAD");
				JsonObject w = Json.wrap("messageitems", Arrays.asList(msgJson(m, p)), false);
				w.addProperty("completehistory", false);
				item.add("messages", w);
				events.push(p, "chatevents", item);
				events.touch(p, "eventstatus");
			}
			return Resp.json(msgJson(m, u));
		}
		if (is(r, "PUT", 4) && s.get(2).equals("message")) {
			for (Msg m : c.msgs) {
				if (m.id.equals(s.get(3))) {
					m.readBy.add(u.sip);
					boolean all = true;
					for (Msg x : c.msgs) {
						all &= x.readBy.contains(u.sip);
					}
					if (all && c.unread.remove(u.login)) {
						events.touch(u, "eventstatus");
					}
					return Resp.json(msgJson(m, u));
				}
			}
			throw new HttpError(404, "no such message");
		}
		if (s.size() == 3 && s.get(2).equals("history")) {
			if (r.method.equals("GET")) {
				return Resp.json(Json.wrap("chatitems", Arrays.asList(chatWithHistory(c, u, "history", "READ", true)), true));
			} else if (r.method.equals("DELETE")) {
				chatState(c, u, "CONVERSATIONSDELETE");
				return Resp.empty(200);
			} else if (r.method.equals("PUT")) {
				return Resp.empty(200);
			}
		}
		throw new HttpError(405, "method not allowed");
	}

	private void chatState(Chat c, User u, String state) {
		if (state.equals("ENTER") || state.equals("LEAVE") || state.equals("LEAVE_AUTOMATED")) {
			boolean enter = state.equals("ENTER");
			if (enter ? c.entered.add(u.login) : c.entered.remove(u.login)) {
				JsonObject item = chatItem(c, "status", enter ? "ENTER" : "LEAVE");
				item.addProperty("statedesc", u.displayName + (enter ? " entered the chat." : " left the chat."));
				pushChat(c, u, item);
			}
		} else if (state.equals("CONVERSATIONSGET")) {
			events.push(u, "chatevents", chatWithHistory(c, u, "message", c.unread.contains(u.login) ? "UNREAD" : "READ", false));
			if (!c.entered.contains(u.login)) {
				// the conversation is open on the server again: the client answers with ENTER
				events.push(u, "chatevents", chatItem(c, "status", "CREATE"));
			}
		} else if (state.equals("CONVERSATIONSREAD") || state.equals("READ")) {
			for (Msg m : c.msgs) {
				m.readBy.add(u.sip);
			}
			c.unread.remove(u.login);
			events.push(u, "chatevents", chatItem(c, "status", "CONVERSATIONSREAD"));
			events.touch(u, "eventstatus");
		} else if (state.equals("CONVERSATIONSUNREAD") || state.equals("UNREAD")) {
			c.unread.add(u.login);
			events.push(u, "chatevents", chatItem(c, "status", "CONVERSATIONSUNREAD"));
			events.touch(u, "eventstatus");
		} else if (state.equals("CONVERSATIONSDELETE") || state.equals("DELETE")) {
			c.clearedUpTo.put(u.login, c.msgs.size());
			c.hidden.add(u.login);
			c.unread.remove(u.login);
			c.entered.remove(u.login);
			events.push(u, "chatevents", chatItem(c, "status", "CONVERSATIONSDELETE"));
			events.touch(u, "eventstatus");
		}
	}

	// ------------------------------------------------------------------ tasks/ and journal/

	private static JsonObject byId(List<JsonObject> list, String id) {
		for (JsonObject o : list) {
			if (id.equals(Json.str(o, "id"))) {
				return o;
			}
		}
		throw new HttpError(404, "no such item");
	}

	private void needCap(User u, String cap) {
		if (!u.caps.contains(cap)) {
			throw new HttpError(403, "missing capability " + cap);
		}
	}

	private static final List<String> TASK_STATES = Arrays.asList("WAITING_FOR_OTHERS", "DEFERRED", "DONE", "IN_PROGRESS", "NOT_STARTED");

	private Resp tasks(Req r, User u) {
		if (is(r, "GET", 1)) {
			return Resp.json(Json.wrap("tasks", u.tasks, true));
		}
		JsonObject t = r.seg.size() == 2 ? byId(u.tasks, r.seg.get(1)) : null;
		if (t != null && r.method.equals("PUT")) {
			needCap(u, "TASK_PROCESS_ALLOW");
			JsonObject b = r.json();
			if (b.has("state") && !TASK_STATES.contains(Json.str(b, "state"))) {
				throw new HttpError(400, "unknown task state");
			}
			for (String k : Arrays.asList("subject", "state", "callnumber", "body", "reminderactive", "reminderdate", "startdate")) {
				if (b.has(k) && !b.get(k).isJsonNull()) {
					t.add(k, b.get(k));
				}
			}
			events.push(u, "tasksevents", t);
			events.touch(u, "eventstatus");
			return Resp.empty(200);
		}
		if (t != null && r.method.equals("DELETE")) {
			needCap(u, "TASK_DELETE_ALLOW");
			u.tasks.remove(t);
			events.push(u, "tasksevents", Json.obj("id", Json.str(t, "id"), "eventreason", "DELETE"));
			events.touch(u, "eventstatus");
			return Resp.empty(200);
		}
		throw new HttpError(405, "method not allowed");
	}

	private Resp journal(Req r, User u) {
		if (is(r, "GET", 1)) {
			int from = parseInt(r.query.get("from"), 0), to = parseInt(r.query.get("to"), u.journal.size());
			List<JsonObject> page = new ArrayList<JsonObject>();
			for (int i = Math.max(0, from); i < Math.min(to, u.journal.size()); i++) {
				page.add(u.journal.get(i));
			}
			return Resp.json(Json.wrap("journalentry", page, true));
		}
		JsonObject j = r.seg.size() == 2 ? byId(u.journal, r.seg.get(1)) : null;
		if (j != null && r.method.equals("PUT")) {
			JsonObject b = r.json();
			if (b.has("read")) {
				j.addProperty("read", Json.bool(b, "read", true));
			}
			events.push(u, "journalevents", j);
			events.touch(u, "eventstatus");
			return Resp.empty(200);
		}
		if (j != null && r.method.equals("DELETE")) {
			needCap(u, "JOURNAL_DELETE_ALLOWED");
			u.journal.remove(j);
			events.push(u, "journalevents", Json.obj("id", Json.str(j, "id"), "read", Json.bool(j, "read", true), "eventreason", "DELETE"));
			events.touch(u, "eventstatus");
			return Resp.empty(200);
		}
		throw new HttpError(405, "method not allowed");
	}

	// ------------------------------------------------------------------ images/

	private Resp image(String key) {
		byte[] png = images.get(key);
		if (png == null && key.startsWith("u-")) {
			User u = users.get(key.substring(2));
			if (u != null && u.avatar != null) {
				png = avatar(Integer.parseInt(u.avatar, 16));
				images.put(key, png);
			}
		}
		if (png == null) {
			throw new HttpError(404, "no such image");
		}
		Resp r = new Resp(200, png);
		r.type = "image/png";
		return r;
	}

	/** A 64x64 PNG: a disc of the given colour on white. */
	static byte[] avatar(int rgb) {
		int n = 64;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < n; y++) {
			raw.write(0);
			for (int x = 0; x < n; x++) {
				double dx = x - n / 2 + 0.5, dy = y - n / 2 + 0.5;
				int c = dx * dx + dy * dy < (n / 2 - 2) * (n / 2 - 2) ? rgb : 0xffffff;
				raw.write(c >> 16);
				raw.write((c >> 8) & 0xff);
				raw.write(c & 0xff);
			}
		}
		Deflater def = new Deflater();
		def.setInput(raw.toByteArray());
		def.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!def.finished()) {
			z.write(buf, 0, def.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
		chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 2, 0, 0, 0});
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(out, data.length);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write((v >>> 16) & 0xff);
		out.write((v >>> 8) & 0xff);
		out.write(v & 0xff);
	}
}
