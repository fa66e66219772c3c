/*
 * Checks what starting MainActivity sets up: the UnityPlayer first in the content view with the
 * splash image as its first child, full screen, and the "APP_LANG" preference as the language. It
 * also checks that a storage rationale dialog appears when one is due. Finally, HideSplash must
 * take the splash away only when the main looper runs.
 */
package vn.garbefen.kiemhon3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The cast fails unless the UnityPlayer is child 0 of the content view.
	 */
	private static UnityPlayer unityView(MainActivity activity) {
		return (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void startShowsSplashOverUnityFullScreenInPrefLanguage() throws Exception {
		// commit writes at once, so the value is there before the activity starts and reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("APP_LANG", "vi").commit();
		MainActivity activity = TestHost.startActivity();

		UnityPlayer unity = unityView(activity);
		assertSame(activity, UnityPlayer.currentActivity);
		ImageView splash = (ImageView) unity.getChildAt(0);
		assertEquals(R.drawable.unity_static_splash, shadowOf(splash.getBackground()).getCreatedFromResId());
		// FLAG_FULLSCREEN is one bit of the window flags.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("vi", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
	}

	@Test
	public void startWithoutObbAndStoragePermissionShowsRationale() throws Exception {
		// A due rationale for WRITE_EXTERNAL_STORAGE is expected to show a dialog at start.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		TestHost.startActivity();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void hideSplashRemovesItOnTheMainThreadAndTwiceIsHarmless() throws Exception {
		MainActivity activity = TestHost.startActivity();
		UnityPlayer unity = unityView(activity);

		activity.HideSplash();
		activity.HideSplash();
		// Removal is posted to the main thread, so the splash stays until the looper runs; after
		// idle the second call has left no error and no child.
		assertEquals(1, unity.getChildCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, unity.getChildCount());
	}
}
