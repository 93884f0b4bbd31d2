/* Stand-in for the GL library's EGL context factory: it keeps the GLES version that a context would have. */
package com.mirage.livewallpaper.glLibrary;

public class ContextFactory {
	private final int glesVersion;

	public ContextFactory(int glesVersion) { this.glesVersion = glesVersion; }
}
