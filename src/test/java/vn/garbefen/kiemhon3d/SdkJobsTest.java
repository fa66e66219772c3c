/*
 * Checks MainActivity's hand-ons to the game SDK, whose classes here sign in locally, pay only
 * when a verified purchase is set, and log what they get. The areas covered are sign-in, payment,
 * the dashboard and Android callbacks, tracking events, and copying an image into MediaStore.
 * Results are read from the Unity callback payloads and from the log lines tagged "GameSdk" and
 * "TrackingUtil". GameConfigs and GameSdk are static singletons, so each test first signs out and
 * clears the log to start from no user and no earlier lines.
 */
package vn.garbefen.kiemhon3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.garbefen.kiemhon3d.TestHost.messages;
import static vn.garbefen.kiemhon3d.TestHost.payload;

import android.Manifest;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.object.VerifyPurchaseObj;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		activity = TestHost.startActivity();
		// A user from an earlier test would survive in GameConfigs; the reset on the next line
		// also removes this logout's own OnLogout line.
		activity.SDKLogout();
		ShadowLog.reset();
	}

	/**
	 * The id comes from loginNative as 1 + nextInt(Integer.MAX_VALUE - 1), so it lies between 1
	 * and Integer.MAX_VALUE - 1, never 0.
	 */
	private int signIn() {
		activity.SDKLogin();
		return GameConfigs.getInstance().getUser().getId();
	}

	@Test
	public void initSdkAnswersOnInitSucWithEmptyPayload() {
		activity.initSDK("KH3D");
		// An empty string means the callback was sent with no text; null would mean it was never
		// sent.
		assertEquals("", payload("OnInitSuc"));
	}

	@Test
	public void loginSendsIdsAndTokenAfterSdkLoginAndAgainWhenSignedIn() throws Exception {
		activity.SDKLogin();
		JSONObject first = new JSONObject(payload("OnLoginSuc"));
		GameConfigs.User user = GameConfigs.getInstance().getUser();
		assertTrue(first.getBoolean("isSuc"));
		assertEquals(user.getId(), first.getInt("userId"));
		assertEquals(user.getAccount().getAccountId(), first.getString("accountID"));
		// loginNative sets a random UUID as the token, so it is never empty.
		assertFalse(first.getString("accessToken").isEmpty());

		ShadowLog.reset();
		activity.SDKLogin();
		// A second loginNative would make a new random id and token, so equal JSON shows the
		// signed-in user was answered again as it stood.
		assertEquals(first.toString(), payload("OnLoginSuc"));
	}

	@Test
	public void logoutAnswersOnLogout() {
		signIn();
		activity.SDKLogout();
		assertEquals("", payload("OnLogout"));
		// logOut sets the user to null, which is what isLogin tests.
		assertFalse(GameConfigs.getInstance().isLogin());
	}

	@Test
	public void serverIdOfUserConfigIsTrackedOnEnterGame() {
		activity.SetUserConfig("3", "role", "S3", "");
		activity.showStartGameScreen();
		// The log shows the third argument sent as server name and the first as server id.
		assertTrue(messages("GameSdk").contains("saveCharactor S3 3"));
		assertTrue(messages("TrackingUtil").contains("click_enter_game[3]"));
		// A non-numeric first argument must throw, so the server id is parsed as an int.
		assertThrows(NumberFormatException.class, () -> activity.SetUserConfig("S3", "role", "S3", ""));
	}

	@Test
	public void paymentSucceedsOnlyOnVerifiedPurchase() throws Exception {
		int userId = signIn();
		activity.SDKPay();
		// With no verified purchase, payment logs "payment unpaid" and never calls the listener,
		// so no OnPaySuc and no toast.
		assertNull(payload("OnPaySuc"));
		assertNull(ShadowToast.getLatestToast());

		// payment clears the purchase once it has used it, so this answers only the next SDKPay.
		GameSdk.getInstance().setVerifiedPurchase(new VerifyPurchaseObj());
		activity.SDKPay();
		assertEquals(userId, new JSONObject(payload("OnPaySuc")).getInt("userId"));
		// The toast text must match exactly, trailing space included.
		assertEquals("Thanh toán thành công ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dashboardAndAndroidCallbacksReachTheSdk() {
		activity.SDKdashboardNew();
		activity.onWindowFocusChanged(true);
		activity.onBackPressed();
		assertEquals(Arrays.asList("dashboardNew", "onWindowFocusChanged true", "onBackPressed"), messages("GameSdk"));
		// Back is handed to the SDK and the activity is expected not to finish.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void downloadAndEnterGameStepsAreTracked() {
		activity.startExtractData();
		activity.finishExtractData();
		activity.trackDownloadResourceStarted();
		activity.trackDownloadResourceFinished();
		activity.trackClickOverlayPermission();
		// Each event is logged with its arguments in brackets; these take none.
		assertEquals(Arrays.asList("start_extract_data[]", "finish_extract_data[]", "download_resource_started[]",
				"download_resource_finished[]", "click_overlay_permission[]"), messages("TrackingUtil"));
	}

	@Test
	public void levelTracksTutorialOnlyAtTutorialLevelAndEmptyLevelNothing() {
		int id = signIn();
		// The tutorial level is 10 from SdkConfig, so "10" adds tutorial_completion, while "010"
		// does not, though it parses to 10, and "" logs nothing.
		activity.trackReachALevel("u1", "s1", "10");
		activity.trackReachALevel("u1", "s1", "010");
		activity.trackReachALevel("u1", "s1", "");
		activity.trackVipLevel("u1", "s1", "5");
		assertEquals(Arrays.asList("level_achieved[" + id + ", u1, s1, 10]", "tutorial_completion[" + id + ", u1, s1]",
				"level_achieved[" + id + ", u1, s1, 010]", "vip_achieved[" + id + ", u1, s1, 5]"), messages("TrackingUtil"));
	}

	@Test
	public void scanFileCopiesImageIntoMediaStore() throws Exception {
		ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
		// An empty path must fail before anything is inserted.
		assertFalse(activity.scanFile("", "shot.png"));
		assertTrue(resolver.getInsertStatements().isEmpty());

		File image = new File(activity.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Collects the bytes written to the first inserted row's URI.
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// Robolectric gives the first insert id 1.
		resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);

		assertTrue(activity.scanFile(image.getPath(), "saved.png"));
		ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
		assertEquals("saved.png", values.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME));
		assertEquals("image/png", values.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
		// The copy must be byte for byte the source file.
		assertTrue(Arrays.equals(Files.readAllBytes(image.toPath()), saved.toByteArray()));
	}

	@Test
	public void scanFileBelowAndroid10FailsOnAFileThatIsNoImage() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File text = new File(activity.getCacheDir(), "note.jpg");
		Files.write(text.toPath(), "no image".getBytes());
		// With the permission and DCIM in place, the expected false comes from the file's content.
		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
		int sdk = Build.VERSION.SDK_INT;
		// Below Android 10 (P is 28); the finally block restores the real value for later tests in
		// the same JVM.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
		try {
			assertFalse(activity.scanFile(text.getPath(), "note.jpg"));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
