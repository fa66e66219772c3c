// Stand-in for the game SDK (its sign-in, billing and tracking services are not rebuilt): a local sign-in,
// a payment that answers unpaid, and log lines (tag "GameSdk") for what the activity hands on.
package com.game.sdk.comon.game;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.listener.ILoginListener;
import com.game.sdk.comon.listener.IPaymentListener;
import com.game.sdk.comon.listener.ISaveCharactorListener;
import com.game.sdk.comon.object.VerifyPurchaseObj;

import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

public class GameSdk {
	private static final String TAG = "GameSdk";
	private static final GameSdk instance = new GameSdk();
	private final Random random = new Random();
	private VerifyPurchaseObj verifiedPurchase;

	public static GameSdk getInstance() {
		return instance;
	}

	public void initSdk(Activity activity) {
		Log.d(TAG, "initSdk " + activity.getPackageName());
	}

	/** Signs in a new local account at once, with a fresh access token. */
	public void loginNative(Activity activity, ILoginListener listener) {
		int id = 1 + random.nextInt(Integer.MAX_VALUE - 1);
		GameConfigs.getInstance().setUser(new GameConfigs.User(id, "local-" + id));
		AuthenConfigs.getInstance().setAccessToken(UUID.randomUUID().toString());
		listener.onLoginSuccess();
	}

	public void logOut(Activity activity) {
		GameConfigs.getInstance().setUser(null);
		AuthenConfigs.getInstance().setAccessToken(null);
	}

	public void saveCharactor(Activity activity, String serverName, String serverId, ISaveCharactorListener listener) {
		Log.d(TAG, "saveCharactor " + serverName + " " + serverId);
		listener.onSuccess();
	}

	/** Answers unpaid: the listener hears only of a purchase that a test has set with setVerifiedPurchase. */
	public void payment(Activity activity, String productId, IPaymentListener listener) {
		VerifyPurchaseObj verify = verifiedPurchase;
		verifiedPurchase = null;
		if (verify == null) {
			Log.d(TAG, "payment unpaid");
			return;
		}
		listener.onPaymentSuccess(verify);
	}

	/** For tests only: the next payment is answered with this verified purchase. */
	public void setVerifiedPurchase(VerifyPurchaseObj verify) {
		verifiedPurchase = verify;
	}

	public void dashboardNew() {
		Log.d(TAG, "dashboardNew");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d(TAG, "onWindowFocusChanged " + hasFocus);
	}

	public void onBackPressed() {
		Log.d(TAG, "onBackPressed");
	}

	public void onDestroy() {
		Log.d(TAG, "onDestroy");
	}
}
