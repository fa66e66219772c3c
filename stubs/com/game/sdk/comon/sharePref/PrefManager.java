// Stand-in for the game SDK's preferences helper: reads the app's default SharedPreferences.
package com.game.sdk.comon.sharePref;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefManager {
	public static String getString(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}
}
