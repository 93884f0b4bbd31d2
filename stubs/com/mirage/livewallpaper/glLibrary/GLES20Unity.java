/* Stand-in for the GL library's renderer of the Unity scene: it draws nothing, and PauseMediaVolume
 * writes its argument to the log under the tag "Unity", as the Unity stand-in does. */
package com.mirage.livewallpaper.glLibrary;

import android.opengl.GLSurfaceView;
import android.util.Log;
import com.unity3d.player.UnityPlayer;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLES20Unity implements GLSurfaceView.Renderer {
	private final int glesVersion;

	public GLES20Unity(UnityPlayer player, int glesVersion) { this.glesVersion = glesVersion; }

	public void PauseMediaVolume(String value) { Log.i("Unity", "PauseMediaVolume(" + value + ")"); }

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {}

	@Override
	public void onDrawFrame(GL10 gl) {}
}
