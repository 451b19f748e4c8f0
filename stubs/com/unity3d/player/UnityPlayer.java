/*
 * Stand-in for the Unity engine's UnityPlayer: UnitySendMessage stands where the
 * engine would call the game's C# method, and only logs what the game would get.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
