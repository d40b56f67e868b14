/*
 * Part of the stand-in for the communications server (stubs/server): stands in for the PBX behind
 * it. Lines with do-not-disturb, forwarding and remote office; calls placed on the lines (make call,
 * answer, hold, unhold, digits, hang up), internal calls ringing on the called user's line, calls
 * from and to the outside world (driven by tests, or answered after a delay), a journal entry for
 * every ended call; every change is pushed as lineevents (and to favourites).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

final class Pbx {
	static final class Line {
		String id, number, ext, name, type, roDest;
		boolean dnd, ro;
		Map<String, String> forward = new LinkedHashMap<String, String>();
		Backend.User owner;
		List<Call> calls = new ArrayList<Call>();
	}

	static final class Call {
		String cid, number, state, reason;
		Line line;
		Call peer;
		boolean outbound, internal, answered;
		long start;
		StringBuilder digits = new StringBuilder();
	}

	static final List<String> FORWARD_TYPES = Arrays.asList("IMMEDIATE", "BUSY", "NOANSWER");

	final Map<String, Call> calls = new LinkedHashMap<String, Call>();
	long externalAnswerMillis = 2000;
	private final Backend b;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "standin-pbx");
			t.setDaemon(true);
			return t;
		}
	});

	Pbx(Backend b) {
		this.b = b;
	}

	void stop() {
		timer.shutdownNow();
	}

	Line seedLine(Backend.User u, JsonObject o) {
		Line l = new Line();
		l.owner = u;
		l.id = Json.str(o, "id");
		l.number = Json.str(o, "number");
		l.ext = Json.str(o, "extension");
		l.name = Json.str(o, "name");
		l.type = Json.str(o, "linetype") == null ? "PRIMARY" : Json.str(o, "linetype");
		l.dnd = Json.bool(o, "dnd", false);
		for (JsonElement f : Json.a(o, "forward")) {
			l.forward.put(Json.str(f.getAsJsonObject(), "type"), Json.str(f.getAsJsonObject(), "destination"));
		}
		return l;
	}

	Line line(Backend.User u, String id) {
		for (Line l : u.lines) {
			if (l.id.equals(id)) {
				return l;
			}
		}
		throw new Backend.HttpError(404, "no such line");
	}

	Line lineByNumber(String number) {
		String d = Json.digits(number);
		for (Backend.User u : b.users.values()) {
			for (Line l : u.lines) {
				if (!d.isEmpty() && (Json.digits(l.number).equals(d) || d.equals(l.ext))) {
					return l;
				}
			}
		}
		return null;
	}

	boolean isRinging(Backend.User u) {
		for (Line l : u.lines) {
			for (Call c : l.calls) {
				if ("OFFERING".equals(c.state)) {
					return true;
				}
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ JSON

	static List<String> features(Call c) {
		if ("OFFERING".equals(c.state)) {
			return Arrays.asList("ANSWER", "HANGUP");
		} else if ("CONNECTED".equals(c.state)) {
			return Arrays.asList("HANGUP", "HOLD", "DIALDIGITS");
		} else if ("HOLD".equals(c.state)) {
			return Arrays.asList("HANGUP", "UNHOLD");
		} else if ("DESTROYED".equals(c.state)) {
			return new ArrayList<String>();
		}
		return Arrays.asList("HANGUP");
	}

	JsonObject callJson(Call c) {
		JsonObject o = Json.obj("callstate", c.state, "connectionid", c.cid, "currentnumbersc", c.number, "callfeatures", features(c),
				"outbound", c.outbound, "internalcall", c.internal, "privatecall", false, "disconnectedreason", c.reason);
		Backend.Entry e = b.entryForNumber(c.number);
		if (e != null) {
			o.add("contact", b.briefContact(e));
		}
		return o;
	}

	private JsonArray forwardJson(Line l) {
		JsonArray a = new JsonArray();
		for (Map.Entry<String, String> f : l.forward.entrySet()) {
			a.add(Json.obj("type", f.getKey(), "destination", f.getValue()));
		}
		return a;
	}

	JsonObject lineJson(Line l) {
		JsonArray calls = new JsonArray();
		for (Call c : l.calls) {
			calls.add(callJson(c));
		}
		return Json.obj("id", l.id, "number", l.number, "linetype", l.type, "name", l.name, "linestate", "OPEN",
				"linefeatures", Json.obj("makeCall", "true", "donotdisturbe", "true"), "forwardfeatures", FORWARD_TYPES,
				"callinfo", calls, "dnd", l.dnd, "forward", forwardJson(l),
				"remoteoffice", Json.obj("enabled", l.ro, "destination", l.roDest));
	}

	/** Tells the line's owner and everyone who has the owner as favourite. */
	private void lineChanged(Line l, JsonObject delta) {
		b.events.push(l.owner, "lineevents", delta);
		JsonArray lines = new JsonArray();
		lines.add(delta);
		b.pushFavChange(l.owner, Json.obj("contactstate", b.stateJson(l.owner), "lines", lines));
	}

	private void changed(Call c) {
		JsonArray a = new JsonArray();
		a.add(callJson(c));
		lineChanged(c.line, Json.obj("id", c.line.id, "callinfo", a));
	}

	// ------------------------------------------------------------------ line settings

	Backend.Resp putLine(Line l, JsonObject body) {
		if (body.has("dnd")) {
			l.dnd = Json.bool(body, "dnd", false);
		}
		JsonObject ro = Json.o(body, "remoteoffice");
		if (ro != null) {
			boolean on = Json.bool(ro, "enabled", false);
			String dest = Json.str(ro, "destination");
			if (on && Json.dialable(dest) == null) {
				throw new Backend.HttpError(400, "remote office needs a dialable destination");
			}
			l.ro = on;
			l.roDest = on ? dest : l.roDest;
		}
		Map<String, String> forward = new LinkedHashMap<String, String>();
		if (body.has("forward")) {
			for (JsonElement f : Json.a(body, "forward")) {
				JsonObject fo = f.getAsJsonObject();
				if ("DELETE".equals(Json.str(fo, "callforwardstate"))) {
					continue;
				}
				String type = Json.str(fo, "type") == null ? "IMMEDIATE" : Json.str(fo, "type");
				if (!FORWARD_TYPES.contains(type) || Json.dialable(Json.str(fo, "destination")) == null) {
					throw new Backend.HttpError(400, "forwarding needs a known type and a dialable destination");
				}
				forward.put(type, Json.str(fo, "destination"));
			}
		} else {
			forward = l.forward;
		}
		JsonArray fwd = new JsonArray();
		for (String t : l.forward.keySet()) {
			if (!forward.containsKey(t)) {
				fwd.add(Json.obj("type", t, "destination", l.forward.get(t), "callforwardstate", "DELETE"));
			}
		}
		l.forward = forward;
		fwd.addAll(forwardJson(l));
		lineChanged(l, Json.obj("id", l.id, "dnd", l.dnd, "forward", fwd, "remoteoffice", Json.obj("enabled", l.ro, "destination", l.roDest)));
		return Backend.Resp.empty(200);
	}

	// ------------------------------------------------------------------ calls

	private Call newCall(Line l, String number, boolean outbound, String state) {
		Call c = new Call();
		c.cid = b.nextId("C");
		c.line = l;
		c.number = number;
		c.outbound = outbound;
		c.state = state;
		c.start = System.currentTimeMillis();
		l.calls.add(c);
		calls.put(c.cid, c);
		return c;
	}

	/** The line a call to this line ends up on (one immediate forwarding to an internal line is followed). */
	private Line follow(Line l) {
		String dest = l.forward.get("IMMEDIATE");
		Line to = dest == null ? null : lineByNumber(dest);
		return to != null && to != l ? to : l;
	}

	Backend.Resp makeCall(Backend.User u, String lineId, JsonObject body) {
		Line l = null;
		for (Line x : u.lines) {
			l = x.id.equals(lineId) ? x : l;
		}
		String asked = Json.str(body, "callnumber");
		if (l == null) {
			return Backend.Resp.json(Json.obj("callnumber", asked, "status", "INVALIDLINE", "additionalinfo", "no such line"));
		}
		String number = Json.dialable(asked);
		if (number == null) {
			return Backend.Resp.json(Json.obj("callnumber", asked, "status", "GENERALERROR", "additionalinfo", "not a dialable number"));
		}
		Call c = newCall(l, number, true, "RINGBACK");
		Line target = lineByNumber(number);
		if (target != null) {
			target = follow(target);
			c.internal = true;
			if (target.dnd || target == l) {
				c.state = "DISCONNECTED";
				c.reason = "BUSY";
			} else {
				Call in = newCall(target, l.number, false, "OFFERING");
				in.internal = true;
				in.peer = c;
				c.peer = in;
				changed(in);
			}
		} else if (externalAnswerMillis >= 0) {
			final String cid = c.cid;
			timer.schedule(new Runnable() {
				@Override
				public void run() {
					synchronized (b) {
						remoteAnswer(cid);
					}
				}
			}, externalAnswerMillis, TimeUnit.MILLISECONDS);
		}
		changed(c);
		return Backend.Resp.json(Json.obj("connectionid", c.cid, "callnumber", number, "status", "OK"));
	}

	private Call call(Line l, String cid) {
		Call c = calls.get(cid);
		if (c == null || c.line != l) {
			throw new Backend.HttpError(404, "no such call");
		}
		return c;
	}

	private void setState(Call c, String state) {
		c.state = state;
		changed(c);
	}

	Backend.Resp control(Line l, String cid, JsonObject body) {
		Call c = call(l, cid);
		String op = Json.str(body, "ctioperation");
		if ("ANSWER".equals(op) && "OFFERING".equals(c.state)) {
			c.answered = true;
			setState(c, "CONNECTED");
			if (c.peer != null) {
				c.peer.answered = true;
				setState(c.peer, "CONNECTED");
			}
		} else if ("HOLD".equals(op) && "CONNECTED".equals(c.state)) {
			setState(c, "HOLD");
		} else if ("UNHOLD".equals(op) && "HOLD".equals(c.state)) {
			setState(c, "CONNECTED");
		} else if ("DIALDIGITS".equals(op) && "CONNECTED".equals(c.state) && Json.str(body, "digits") != null
				&& Json.str(body, "digits").matches("[0-9*#A-Da-d]+")) {
			c.digits.append(Json.str(body, "digits"));
		} else if ("HANGUP".equals(op)) {
			end(c);
		} else {
			throw new Backend.HttpError(400, op + " is not possible in state " + c.state);
		}
		return Backend.Resp.empty(200);
	}

	Backend.Resp hangup(Line l, String cid) {
		end(call(l, cid));
		return Backend.Resp.empty(200);
	}

	/** Ends a call and its other end, each with a journal entry for its line's owner. */
	void end(Call c) {
		if (calls.remove(c.cid) == null) {
			return;
		}
		c.state = "DESTROYED";
		c.line.calls.remove(c);
		changed(c);
		b.addJournal(c.line.owner, b.journalEntry(c.number, c.outbound, c.outbound || c.answered, c.start, System.currentTimeMillis(), "CALLTYPEPBX"));
		if (c.peer != null) {
			end(c.peer);
		}
	}

	// ------------------------------------------------------------------ the outside world (tests)

	String incoming(Backend.User u, String lineId, String fromNumber) {
		Line l = lineId == null ? u.lines.get(0) : line(u, lineId);
		l = follow(l);
		if (l.dnd) {
			return null;
		}
		Call c = newCall(l, Json.dialable(fromNumber) != null ? Json.dialable(fromNumber) : fromNumber, false, "OFFERING");
		changed(c);
		return c.cid;
	}

	boolean remoteAnswer(String cid) {
		Call c = calls.get(cid);
		if (c == null || c.peer != null || !"RINGBACK".equals(c.state)) {
			return false;
		}
		c.answered = true;
		setState(c, "CONNECTED");
		return true;
	}

	boolean remoteHangup(String cid) {
		Call c = calls.get(cid);
		if (c == null) {
			return false;
		}
		end(c);
		return true;
	}
}
