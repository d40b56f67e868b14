// Stand-in for org.webrtc.VideoTrack of the WebRTC Android library (no registry serves it): a track without pictures.
package org.webrtc;

public class VideoTrack {
	VideoTrack() {
	}

	public void addRenderer(VideoRenderer renderer) {
	}

	/**
	 * Always true, enabling nothing.
	 */
	public boolean setEnabled(boolean enable) {
		return true;
	}

	public void dispose() {
	}
}
