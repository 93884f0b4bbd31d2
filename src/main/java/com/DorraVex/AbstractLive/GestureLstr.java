/*
 * Turns horizontal scrolls into a camera offset between 0 and 1 and sends it to "Main Camera", but
 * only while setEnabled(true) holds; otherwise scrolls go unconsumed.
 */
package com.DorraVex.AbstractLive;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

/** Swipe emulation: while it is enabled, a horizontal drag on the wallpaper moves the camera as
 *  home-screen offsets do. */
public class GestureLstr extends GestureDetector.SimpleOnGestureListener {

	private boolean enabled = false;
	private float camOffset = 0.5f;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!enabled) { return false; }
		float width = Resources.getSystem().getDisplayMetrics().widthPixels;
		// distanceX is the old x minus the new x, so a leftward drag raises the offset and one
		// screen width spans the whole range: 0.5 plus a quarter-width drag left gives 0.75.
		camOffset = Math.max(0f, Math.min(1f, camOffset + distanceX / width));
		UnityPlayer.UnitySendMessage("Main Camera", "SetCamOffset", String.valueOf(camOffset));
		return true;
	}
}
