// Stand-in for org.webrtc.PeerConnectionFactory of the WebRTC Android library (no registry serves it): makes plain
// connections, streams and tracks; no native engine, no audio or video.
package org.webrtc;

import java.util.List;

public class PeerConnectionFactory {
	/**
	 * Initialises nothing and always returns true, where WebRTC sets up native audio and video.
	 */
	public static boolean initializeAndroidGlobals(Object context, boolean initializeAudio, boolean initializeVideo,
			boolean videoHwAcceleration, Object renderEGLContext) {
		return true;
	}

	public PeerConnectionFactory() {
	}

	public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, MediaConstraints constraints,
			PeerConnection.Observer observer) {
		return new PeerConnection(observer);
	}

	public MediaStream createLocalMediaStream(String label) {
		return new MediaStream();
	}

	public VideoSource createVideoSource(VideoCapturer capturer, MediaConstraints constraints) {
		return new VideoSource();
	}

	public VideoTrack createVideoTrack(String id, VideoSource source) {
		return new VideoTrack();
	}

	public AudioSource createAudioSource(MediaConstraints constraints) {
		return new AudioSource();
	}

	public AudioTrack createAudioTrack(String id, AudioSource source) {
		return new AudioTrack();
	}

	public void dispose() {
	}
}
