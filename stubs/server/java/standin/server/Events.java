/*
 * Part of the stand-in for the communications server (stubs/server): the event sessions
 * (POST/PUT/GET/DELETE events/...). A poll without the session's current X-ETag gets initial data
 * for every subscribed type at once; a poll with it gets the queued changes, or is held until
 * changes come or the (capped) timeout runs out, then answered 304.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Events {
	static final List<String> TYPES = Arrays.asList("eventstatus", "myevents", "favoritsevents", "rightevents", "tasksevents",
			"chatevents", "journalevents", "lineevents", "avevents");
	static final String NO_INITIAL = "[SendNoInitialDatas]";

	static final class Session {
		String id, etag, device;
		Backend.User user;
		Set<String> types = new LinkedHashSet<String>(), noInitial = new LinkedHashSet<String>();
		Set<String> initial = new LinkedHashSet<String>(), dirty = new LinkedHashSet<String>();
		Map<String, List<JsonElement>> pending = new LinkedHashMap<String, List<JsonElement>>();
		int delivered, pollGen, polling;
		long lastSeen = System.currentTimeMillis();
	}

	/** A session that nobody polled for this long is dropped (its client is gone). */
	static final long STALE_MILLIS = 10 * 60 * 1000L;

	final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	int maxHoldSeconds = 60;
	private final Backend b;

	Events(Backend b) {
		this.b = b;
	}

	static String listKey(String type) {
		if (type.equals("myevents")) {
			return "me";
		} else if (type.equals("favoritsevents")) {
			return "contacts";
		} else if (type.equals("rightevents")) {
			return "contactitems";
		} else if (type.equals("journalevents")) {
			return "journalentry";
		} else if (type.equals("tasksevents")) {
			return "tasks";
		} else if (type.equals("chatevents")) {
			return "chatitems";
		}
		return "items";
	}

	private Iterable<Session> live() {
		long now = System.currentTimeMillis();
		for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
			Session s = it.next();
			if (s.polling == 0 && now - s.lastSeen > STALE_MILLIS) {
				it.remove();
			}
		}
		return sessions.values();
	}

	/** Queues one changed item for every session of u that subscribed the type. */
	void push(Backend.User u, String type, JsonElement item) {
		for (Session s : live()) {
			if (s.user == u && s.types.contains(type)) {
				List<JsonElement> l = s.pending.get(type);
				if (l == null) {
					s.pending.put(type, l = new ArrayList<JsonElement>());
				}
				l.add(item.deepCopy());
			}
		}
		b.notifyAll();
	}

	/** Marks a type whose whole current state is sent with the next delivery (myevents, eventstatus). */
	void touch(Backend.User u, String type) {
		for (Session s : live()) {
			if (s.user == u && s.types.contains(type)) {
				s.dirty.add(type);
			}
		}
		b.notifyAll();
	}

	/** Waits, up to millis, until every session has fetched its changes and holds its next poll (b locked). */
	void awaitFetched(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			boolean fetched = true;
			for (Session s : live()) {
				fetched &= s.pending.isEmpty() && s.dirty.isEmpty() && s.polling > 0;
			}
			if (fetched) {
				return;
			}
			try {
				b.wait(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	boolean subscribed(Backend.User u, String type) {
		for (Session s : live()) {
			if (s.user == u && s.types.contains(type)) {
				return true;
			}
		}
		return false;
	}

	int count(Backend.User u) {
		int n = 0;
		for (Session s : live()) {
			n += s.user == u ? 1 : 0;
		}
		return n;
	}

	private void setTypes(Session s, JsonElement body) {
		if (body == null || !body.isJsonArray()) {
			throw new Backend.HttpError(400, "body must be an array of event types");
		}
		Set<String> types = new LinkedHashSet<String>();
		Set<String> noInitial = new LinkedHashSet<String>();
		for (JsonElement e : body.getAsJsonArray()) {
			String t = e.getAsString();
			boolean quiet = t.endsWith(NO_INITIAL);
			t = quiet ? t.substring(0, t.length() - NO_INITIAL.length()) : t;
			if (TYPES.contains(t)) {
				types.add(t);
				if (quiet) {
					noInitial.add(t);
				}
			}
		}
		for (String t : types) {
			if (s.etag != null && !s.types.contains(t) && !noInitial.contains(t)) {
				s.initial.add(t);
			}
		}
		s.pending.keySet().retainAll(types);
		s.initial.retainAll(types);
		s.dirty.retainAll(types);
		s.types = types;
		s.noInitial = noInitial;
		b.notifyAll();
	}

	Backend.Resp route(Backend.Req r, Backend.User u, String device) {
		List<String> seg = r.seg;
		if (seg.size() == 1 && r.method.equals("POST")) {
			Session s = new Session();
			s.id = "S" + b.token();
			s.user = u;
			s.device = device;
			setTypes(s, parseArray(r.text()));
			sessions.put(s.id, s);
			return Backend.Resp.json(Json.obj("id", s.id));
		}
		Session s = seg.size() == 2 ? sessions.get(seg.get(1)) : null;
		if (s == null || s.user != u) {
			throw new Backend.HttpError(404, "no such event session");
		}
		s.lastSeen = System.currentTimeMillis();
		if (r.method.equals("PUT")) {
			setTypes(s, parseArray(r.text()));
			return Backend.Resp.json(Json.obj("id", s.id));
		} else if (r.method.equals("DELETE")) {
			sessions.remove(s.id);
			b.notifyAll();
			return Backend.Resp.empty(200);
		} else if (r.method.equals("GET")) {
			s.polling++;
			try {
				return poll(s, r);
			} finally {
				s.polling--;
				s.lastSeen = System.currentTimeMillis();
			}
		}
		throw new Backend.HttpError(405, "method not allowed");
	}

	private static JsonElement parseArray(String text) {
		try {
			return Json.GSON.fromJson(text, JsonElement.class);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private Backend.Resp poll(Session s, Backend.Req r) {
		String etag = r.header("X-ETag");
		int gen = ++s.pollGen;
		if (etag == null || !etag.equals(s.etag)) {
			return deliver(s, true);
		}
		long hold = Math.max(0, Math.min(Backend.parseInt(r.query.get("timeout"), 60), maxHoldSeconds)) * 1000L;
		long end = System.currentTimeMillis() + hold;
		while (true) {
			if (sessions.get(s.id) != s) {
				throw new Backend.HttpError(404, "event session ended");
			}
			if (!s.pending.isEmpty() || !s.dirty.isEmpty() || !s.initial.isEmpty()) {
				return deliver(s, false);
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0 || gen != s.pollGen) {
				return Backend.Resp.empty(304).header("X-ETag", s.etag);
			}
			try {
				b.wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return Backend.Resp.empty(304).header("X-ETag", s.etag);
			}
		}
	}

	private Backend.Resp deliver(Session s, boolean all) {
		JsonObject ev = new JsonObject();
		Set<String> initial = all ? new LinkedHashSet<String>(s.types) : s.initial;
		if (all) {
			initial.removeAll(s.noInitial);
		}
		for (String t : initial) {
			ev.add(t, b.initial(s.user, t));
		}
		for (Iterator<Map.Entry<String, List<JsonElement>>> it = s.pending.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, List<JsonElement>> e = it.next();
			if (!initial.contains(e.getKey())) {
				JsonArray a = new JsonArray();
				for (JsonElement x : e.getValue()) {
					a.add(x);
				}
				ev.add(e.getKey(), Json.obj("count", a.size(), "initialdata", false, listKey(e.getKey()), a));
			}
		}
		for (String t : s.dirty) {
			if (!initial.contains(t)) {
				ev.add(t, t.equals("eventstatus") ? b.eventStatus(s.user, false)
						: Json.wrap(listKey(t), Arrays.asList(b.myPresence(s.user)), false));
			}
		}
		s.pending.clear();
		s.dirty.clear();
		s.initial.clear();
		s.etag = s.id + "-" + (++s.delivered);
		return Backend.Resp.json(Json.obj("events", ev)).header("X-ETag", s.etag);
	}
}
