// The project's video view, missing from the first commit: a GLSurfaceView in the original design that shows the remote
// stream full-size and the local one as an inset. Here a plain View taking the frames of PeerconnectionManager's
// VideoCallbacks; the stand-in media engine sends none, so it draws nothing of its own.
package com.evvenex.apps.procallmobile.ui.av;

import android.content.Context;
import android.view.View;

import org.webrtc.VideoRenderer;

public class VideoStreamsView extends View {
	/**
	 * LOCAL and REMOTE say which stream a size or a frame belongs to.
	 */
	public enum Endpoint { LOCAL, REMOTE }

	public VideoStreamsView(Context context) {
		super(context);
	}

	/** Takes the frame size of a stream; true once accepted. */
	public boolean setSize(Endpoint stream, int width, int height) {
		return true;
	}

	/** Takes a frame of a stream to draw. */
	public void queueFrame(Endpoint stream, VideoRenderer.I420Frame frame) {
		// The frame is not kept. postInvalidate only asks for a redraw and, unlike invalidate, may
		// be called from a thread other than the UI thread.
		postInvalidate();
	}
}
