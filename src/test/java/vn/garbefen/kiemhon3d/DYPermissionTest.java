/*
 * Drives DYPermission through MainActivity under Robolectric, with camera and audio as the applied
 * permissions. The tests check three things: only missing permissions are requested with code 7; a
 * full grant calls the callback; a refusal opens the settings screen for code 9 only when no
 * rationale would be shown, and coming back from settings asks again for whatever is still
 * missing. DYPermission is a singleton, so the callback and list are set again before each test;
 * otherwise the lambda would still set `passed` on an earlier test's instance.
 */
package vn.garbefen.kiemhon3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Through MainActivity's hand-ons: results for code 7 and 9 reach DYPermission. */
@RunWith(RobolectricTestRunner.class)
public class DYPermissionTest {
	/**
	 * Neither permission is held at start, so the request must equal this array in this order.
	 */
	private static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
	private static final int G = PackageManager.PERMISSION_GRANTED;
	private static final int D = PackageManager.PERMISSION_DENIED;

	private MainActivity activity;
	private ShadowActivity shadow;
	/**
	 * Becomes true only through the pass callback; each test instance starts with false.
	 */
	private boolean passed;

	@Before
	public void start() throws Exception {
		activity = TestHost.startActivity();
		shadow = shadowOf(activity);
		DYPermission.getInstance().setPermPassResult(() -> passed = true);
		DYPermission.getInstance().setAppliedPerms(Arrays.asList(PERMS));
	}

	@Test
	public void missingPermissionsAreAskedAndAllGrantedPasses() {
		DYPermission.getInstance().requestPermissions(activity);
		ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
		assertEquals(7, request.requestCode);
		assertArrayEquals(PERMS, request.requestedPermissions);
		// The request is still pending, so the callback must not have run yet.
		assertFalse(passed);

		// With {G, G} the result loop finds no refusal and reaches onPass.
		activity.onRequestPermissionsResult(7, PERMS, new int[] {G, G});
		assertTrue(passed);
	}

	@Test
	public void refusalOpensSettingsOnlyWithoutRationaleAndReturnAsksAgain() {
		DYPermission.getInstance().requestPermissions(activity);
		shadow.clearNextStartedActivities(); // Android's permission screen
		// With a rationale, the refusal of PERMS[1] returns without starting any screen.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMS[1], true);
		activity.onRequestPermissionsResult(7, PERMS, new int[] {G, D});
		assertNull(shadow.getNextStartedActivityForResult());

		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMS[1], false);
		activity.onRequestPermissionsResult(7, PERMS, new int[] {G, D});
		ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
		assertEquals(9, settings.requestCode);
		// The refusal branch returns before onPass, so the callback stays silent.
		assertFalse(passed);

		// The recheck uses checkSelfPermission, not the earlier grant array, so PERMS[0] must
		// really be granted for only PERMS[1] to be asked again.
		shadowOf(activity.getApplication()).grantPermissions(PERMS[0]);
		activity.onActivityResult(9, Activity.RESULT_CANCELED, null);
		assertArrayEquals(new String[] {PERMS[1]}, shadow.getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void allHeldPassesWithoutAsking() {
		// With both held, requestPermissions calls onPass at once and records no request.
		shadowOf(activity.getApplication()).grantPermissions(PERMS);
		DYPermission.getInstance().requestPermissions(activity);
		assertTrue(passed);
		assertNull(shadow.getLastRequestedPermission());
	}
}
