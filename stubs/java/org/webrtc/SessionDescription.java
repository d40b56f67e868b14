// Stand-in for org.webrtc.SessionDescription of the WebRTC Android library (no registry serves it): an SDP text and its type.
package org.webrtc;

public class SessionDescription {
	/**
	 * WebRTC's Type also has PRANSWER.
	 */
	public enum Type { OFFER, ANSWER }

	public final Type type;
	public final String description;

	public SessionDescription(Type type, String description) {
		this.type = type;
		this.description = description;
	}
}
