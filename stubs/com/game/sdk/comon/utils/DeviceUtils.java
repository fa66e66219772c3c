// Stand-in for the game SDK's device helper: sets the app's language.
package com.game.sdk.comon.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class DeviceUtils {
	public static void setLocale(Context context, String lang) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.setLocale(new Locale(lang));
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
