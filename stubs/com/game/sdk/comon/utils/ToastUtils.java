// Stand-in for the game SDK's toast helper: a short toast at the bottom of the screen.
package com.game.sdk.comon.utils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
	public static void showBottomInfoToast(Activity activity, String msg) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
		toast.show();
	}
}
