/*
 * Part of the stand-in for the communications server (stubs/server): stands in for the server's
 * audio/video signalling relay. POST avcall/{ep}/call/ offers a call to the user named by "urito"
 * (AV_NEWCALL to that user's sessions); every PUT avcall/{ep}/call/{b64 callid}/ (alert, connect,
 * ICE candidates, state change, drop) is relayed to the call's other party as avevents.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class Av {
	static final class AvCall {
		String id, callerEp, calleeEp;
		Backend.User caller, callee;
	}

	final Map<String, AvCall> calls = new LinkedHashMap<String, AvCall>();
	private final Backend b;

	Av(Backend b) {
		this.b = b;
	}

	Backend.Resp route(Backend.Req r, Backend.User u, String device) {
		if (r.seg.size() == 3 && r.seg.get(2).equals("call") && r.method.equals("POST")) {
			return offer(r.json(), u, r.seg.get(1), device);
		} else if (r.seg.size() == 4 && r.seg.get(2).equals("call") && r.method.equals("PUT")) {
			return relay(r.json(), u, r.seg.get(3));
		}
		throw new Backend.HttpError(404, "no such resource");
	}

	private Backend.Resp offer(JsonObject body, Backend.User u, String logEp, String device) {
		Backend.User callee = b.userBySip(Json.str(body, "urito"));
		if (callee == null || callee == u || !b.events.subscribed(callee, "avevents")) {
			throw new Backend.HttpError(404, "callee is not reachable for audio/video");
		}
		AvCall c = new AvCall();
		c.id = "av" + b.nextId("") + b.token();
		c.caller = u;
		c.callee = callee;
		c.callerEp = "ep-" + ("0".equals(logEp) ? device : logEp);
		c.calleeEp = "ep-" + callee.login + "-" + b.nextId("");
		calls.put(c.id, c);
		JsonObject from = Json.o(body, "endpointfrom") == null ? new JsonObject() : Json.o(body, "endpointfrom");
		from.addProperty("endpointid", c.callerEp);
		JsonObject ev = Json.copy(body);
		ev.addProperty("eventreason", "AV_NEWCALL");
		ev.addProperty("callid", c.id);
		ev.add("endpointfrom", from);
		ev.add("endpointto", Json.obj("endpointid", c.calleeEp));
		if (Json.str(ev, "urifrom") == null) {
			ev.addProperty("urifrom", u.sip);
		}
		b.events.push(callee, "avevents", ev);
		return Backend.Resp.json(Json.obj("callid", c.id, "endpointid", c.callerEp, "urifrom", Json.str(ev, "urifrom"),
				"urito", Json.str(ev, "urito"), "calltype", Json.str(ev, "calltype")));
	}

	private Backend.Resp relay(JsonObject body, Backend.User u, String b64CallId) {
		String id;
		try {
			id = new String(Base64.getDecoder().decode(b64CallId), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			id = null;
		}
		AvCall c = id == null ? null : calls.get(id);
		if (c == null) {
			c = calls.get(Json.str(body, "callid"));
		}
		if (c == null) {
			// e.g. a drop for a call whose offer failed ("0"): nothing to relay.
			return Backend.Resp.empty(200);
		}
		if (u != c.caller && u != c.callee) {
			throw new Backend.HttpError(404, "not a party of this call");
		}
		JsonObject ev = Json.copy(body);
		ev.addProperty("callid", c.id);
		b.events.push(u == c.caller ? c.callee : c.caller, "avevents", ev);
		if ("AV_DROPCALL".equals(Json.str(body, "eventreason"))) {
			calls.remove(c.id);
		}
		return Backend.Resp.empty(200);
	}
}
