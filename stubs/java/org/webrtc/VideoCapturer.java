// Stand-in for org.webrtc.VideoCapturer of the WebRTC Android library (no registry serves it): names a camera, captures nothing.
package org.webrtc;

public class VideoCapturer {
	private VideoCapturer() {
	}

	/**
	 * Never null, unlike WebRTC for unknown devices.
	 */
	public static VideoCapturer create(String deviceName) {
		return new VideoCapturer();
	}
}
