// Stand-in for the game SDK's log helper.
package com.game.sdk.comon.utils;

import android.util.Log;

public class LogUtils {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
