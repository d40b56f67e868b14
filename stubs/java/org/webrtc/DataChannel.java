// Stand-in for org.webrtc.DataChannel of the WebRTC Android library (no registry serves it): named by PeerConnection.Observer only.
package org.webrtc;

public class DataChannel {
	private DataChannel() {
	}
}
