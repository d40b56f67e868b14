// Stand-in for org.webrtc.MediaConstraints of the WebRTC Android library (no registry serves it).
package org.webrtc;

import java.util.LinkedList;
import java.util.List;

public class MediaConstraints {
	public static class KeyValuePair {
		final String key;
		final String value;

		public KeyValuePair(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	public final List<KeyValuePair> mandatory = new LinkedList<KeyValuePair>();
	public final List<KeyValuePair> optional = new LinkedList<KeyValuePair>();

	/** True when a mandatory entry sets key to "true". */
	boolean isTrue(String key) {
		for (KeyValuePair p : mandatory) {
			if (p.key.equals(key) && "true".equals(p.value)) {
				return true;
			}
		}
		return false;
	}
}
