// Stand-in for org.webrtc.MediaStream of the WebRTC Android library (no registry serves it): holds its tracks, carries no media.
package org.webrtc;

import java.util.LinkedList;
import java.util.List;

public class MediaStream {
	public final List<AudioTrack> audioTracks = new LinkedList<AudioTrack>();
	public final List<VideoTrack> videoTracks = new LinkedList<VideoTrack>();

	MediaStream() {
	}

	/**
	 * Always true; WebRTC can return false.
	 */
	public boolean addTrack(AudioTrack track) {
		return audioTracks.add(track);
	}

	public boolean addTrack(VideoTrack track) {
		return videoTracks.add(track);
	}
}
