// Stand-in for org.webrtc.PeerConnection of the WebRTC Android library (no registry serves it). No media flows; it does
// the signalling side for real: offers and answers as CRLF SDP (m=audio, m=video when asked, a=mid lines), stores the
// descriptions, gathers one host candidate ("generation 0") per open media section after the local description is set,
// and reports CHECKING then CONNECTED once both descriptions are set and a remote candidate has been added.
// Like the real engine it calls back on its own worker thread, one per connection; dispose() ends it.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class PeerConnection {
	public static class IceServer {
		/** The stand-in reaches its peer without STUN or TURN, so the server is not kept. */
		public IceServer(String uri, String username, String password) {
		}
	}

	public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER }

	/**
	 * WebRTC also has NEW, COMPLETED, FAILED, DISCONNECTED and CLOSED, and only these two ever
	 * occur here.
	 */
	public enum IceConnectionState { CHECKING, CONNECTED }

	public enum IceGatheringState { GATHERING, COMPLETE }

	public interface Observer {
		void onSignalingChange(SignalingState newState);
		void onIceConnectionChange(IceConnectionState newState);
		void onIceGatheringChange(IceGatheringState newState);
		void onIceCandidate(IceCandidate candidate);
		void onAddStream(MediaStream stream);
		void onRemoveStream(MediaStream stream);
		void onDataChannel(DataChannel dataChannel);
		void onRenegotiationNeeded();
	}

	private static final Random RANDOM = new Random();

	private final Observer observer;
	private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "PeerConnection");
			thread.setDaemon(true);
			return thread;
		}
	});
	private final List<MediaStream> localStreams = new ArrayList<MediaStream>();
	private final String ufrag = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
	private final int port = 40000 + RANDOM.nextInt(20000);
	private volatile SessionDescription localDescription;
	private volatile SessionDescription remoteDescription;
	private volatile boolean disposed;
	private boolean remoteCandidateAdded;
	private boolean connecting;

	PeerConnection(Observer observer) {
		this.observer = observer;
	}

	public boolean addStream(MediaStream stream) {
		synchronized (localStreams) {
			localStreams.add(stream);
		}
		return true;
	}

	public void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
		final boolean video = constraints.isTrue("OfferToReceiveVideo") || hasLocalVideo();
		post(new Runnable() {
			public void run() {
				List<String[]> sections = new ArrayList<String[]>();
				sections.add(new String[] { "audio", "audio", "9", "sendrecv" });
				if (video) {
					sections.add(new String[] { "video", "video", "9", "sendrecv" });
				}
				sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, describe(sections)));
			}
		}, 0);
	}

	/** Answers the remote offer section by section: same media, same mid, port 0 where the offer has 0. */
	public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
		post(new Runnable() {
			public void run() {
				SessionDescription offer = remoteDescription;
				if (offer == null || offer.type != SessionDescription.Type.OFFER) {
					sdpObserver.onCreateFailure("no remote offer to answer");
					return;
				}
				List<String[]> sections = sections(offer.description);
				for (String[] s : sections) {
					if (!"0".equals(s[2])) {
						s[2] = "9";
					}
				}
				sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, describe(sections)));
			}
		}, 0);
	}

	/**
	 * Never fails: this stores any description and reports success, whereas WebRTC calls
	 * onSetFailure for a description the signalling state does not allow.
	 */
	public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
		post(new Runnable() {
			public void run() {
				localDescription = sdp;
				sdpObserver.onSetSuccess();
				observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
				gather();
				checkConnection();
			}
		}, 0);
	}

	public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
		post(new Runnable() {
			public void run() {
				remoteDescription = sdp;
				sdpObserver.onSetSuccess();
				observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
				MediaStream stream = new MediaStream();
				stream.addTrack(new AudioTrack());
				for (String[] s : sections(sdp.description)) {
					if ("video".equals(s[0]) && !"0".equals(s[2]) && s[3].startsWith("send")) {
						stream.addTrack(new VideoTrack());
					}
				}
				observer.onAddStream(stream);
				checkConnection();
			}
		}, 0);
	}

	public SessionDescription getLocalDescription() {
		return localDescription;
	}

	public SessionDescription getRemoteDescription() {
		return remoteDescription;
	}

	/**
	 * Always returns true and ignores the candidate's content, so any call counts for
	 * checkConnection; WebRTC returns false for a candidate it cannot apply, such as one added
	 * before a remote description.
	 */
	public boolean addIceCandidate(IceCandidate candidate) {
		post(new Runnable() {
			public void run() {
				remoteCandidateAdded = true;
				checkConnection();
			}
		}, 0);
		return true;
	}

	public void dispose() {
		disposed = true;
		worker.shutdownNow();
	}

	private boolean hasLocalVideo() {
		synchronized (localStreams) {
			for (MediaStream stream : localStreams) {
				if (!stream.videoTracks.isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	private void post(final Runnable task, long delayMs) {
		try {
			worker.schedule(new Runnable() {
				public void run() {
					if (!disposed) {
						task.run();
					}
				}
			}, delayMs, TimeUnit.MILLISECONDS);
		} catch (RejectedExecutionException e) {
			// disposed: no more callbacks
		}
	}

	/** One host candidate per media section with a port, then gathering completes. */
	private void gather() {
		observer.onIceGatheringChange(IceGatheringState.GATHERING);
		List<String[]> sections = sections(localDescription.description);
		for (int i = 0; i < sections.size(); i++) {
			String[] s = sections.get(i);
			if (!"0".equals(s[2])) {
				observer.onIceCandidate(new IceCandidate(s[1], i, "candidate:1 1 udp 2122260223 127.0.0.1 " + (port + i)
						+ " typ host generation 0"));
			}
		}
		observer.onIceGatheringChange(IceGatheringState.COMPLETE);
	}

	/**
	 * No connectivity check runs: CONNECTED follows CHECKING after 200 ms once the three
	 * conditions hold, only once per connection, and FAILED or DISCONNECTED never come, unlike in
	 * WebRTC.
	 */
	private void checkConnection() {
		if (!connecting && localDescription != null && remoteDescription != null && remoteCandidateAdded) {
			connecting = true;
			observer.onIceConnectionChange(IceConnectionState.CHECKING);
			post(new Runnable() {
				public void run() {
					observer.onIceConnectionChange(IceConnectionState.CONNECTED);
				}
			}, 200);
		}
	}

	/** The media sections of an SDP as {media, mid, port, direction}. */
	private static List<String[]> sections(String sdp) {
		List<String[]> sections = new ArrayList<String[]>();
		String[] current = null;
		for (String line : sdp.split("\r\n")) {
			if (line.startsWith("m=")) {
				String[] m = line.substring(2).split(" ");
				current = new String[] { m[0], m[0], m.length > 1 ? m[1] : "0", "sendrecv" };
				sections.add(current);
			} else if (current != null && line.startsWith("a=mid:")) {
				current[1] = line.substring(6);
			} else if (current != null && (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly")
					|| line.equals("a=inactive"))) {
				current[3] = line.substring(2);
			}
		}
		return sections;
	}

	/**
	 * Writes an SDP for the sections {media, mid, port, direction the peer offered}. Audio is always sent, video only when
	 * a local stream has a video track; an offer receives everything, an answer what the offer sends.
	 */
	private String describe(List<String[]> sections) {
		// Unlike a WebRTC SDP, this one has no a=fingerprint or a=ssrc lines and a fixed codec
		// set.
		StringBuilder sdp = new StringBuilder("v=0\r\no=- " + (RANDOM.nextLong() & Long.MAX_VALUE) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
		for (String[] s : sections) {
			boolean audio = "audio".equals(s[0]);
			boolean send = audio || hasLocalVideo();
			boolean receive = s[3].startsWith("send");
			sdp.append("m=").append(s[0]).append(' ').append(s[2]).append(audio ? " UDP/TLS/RTP/SAVPF 111 103" : " UDP/TLS/RTP/SAVPF 100")
					.append("\r\nc=IN IP4 0.0.0.0\r\na=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:").append(ufrag).append(ufrag)
					.append("\r\na=mid:").append(s[1]).append("\r\na=")
					.append(send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive"))
					.append(audio ? "\r\na=rtpmap:111 opus/48000/2\r\na=rtpmap:103 ISAC/16000\r\n" : "\r\na=rtpmap:100 VP8/90000\r\n");
		}
		return sdp.toString();
	}
}
