package vn.garbefen.kiemhon3d;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a list of runtime permissions with request code 7. After a refusal that Android will
 * not ask about again, the app's settings screen is opened for result 9, and on return the
 * permissions are checked and asked for again.
 */
public class DYPermission {
	public static final int REQUEST_CODE = 7;
	public static final int SETTINGS_CODE = 9;

	/** Called once all the applied permissions are held. */
	public interface PermPassResult {
		void onPermPass();
	}

	private static DYPermission instance;
	private PermPassResult permPassResult;
	private List<String> appliedPerms = new ArrayList<>();
	private Activity activity;

	public static synchronized DYPermission getInstance() {
		if (instance == null) {
			instance = new DYPermission();
		}
		return instance;
	}

	public PermPassResult getPermPassResult() {
		return permPassResult;
	}

	public void setPermPassResult(PermPassResult permPassResult) {
		this.permPassResult = permPassResult;
	}

	public void setAppliedPerms(List<String> appliedPerms) {
		this.appliedPerms = appliedPerms;
	}

	// Asks only for the applied permissions that are not held yet.
	public void requestPermissions(Activity activity) {
		this.activity = activity;
		List<String> missing = new ArrayList<>();
		for (String perm : appliedPerms) {
			if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
				missing.add(perm);
			}
		}
		if (missing.isEmpty()) {
			onPass();
		} else {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Empty results mean the request was cancelled.
		if (grantResults.length == 0) {
			return;
		}
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				// No rationale after a refusal means "don't ask again": only the settings screen can grant it.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
					activity.startActivityForResult(intent, SETTINGS_CODE);
				}
				return;
			}
		}
		onPass();
	}

	// Back from the settings screen.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		requestPermissions(activity);
	}

	private void onPass() {
		if (permPassResult != null) {
			permPassResult.onPermPass();
		}
	}
}
