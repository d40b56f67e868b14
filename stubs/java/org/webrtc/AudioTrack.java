// Stand-in for org.webrtc.AudioTrack of the WebRTC Android library (no registry serves it): a track without sound.
package org.webrtc;

public class AudioTrack {
	AudioTrack() {
	}
}
