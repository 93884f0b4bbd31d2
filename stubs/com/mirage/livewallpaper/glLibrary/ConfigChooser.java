/* Stand-in for the GL library's EGL config chooser: it keeps the sizes that a config would have. */
package com.mirage.livewallpaper.glLibrary;

public class ConfigChooser {
	private final int[] sizes;

	public ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
		sizes = new int[] { red, green, blue, alpha, depth, stencil };
	}
}
