// Stand-in for org.webrtc.VideoRenderer of the WebRTC Android library (no registry serves it): a sink of frames, which never come.
package org.webrtc;

public class VideoRenderer {
	public static class I420Frame {
		private I420Frame() {
		}
	}

	public interface Callbacks {
		void renderFrame(I420Frame frame);
		boolean canApplyRotation();
	}

	public VideoRenderer(Callbacks callbacks) {
	}
}
