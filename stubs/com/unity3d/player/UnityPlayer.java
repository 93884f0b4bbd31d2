/* Stand-in for the Unity engine's player: no scene runs here. Each call but getSettings logs one line
 * under the tag "Unity", so that what Unity is told can be read. */
package com.unity3d.player;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayer {
	private final Bundle settings = new Bundle();

	public UnityPlayer(Context context) { Log.i("Unity", "create"); }

	public Bundle getSettings() { return settings; }

	public void resume() { Log.i("Unity", "resume"); }

	public void pause() { Log.i("Unity", "pause"); }

	public void quit() { Log.i("Unity", "quit"); }

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
