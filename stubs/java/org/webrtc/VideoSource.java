// Stand-in for org.webrtc.VideoSource of the WebRTC Android library (no registry serves it): delivers no frames.
package org.webrtc;

public class VideoSource {
	VideoSource() {
	}

	/**
	 * Frees nothing, unlike WebRTC's dispose.
	 */
	public void dispose() {
	}
}
