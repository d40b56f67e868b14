/*
 * Acts as the far end of an audio/video call: a second user logged into the server through
 * StandInClient, with its own avevents session, a background thread that gathers every pushed item
 * into a shared list, and a WebRTC peer connection. Tests either call call() and then pass the
 * app's AV_CONNECT to connected(), or take an AV_NEWCALL from await() and pass it to answer().
 * Both paths fill addresses first, and sendCandidates() and drop() reuse it through message() and
 * put(). WebRTC callbacks on other threads set created, gathered and gatheringComplete, and
 * created() polls them.
 */
package com.evvenex.apps.procallmobile.ui.av;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.utils.EstosBase64;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.server.StandInClient;

/**
 * The other party of an audio/video call: a second user on the stand-in server with its own event
 * session subscribed to avevents. It signals as the app does (addresses mirrored from the event it
 * answers, candidates as "a=mid:" plus candidate lines, then the END message), with SDP and
 * candidates made by the org.webrtc stand-in.
 */
final class Partner implements PeerConnection.Observer, SdpObserver {
	final String sip;
	private final StandInClient client;
	/**
	 * Shared with the polling thread, which appends, and take(), which removes, so both lock on
	 * the list itself.
	 */
	private final List<JsonObject> received = new ArrayList<JsonObject>();
	/**
	 * Filled by onIceCandidate under its own lock, cleared by start() and copied by
	 * sendCandidates(), so a late candidate never changes the list while it is being sent.
	 */
	private final List<IceCandidate> gathered = new ArrayList<IceCandidate>();
	private PeerConnection pc;
	/**
	 * Volatile because WebRTC callbacks set these while the test thread reads them in created().
	 */
	private volatile SessionDescription created;
	private volatile boolean stopped;
	private volatile boolean gatheringComplete;
	/** callid, own endpoint (endpointfrom), the app's endpoint (endpointto), urifrom, urito. */
	private JsonObject addresses;

	Partner(AppDriver d, String user, String pass, String sip) throws IOException {
		this.sip = sip;
		client = new StandInClient(d.http(), user, pass);
		// Opens an event session subscribed only to avevents; its id names the resource the thread
		// below polls.
		final String session = client.post("events/", "[\"avevents\"]").json().getAsJsonObject().get("id").getAsString();
		Thread poll = new Thread(new Runnable() {
			public void run() {
				String etag = null;
				while (!stopped) {
					try {
						// Each request sends back the ETag of the previous answer and takes the
						// new one, so every round reports only events it has not seen yet.
						StandInClient.Result r = client.get("events/" + session + "?timeout=1", etag);
						etag = r.etag;
						// Only a 200 answer is read for items; any other status adds nothing and
						// the loop polls again.
						JsonElement av = r.status == 200 ? r.json().getAsJsonObject().getAsJsonObject("events").get("avevents") : null;
						if (av != null) {
							for (JsonElement item : av.getAsJsonObject().getAsJsonArray("items")) {
								synchronized (received) {
									received.add(item.getAsJsonObject());
								}
							}
						}
					} catch (IOException e) {
						// An I/O error ends the thread for good, so later await() calls wait until
						// d.until gives up.
						return;
					}
				}
			}
		});
		// A daemon thread, so a Partner that is never stopped does not keep the JVM alive.
		poll.setDaemon(true);
		poll.start();
	}

	void stop() {
		// The thread checks stopped only at the top of its loop, so it ends after the request in
		// flight returns.
		stopped = true;
		dispose();
	}

	private void dispose() {
		if (pc != null) {
			pc.dispose();
		}
	}

	/** Idles the app until an event with that reason reaches this party and takes it. */
	JsonObject await(AppDriver d, final String reason) throws Exception {
		// A one-element array because the anonymous Callable cannot assign a local variable.
		final JsonObject[] found = new JsonObject[1];
		d.until(sip + " to receive " + reason, new Callable<Boolean>() {
			public Boolean call() {
				found[0] = take(reason);
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The first event received with that reason (removed), or null. */
	JsonObject take(String reason) {
		synchronized (received) {
			for (JsonObject e : received) {
				// Events without eventreason are skipped; matches are found in arrival order, and
				// the return right after the removal keeps the loop from stepping on.
				if (e.has("eventreason") && reason.equals(e.get("eventreason").getAsString())) {
					received.remove(e);
					return e;
				}
			}
		}
		return null;
	}

	/** Offers a call to sip as the app's AVSignaling.offer does. */
	void call(String to, boolean video) throws Exception {
		// The offer comes back in onCreateSuccess, which stores it and sets it as the local
		// description; created() at the body below waits for it.
		start(video).createOffer(this, constraints(video));
		String log = client.deviceId();
		JsonObject call = new JsonObject();
		call.addProperty("calltype", video ? "JSEP_AV" : "JSEP_A");
		call.addProperty("urito", to);
		call.addProperty("urifrom", sip);
		// The endpoint id is null here, which Gson stores as JSON null; the server's reply
		// supplies the real id.
		call.add("endpointfrom", endpoint(null, log));
		call.addProperty("contenttype", "application/sdp");
		call.addProperty("bodydatabase64", EstosBase64.encode(created().description));
		// The reply carries the callid and endpointid that every later message of this call sends
		// back.
		JsonObject r = client.post("avcall/" + log + "/call/", call.toString()).json().getAsJsonObject();
		addresses = new JsonObject();
		addresses.addProperty("callid", r.get("callid").getAsString());
		addresses.add("endpointfrom", endpoint(r.get("endpointid").getAsString(), log));
		// A placeholder with an empty id and no log id, replaced by the app's endpoint when
		// connected() gets AV_CONNECT.
		addresses.add("endpointto", endpoint("", null));
		addresses.addProperty("urifrom", sip);
		addresses.addProperty("urito", to);
	}

	/** Takes the app's answer (AV_CONNECT) to this party's offer. */
	void connected(JsonObject connect) {
		// Relies on addresses set by call(), and stores the app's endpoint so later messages
		// address it.
		addresses.add("endpointto", connect.get("endpointfrom"));
		pc.setRemoteDescription(this, new SessionDescription(SessionDescription.Type.ANSWER, EstosBase64.decode(connect.get("bodydatabase64").getAsString())));
	}

	/** Answers an offered call (AV_NEWCALL) with AV_CONNECT. */
	void answer(JsonObject newCall, boolean video) throws Exception {
		addresses = new JsonObject();
		// The addresses mirror the AV_NEWCALL: this party's "from" is the event's "to" and the
		// other way round.
		addresses.add("callid", newCall.get("callid"));
		addresses.add("endpointfrom", newCall.get("endpointto"));
		// Gson returns the stored element itself, so adding the log id also changes the endpointto
		// object inside newCall.
		addresses.get("endpointfrom").getAsJsonObject().addProperty("logendpointid", client.deviceId());
		addresses.add("endpointto", newCall.get("endpointfrom"));
		addresses.add("urifrom", newCall.get("urito"));
		addresses.add("urito", newCall.get("urifrom"));
		// The remote offer is set before createAnswer, as WebRTC needs an offer to answer.
		start(video).setRemoteDescription(this, new SessionDescription(SessionDescription.Type.OFFER, EstosBase64.decode(newCall.get("bodydatabase64").getAsString())));
		pc.createAnswer(this, constraints(video));
		JsonObject connect = message("AV_CONNECT");
		connect.addProperty("contenttype", "application/sdp");
		connect.addProperty("calltype", video ? "JSEP_AV" : "JSEP_A");
		// created() waits for the answer and finished gathering before its SDP is encoded.
		connect.addProperty("bodydatabase64", EstosBase64.encode(created().description));
		put(connect);
	}

	/** Sends the gathered candidates, then the END message. */
	void sendCandidates() throws Exception {
		List<IceCandidate> list;
		synchronized (gathered) {
			// Copies under the lock so the sending loop works on a fixed snapshot.
			list = new ArrayList<IceCandidate>(gathered);
		}
		for (IceCandidate c : list) {
			JsonObject m = message("AV_CALLMESSAGE");
			m.addProperty("messagetype", "ICE_CANDIDATE_SDP");
			m.addProperty("contenttype", "application/sdp");
			// For sdpMid "audio" and a candidate line "candidate:1 …" the body is
			// "a=mid:audio\r\na=candidate:1 …\r\n", Base64-encoded.
			m.addProperty("bodydatabase64", EstosBase64.encode("a=mid:" + c.sdpMid + "\r\na=" + c.sdp + "\r\n"));
			put(m);
		}
		JsonObject end = message("AV_CALLMESSAGE");
		end.addProperty("messagetype", "ICE_CANDIDATE_END");
		// The END message carries an empty body and no contenttype.
		end.addProperty("bodydatabase64", "");
		put(end);
	}

	void drop() throws Exception {
		JsonObject drop = message("AV_DROPCALL");
		JsonObject cause = new JsonObject();
		// The drop cause repeats the callid inside its own dropcall object next to the copied
		// addresses.
		cause.add("callid", addresses.get("callid"));
		cause.addProperty("cause", "Normal Call Clearing");
		cause.addProperty("reason", "NORMAL_CALL_CLEARING");
		drop.add("dropcall", cause);
		put(drop);
	}

	private JsonObject message(String reason) {
		// A deep copy, so the eventreason and other fields added to a message never leak into
		// addresses.
		JsonObject m = addresses.deepCopy();
		m.addProperty("eventreason", reason);
		return m;
	}

	private void put(JsonObject m) throws IOException {
		String callid = addresses.get("callid").getAsString();
		// The path holds this party's device id and the callid in Base64; any status other than
		// 200 fails the test with the full result.
		StandInClient.Result r = client.put("avcall/" + client.deviceId() + "/call/" + EstosBase64.encode(callid) + "/", m.toString());
		if (r.status != 200) {
			throw new AssertionError(r.toString());
		}
	}

	private static JsonObject endpoint(String id, String log) {
		JsonObject e = new JsonObject();
		e.addProperty("endpointid", id);
		e.addProperty("logendpointid", log);
		return e;
	}

	private PeerConnection start(boolean video) {
		// Each call or answer gets a fresh connection: the previous one is disposed and the
		// description, gathered candidates and gathering flag are reset first.
		dispose();
		created = null;
		gatheringComplete = false;
		synchronized (gathered) {
			gathered.clear();
		}
		PeerConnectionFactory factory = new PeerConnectionFactory();
		pc = factory.createPeerConnection(new ArrayList<PeerConnection.IceServer>(), new MediaConstraints(), this);
		MediaStream stream = factory.createLocalMediaStream("partner");
		// An audio track is always added; a video track from a capturer named "partner" only when
		// video is true.
		stream.addTrack(factory.createAudioTrack("a", factory.createAudioSource(new MediaConstraints())));
		if (video) {
			stream.addTrack(factory.createVideoTrack("v", factory.createVideoSource(VideoCapturer.create("partner"), new MediaConstraints())));
		}
		pc.addStream(stream);
		return pc;
	}

	private static MediaConstraints constraints(boolean video) {
		MediaConstraints c = new MediaConstraints();
		// Only OfferToReceiveVideo is set, following the video flag; audio uses the library
		// default.
		c.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(video)));
		return c;
	}

	/** The description created last, once it is set and its candidates are gathered. */
	private SessionDescription created() throws InterruptedException {
		// Waits at most 500 rounds of 10 ms, about 5 s, and returns created as it stands when the
		// wait ends.
		for (int i = 0; i < 500 && (created == null || !gatheringComplete); i++) {
			Thread.sleep(10);
		}
		return created;
	}

	public void onCreateSuccess(SessionDescription sdp) {
		created = sdp;
		// Passing this as observer routes a failed setLocalDescription to onSetFailure.
		pc.setLocalDescription(this, sdp);
	}

	public void onIceCandidate(IceCandidate candidate) {
		synchronized (gathered) {
			gathered.add(candidate);
		}
	}

	public void onSetSuccess() {
	}

	public void onCreateFailure(String error) {
		throw new AssertionError(error);
	}

	public void onSetFailure(String error) {
		throw new AssertionError(error);
	}

	public void onSignalingChange(PeerConnection.SignalingState newState) {
	}

	public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
	}

	public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
		// True only while the state is COMPLETE; any later state change clears it again.
		gatheringComplete = newState == PeerConnection.IceGatheringState.COMPLETE;
	}

	public void onAddStream(MediaStream stream) {
	}

	public void onRemoveStream(MediaStream stream) {
	}

	public void onDataChannel(DataChannel dataChannel) {
	}

	public void onRenegotiationNeeded() {
	}
}
