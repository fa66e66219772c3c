// Stand-in for Unity's player view (the engine is not rebuilt): a plain FrameLayout that logs the messages sent to Unity.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
	}

	/** Unity would call method on the named GameObject; here the message is logged under tag "Unity". */
	public static void UnitySendMessage(String gameObject, String method, String payload) {
		Log.d("Unity", gameObject + " " + method + " " + payload);
	}
}
