/* Stand-in for the GL wallpaper library that renders the Unity scene: no EGL runs here, and an
 * engine only keeps what it is given. */
package com.mirage.livewallpaper.glLibrary;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;

public abstract class GLWallpaperService extends WallpaperService {

	public class GLEngine extends Engine {
		private ContextFactory eglContextFactory;
		private ConfigChooser eglConfigChooser;
		private GLSurfaceView.Renderer glRenderer;
		private int glRenderMode;

		public GLEngine(GLWallpaperService service) {}

		public void setEGLContextFactory(ContextFactory factory) { eglContextFactory = factory; }

		public void setEGLConfigChooser(ConfigChooser chooser) { eglConfigChooser = chooser; }

		public void setRenderer(GLSurfaceView.Renderer renderer) { glRenderer = renderer; }

		public void setRenderMode(int renderMode) { glRenderMode = renderMode; }
	}
}
