// Stand-in for org.webrtc.AudioSource of the WebRTC Android library (no registry serves it): records nothing.
package org.webrtc;

public class AudioSource {
	AudioSource() {
	}
}
