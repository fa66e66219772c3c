/*
 * Runs the head image flow through MainActivity's public methods. The test plays each outside
 * screen by taking the intent started for result and answering it with receiveResult. It checks
 * camera then crop then head.jpg under a size limit, the circle cut into head.png, settings before
 * camera when CAMERA is missing, and cropping of album picks only on RESULT_OK. A missing or
 * unreadable crop output must answer HeadImageCallBack with "1". The crop output is written by the
 * test to temp.jpg in the external storage root, the path startPhotoZoom gives the crop screen.
 */
package vn.garbefen.kiemhon3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.garbefen.kiemhon3d.TestHost.payload;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

/** The test plays the settings, camera, picker and crop screens. */
@RunWith(RobolectricTestRunner.class)
public class MyHeadImageTest {
	private MainActivity activity;
	private ShadowActivity screens;

	@Before
	public void start() throws Exception {
		activity = TestHost.startActivity();
		screens = shadowOf(activity);
	}

	/**
	 * Each call consumes one recorded start, so calls must follow the order in which the activity
	 * starts screens.
	 */
	private ShadowActivity.IntentForResult nextScreen(String action, int requestCode) {
		ShadowActivity.IntentForResult started = screens.getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	// The crop screen's output: noise, which JPEG cannot shrink much.
	private static void writeCropResult() throws IOException {
		// Seed 1 makes the noise, and so every JPEG size, the same on each run.
		Random random = new Random(1);
		Bitmap picture = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 80; y++) {
				// OR with 0xff000000 forces full alpha, which the circle test relies on at the
				// centre.
				picture.setPixel(x, y, 0xff000000 | random.nextInt());
			}
		}
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"))) {
			picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}

	/**
	 * BitmapFactory.decodeFile returns null when the file is missing or not an image.
	 */
	private Bitmap saved(String name) {
		return BitmapFactory.decodeFile(new File(activity.getExternalFilesDir(null), name).getPath());
	}

	@Test
	public void photoIsTakenCroppedAndSavedForUnity() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// 64 x 48, no circle, and a limit of 4 KB that the noise cannot meet at quality 100.
		activity.SetHeadImageParam(64, 48, false, 4);
		activity.TakePhoto();
		ShadowActivity.IntentForResult camera = nextScreen(MediaStore.ACTION_IMAGE_CAPTURE, 101);
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A content URI shows that takePhotoEx took the FileProvider branch.
		assertEquals("content", photo.getScheme());

		screens.receiveResult(camera.intent, Activity.RESULT_OK, null);
		Intent crop = nextScreen("com.android.camera.action.CROP", 103).intent;
		assertEquals(photo, crop.getData());
		assertEquals(64, crop.getIntExtra("outputX", 0));
		assertEquals(48, crop.getIntExtra("outputY", 0));

		writeCropResult();
		screens.receiveResult(crop, Activity.RESULT_OK, null);
		Bitmap head = saved("head.jpg");
		long size = new File(activity.getExternalFilesDir(null), "head.jpg").length();
		// SaveBitmap steps quality down by 10 from 100 while the output exceeds 4096 bytes; the 2
		// KB floor checks that it stopped soon after it fit.
		assertTrue("quality lowered only until it fits 4 KB: " + size, size <= 4 * 1024 && size > 2 * 1024);
		assertEquals(64, head.getWidth());
		assertEquals(48, head.getHeight());
		// An empty payload is the success answer; failure is "1".
		assertEquals("", payload("HeadImageCallBack"));
	}

	@Test
	public void circleCutLeavesCornersTransparent() throws Exception {
		activity.SetHeadImageParam(32, 32, true, 200);
		writeCropResult();
		// The crop file is already in place, so the crop result is delivered directly without the
		// camera and crop screens.
		activity.onActivityResult(103, Activity.RESULT_OK, null);
		Bitmap head = saved("head.png");
		// Pixel (0, 0) lies outside the oval drawn on a transparent ARGB_8888 bitmap; the centre
		// comes from the opaque noise.
		assertEquals(Color.TRANSPARENT, head.getPixel(0, 0));
		assertEquals(255, Color.alpha(head.getPixel(16, 16)));
	}

	@Test
	public void withoutCameraPermissionSettingsComeFirstThenCamera() {
		// CAMERA is not granted in this test, so takePhoto opens settings for 1010, and even a
		// cancelled return is expected to start the camera.
		activity.TakePhoto();
		ShadowActivity.IntentForResult settings = nextScreen(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, 1010);
		screens.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		nextScreen(MediaStore.ACTION_IMAGE_CAPTURE, 101);
	}

	@Test
	public void pickedImageIsCroppedOnlyWhenPicked() {
		activity.PickFromAlbum();
		Intent picker = nextScreen(Intent.ACTION_PICK, 102).intent;
		assertEquals("image/*", picker.getType());
		screens.receiveResult(picker, Activity.RESULT_CANCELED, null);
		// A cancelled pick must start no crop screen.
		assertNull(screens.getNextStartedActivityForResult());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		screens.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, nextScreen("com.android.camera.action.CROP", 103).intent.getData());
	}

	@Test
	public void missingOrUnreadableCropResultAnswersFailure() throws IOException {
		// No crop output has been written in this test, so reading it fails.
		activity.onActivityResult(103, Activity.RESULT_OK, null);
		assertEquals("1", payload("HeadImageCallBack"));

		// Clearing the log makes sure the next "1" comes from the second call, not from the first.
		ShadowLog.clear();
		// These bytes decode to null, so SaveBitmap throws "not an image" and the activity is
		// expected to answer "1".
		Files.write(new File(Environment.getExternalStorageDirectory(), "temp.jpg").toPath(), "no image".getBytes());
		activity.onActivityResult(103, Activity.RESULT_OK, null);
		assertEquals("1", payload("HeadImageCallBack"));
	}
}
