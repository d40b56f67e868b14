// Stand-in for org.webrtc.VideoRendererGui of the WebRTC Android library (no registry serves it): gives the view a renderer that draws nothing.
package org.webrtc;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRendererGui {
	public enum ScalingType { SCALE_ASPECT_FILL }

	private VideoRendererGui() {
	}

	/** The view needs a renderer: GLSurfaceView.onPause() and its surface callbacks use the GL thread that setRenderer starts. */
	public static void setView(GLSurfaceView surface, Runnable eglContextReadyCallback) {
		// Never runs eglContextReadyCallback, which WebRTC runs once the EGL context exists.
		surface.setRenderer(new GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
			}

			@Override
			public void onDrawFrame(GL10 gl) {
			}
		});
	}

	public static VideoRenderer.Callbacks create(int x, int y, int width, int height, ScalingType scalingType, boolean mirror) {
		return new VideoRenderer.Callbacks() {
			@Override
			public void renderFrame(VideoRenderer.I420Frame frame) {
			}

			@Override
			public boolean canApplyRotation() {
				return true;
			}
		};
	}
}
