/*
 * Hosts the Unity player in an Android activity and connects it to a native game SDK, sending
 * every result back to Unity with UnitySendMessage. onCreate applies the saved language, makes the
 * window fullscreen, creates the head-image helper, initialises the SDK, checks that the OBB file
 * can be read and adds a splash view that stays until HideSplash. Lifecycle, activity and
 * permission results are passed to the SDK and the permission helper, and request codes 101, 102,
 * 103 and 1010 run the photo capture and crop flow. SDKLogin fills the login fields that payment
 * and tracking calls later send, so those calls report 0 or null until a login succeeds.
 */
package vn.garbefen.kiemhon3d;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.listener.ILoginListener;
import com.game.sdk.comon.listener.IPaymentListener;
import com.game.sdk.comon.listener.ISaveCharactorListener;
import com.game.sdk.comon.object.VerifyPurchaseObj;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.tracking.TrackingUtil;
import com.game.sdk.comon.utils.DeviceUtils;
import com.game.sdk.comon.utils.LogUtils;
import com.game.sdk.comon.utils.ToastUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity{
	public static final int REQUEST_APP_SETTINGS = 10001;
	/**
	 * These three are filled from the SDK's user by SDKLogin and reused by SDKPay and the level
	 * and VIP tracking calls.
	 */
	private String _accessToken;
	private String _accountID;
	private int _userId;

	/**
	 * Every sendCallback message goes to the Unity GameObject with this name, and most log lines
	 * use it as their tag.
	 */
	public final static String CALLBACK_GAMEOBJECT_NAME = "(sdk_callback)";

	/**
	 * Set to this in onCreate and passed to SDK calls that need an Activity.
	 */
	private Activity activity;

	/**
	 * Parsed in SetUserConfig and sent by showStartGameScreen; it stays 0 until SetUserConfig
	 * runs.
	 */
	private int _serverId;
	/**
	 * Created in onCreate, and created again on demand by the photo methods if it is ever null.
	 */
	private MyHeadImage headImage = null;

	/**
	 * The splash overlay. HideSplash removes it and sets this to null, so a second HideSplash does
	 * nothing.
	 */
	private ImageView bgView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before the window content is set, so this line
		// comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.activity = this;
		// Uses the language stored under APP_LANG, or "en" when nothing is stored.
		DeviceUtils.setLocale(this, PrefManager.getString(this, "APP_LANG", "en"));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		headImage = new MyHeadImage();
		GameSdk.getInstance().initSdk(activity);

		// Runs before the splash is added. It may request storage permissions or show a rationale
		// dialog.
		checkExternalStorage();

		SetSplash();

	}

	//SPLASH
	public void SetSplash(){
		Log.d("Unity Splash","ss");
		// The view uses UnityPlayer.currentActivity as its context. The drawable is found by name,
		// and an id of 0 (not found) sets no background.
		Activity currentActivity = UnityPlayer.currentActivity;
		bgView = new ImageView(currentActivity);
		int resourceId = getResources().getIdentifier("unity_static_splash", "drawable", getPackageName());
		bgView.setBackgroundResource(resourceId);
		bgView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Added on top of the Unity view and left there until HideSplash removes it.
		mUnityPlayer.addView(bgView);
	}

	public void HideSplash(){
		// Posting to the main looper lets HideSplash be called from any thread, because views may
		// only be removed on the UI thread.
		Handler handler = new Handler(Looper.getMainLooper());

		handler.post(new Runnable(){
			@Override
			public void run(){
				if(bgView != null){
					mUnityPlayer.removeView(bgView);

					bgView = null;
				}
			}
		});
	}

	public void sendCallback(String method, String payload) {
		// A null payload is sent as an empty string, so the receiver never gets null.
		UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, method, payload == null ? "" : payload);
	}

	// ===================== SDK CONFIG =====================
	// Khởi tạo SDK
	public void initSDK(String gameCode) {
		// Reports success right away. gameCode is not used, and the SDK was already initialised in
		// onCreate.
		sendCallback("OnInitSuc", null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GameSdk.getInstance().onDestroy();
		Log.d(CALLBACK_GAMEOBJECT_NAME, "onDestory Vao day");
		// From API 26 on, the process exits after the SDK's onDestroy, so the next launch starts a
		// new process.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			System.gc();
			System.exit(0);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(CALLBACK_GAMEOBJECT_NAME, "onStop");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Settings-screen results go to the permission helper only for its own code. Every result,
		// whatever its code, then goes to the SDK.
		if (requestCode == DYPermission.SETTINGS_CODE) {
			DYPermission.getInstance().onActivityResult(requestCode, resultCode, data);

		}

		GameSdk.getInstance().onActivityResult(requestCode, resultCode, data);

		// Photo flow: 1010 starts takePhotoEx. 101 crops the camera capture on RESULT_OK. 102 crops a picked
		// album image, but only on RESULT_OK with data. 103 decodes the cropped file, saves it and
		// notifies Unity.
		switch (requestCode) {
			case 101://拍照返回
				if (resultCode != Activity.RESULT_OK) {
					break;
				}
				// A FileProvider authority must match the one declared in the manifest. Package
				// com.a.b gives com.a.b.fileProvider.
				String strcontentProvider = getPackageName() + ".fileProvider";
				Log.d(CALLBACK_GAMEOBJECT_NAME, "start cut sdsd "+strcontentProvider);
				Log.d(CALLBACK_GAMEOBJECT_NAME, "start cut sdsd sddd"+UnityPlayer.currentActivity.getPackageName());
				// The camera capture is read from temp.jpg in the external cache dir.
				File picture = new File(UnityPlayer.currentActivity.getExternalCacheDir(), "temp.jpg");
				Uri contentUri = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					contentUri = FileProvider.getUriForFile(UnityPlayer.currentActivity,strcontentProvider, picture);

				} else{
					contentUri = Uri.fromFile(picture);
				}
				Log.d(CALLBACK_GAMEOBJECT_NAME, "start cut");
				headImage.startPhotoZoom(this,contentUri);
				break;
			case 102://从相册中选择
				if (resultCode == Activity.RESULT_OK && data != null) {
					Log.d(CALLBACK_GAMEOBJECT_NAME, "start cut1");
					headImage.startPhotoZoom(this,data.getData());
				}
				break;
			case 103://裁剪返回
				Log.d(CALLBACK_GAMEOBJECT_NAME, "start tt1");
				try {
					Log.d(CALLBACK_GAMEOBJECT_NAME, "start tt3434");
					// The cropped result is read from temp.jpg at the external storage root, which
					// is not the cache-dir file that case 101 uses.
					String imagePath = Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";
					Uri uri = Uri.parse("file:///"+imagePath);
					InputStream inputStream = getContentResolver().openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					headImage.SaveBitmap(this,bitmap);
					// A null payload (sent as empty) means success, and "1" means the cropped file
					// could not be read.
					sendCallback("HeadImageCallBack", null);
				} catch (IOException e) {
					e.printStackTrace();
					sendCallback("HeadImageCallBack", "1");
				}
				break;
			// This case does not check resultCode; the request code alone starts takePhotoEx.
			case 1010: {
				if (headImage != null){
					headImage.takePhotoEx(this);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged( hasFocus);
		GameSdk.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d(CALLBACK_GAMEOBJECT_NAME, "requestCode ++  " + requestCode);

		// Only DYPermission.REQUEST_CODE goes to the permission helper. Every code, including 101
		// and 100001 used in this class, goes to the SDK.
		if (requestCode == DYPermission.REQUEST_CODE) {
			DYPermission.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

		GameSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	@Override
	public void onBackPressed()
	{
		// super is not called, so back-key handling is left entirely to the SDK.
		GameSdk.getInstance().onBackPressed();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private PackageInfo getVersion() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo;
	}

	//login
	public void SDKLogin(){
		Log.d(CALLBACK_GAMEOBJECT_NAME, "sdk login");
		// Already logged in: the reply is built from the SDK's cached user and token, and no login
		// UI is shown.
		if(GameConfigs.getInstance().isLogin()) {
			JSONObject jsonObject = new JSONObject();
			this._userId = GameConfigs.getInstance().getUser().getId();
			this._accountID = GameConfigs.getInstance().getUser().getAccount().getAccountId();
			this._accessToken = AuthenConfigs.getInstance().getAccessToken();
			try {
				// The payload looks like
				// {"isSuc":true,"userId":12,"accountID":"…","accessToken":"…"}. A failed put is
				// only logged, so a partial object can still be sent.
				jsonObject.put("isSuc", true);
				jsonObject.put("userId", _userId);
				jsonObject.put("accountID", _accountID);
				jsonObject.put("accessToken", _accessToken);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(CALLBACK_GAMEOBJECT_NAME, "OnLoginSuc 112");
			sendCallback("OnLoginSuc", jsonObject.toString());
		} else{
			// Not logged in: the SDK's native login runs, and on success the same fields and
			// payload are built. A registration success sends nothing to Unity.
			GameSdk.getInstance().loginNative(activity, new ILoginListener() {
				@Override
				public void onLoginSuccess() {
					JSONObject jsonObject = new JSONObject();
					_userId = GameConfigs.getInstance().getUser().getId();
					_accountID = GameConfigs.getInstance().getUser().getAccount().getAccountId();
					_accessToken = AuthenConfigs.getInstance().getAccessToken();
					try {
						jsonObject.put("isSuc", true);
						jsonObject.put("userId", _userId);
						jsonObject.put("accountID", _accountID);
						jsonObject.put("accessToken", _accessToken);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.d(CALLBACK_GAMEOBJECT_NAME, "OnLoginSuc 11");
					sendCallback("OnLoginSuc", jsonObject.toString());
				}
				@Override
				public void onRegisterSuccess(String message) {

				}
			});
		}
	}

	//set user config
	public void SetUserConfig(String serverId, String roleID, String serverName, String extra){
		// Integer.valueOf throws NumberFormatException on a non-numeric serverId before the SDK is
		// called. roleID and extra are not used.
		this._serverId = Integer.valueOf(serverId);
		GameSdk.getInstance().saveCharactor(activity,serverName,serverId, new ISaveCharactorListener() {

			@Override
			public void onSuccess() {
				LogUtils.d("Save character", "save Success");
			}
		});
	}

	//logout
	public void SDKLogout(){
		Log.d(CALLBACK_GAMEOBJECT_NAME, "sdk logout");
		GameSdk.getInstance().logOut(activity);
		// OnLogout is sent only if the SDK reports logged-out as soon as logOut returns; otherwise
		// Unity gets no callback.
		if(!GameConfigs.getInstance().isLogin()){
			sendCallback("OnLogout", null);
		}
	}

	//pay
	public void SDKPay(){
		// Only success is handled. It sends the user id saved at login, for example {"userId":12},
		// or 0 if SDKLogin never succeeded.
		GameSdk.getInstance().payment(activity, null, new IPaymentListener() {
			@Override
			public void onPaymentSuccess(VerifyPurchaseObj verify) {
				ToastUtils.showBottomInfoToast(activity, "Thanh toán thành công ");
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("userId", _userId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendCallback("OnPaySuc", jsonObject.toString());

			}
		});
	}
	//dashboard
	public void SDKdashboardNew(){
		GameSdk.getInstance().dashboardNew();
	}

//========================Track========================

	public void startExtractData() {
		Log.d(CALLBACK_GAMEOBJECT_NAME, "startExtractData");
		TrackingUtil.getInstance().trackStartExtractData();
	}

	public void trackEventParam(String extra){

	}

	public void finishExtractData() {
		Log.d(CALLBACK_GAMEOBJECT_NAME, "finishExtractData");
		TrackingUtil.getInstance().trackFinishExtractData();
	}

	public void trackStartPermisison() {

	}

	public void trackEndPermisison() {

	}

	public void trackDownloadResourceStarted() {
		Log.d(CALLBACK_GAMEOBJECT_NAME, "trackDownloadResourceStarted");
		TrackingUtil.getInstance().trackDownloadResourceStarted();
	}

	public void firstByteDownloadResource() {
		Log.d(CALLBACK_GAMEOBJECT_NAME, "firstByteDownloadResource");
	}

	public void downloadResourceByPercent(String extra) {
		Log.d(CALLBACK_GAMEOBJECT_NAME, "downloadResourceByPercent");
	}

	public void trackDownloadResourceFinished() {
		Log.d(CALLBACK_GAMEOBJECT_NAME, "trackDownloadResourceFinished");
		TrackingUtil.getInstance().trackDownloadResourceFinished();
	}

	public void trackExtractCDNFinished() {
		Log.d(CALLBACK_GAMEOBJECT_NAME, "trackExtractCDNFinished");
	}

	public void trackDownloadResourceFailed() {
		Log.d(CALLBACK_GAMEOBJECT_NAME, "trackDownloadResourceFailed");
	}


	public void showStartGameScreen() {
		Log.d(CALLBACK_GAMEOBJECT_NAME, "showStartGameScreen");
		// Sends the server id saved by SetUserConfig, or 0 if that method has not run.
		TrackingUtil.getInstance().trackClickBtnEnterGame(_serverId);
	}

	public void trackClickOverlayPermission() {
		Log.d(CALLBACK_GAMEOBJECT_NAME, "trackClickOverlayPermission");
		TrackingUtil.getInstance().trackClickOverlayPermission();
	}


	public void trackStartTutorial() {
		Log.d(CALLBACK_GAMEOBJECT_NAME, "trackStartTutorial");

	}

	public void trackFinishTutorial(String userId, String step) {
		Log.d(CALLBACK_GAMEOBJECT_NAME, "trackFinishTutorial");
	}


	public void trackReachALevel(String userId, String serverID, String level) {
		Log.d(CALLBACK_GAMEOBJECT_NAME, "trackReachALevel " + userId + " area_id " + serverID);
		// Nothing is tracked without an SDK user, and an empty or null level is logged and
		// dropped.
		if(GameConfigs.getInstance().getUser() != null){
			if(TextUtils.isEmpty(level)){
				Log.d(CALLBACK_GAMEOBJECT_NAME, "trackReachALevel null");
				return;
			}
			// Sends both the SDK user id (_userId) and the game's own userId string.
			TrackingUtil.getInstance().trackLevelAchieved(this._userId, userId, serverID, level);
			// Levels are compared as strings. With tutorial level 10, "10" also tracks tutorial
			// completion, but "010" does not.
			if(level.equals(String.valueOf(GameConfigs.getInstance().getSdkConfig().getTutorialLevel()))) {
				TrackingUtil.getInstance().trackTutorialCompletion(this._userId, userId, serverID);
			}
		}
	}

	public void trackCreateCharactor(String userId, String area_id) {


	}

	public void trackVipLevel(String userId, String serverID, String vip_level) {
		Log.d(CALLBACK_GAMEOBJECT_NAME, "trackVipLevel " + userId + " area_id " + serverID);
		// Unlike trackReachALevel, this checks neither the SDK user nor an empty level.
		TrackingUtil.getInstance().trackVipAchieved(this._userId, userId, serverID, vip_level);
	}


	/**
	 * TakePhoto, PickFromAlbum and SetHeadImageParam all create the helper if it is missing, so
	 * they can be called in any order.
	 */
	public void TakePhoto() {
		if (headImage == null){
			headImage = new MyHeadImage();
		}
		headImage.takePhoto(this);
	}

	public void PickFromAlbum() {
		if (headImage == null){
			headImage = new MyHeadImage();
		}
		headImage.pickFromAlbum(this);
	}

	public void SetHeadImageParam(int width, int height, boolean isCircleCut, int physicalSize){
		if (headImage == null){
			headImage = new MyHeadImage();
		}
		headImage.SetHeadImageParam( width, height,  isCircleCut,  physicalSize);
	}


	/**
	 * On API 23+ without write permission: if a rationale is due, a dialog appears and false is
	 * returned at once, and Allow requests permissions (code 101) and then saves. Otherwise
	 * permissions are requested and the save is tried right away, before the user answers.
	 */
	public boolean scanFile(final String path, final String fileName){
		final String[] permissions={"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};//权限数组
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
			int permission = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				// 没有写的权限，去申请写的权限，会弹出对话框
				if (ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					AlertDialog.Builder tDialog = new AlertDialog.Builder(this);
					tDialog .setCancelable(false).setMessage("Để mang lại trải nghiệm tốt nhất, game [Kiếm Hồn 3D] cần được cung cấp quyền sau:Bộ nhớ: dùng để truy cập các file game và thực hiện các tính năng của trò chơi (chụp hình trận đấu hay chia sẻ các khoảnh khác cho các vị đồng hữu) Chúng tôi chỉ sử dụng các quyền trên dành cho mục đích của game, không lưu bất cứ thông tin cá nhân nào của người chơi!").setNegativeButton("Deny", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Log.d("Unity", "点击取消");
								}
							}).setPositiveButton("Allow", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ActivityCompat.requestPermissions(UnityPlayer.currentActivity
											, permissions
											, 101);
									scanFileEx(path,fileName);
								}
							}).show();
					return  false;
				} else {
					ActivityCompat.requestPermissions(UnityPlayer.currentActivity
						, permissions
						, 101);
				}
				return scanFileEx(path,fileName);
			} else {
				// 已有写的权限可以直接保存图片
				return scanFileEx(path,fileName);
			}
		}else{
			// 低版本可以直接保存图片
			return scanFileEx(path,fileName);
		}
	}

	// 将指定图片文件保存到系统相册
	private boolean scanFileEx(final String path,final String fileName){
		// Returns false for a null or empty path without touching storage.
		if(path == null || path.equals("")){
			return false;
		}
		File srcFile = new File(path);
		// The type is guessed from the file name's extension and can be null.
		String mimeType = getMimeType(srcFile);

		// API 29+: a MediaStore row is inserted under DCIM with fileName as its display name, and
		// the source file's bytes are copied into it unchanged.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//如果是安卓10以上，用公有目录保存图片
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);//自定义文件名
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
			values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

			ContentResolver resolver = getContentResolver();
			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (uri == null) {
				Log.d("Unity","图片保存失败");
				return false;
			}

			FileInputStream inputStream = null;
			OutputStream os = null;
			try {
				os = resolver.openOutputStream(uri);
				inputStream = new FileInputStream(srcFile);
				FileUtils.copy(inputStream, os);
				inputStream.close();
				os.close();
				Log.d("Unity","图片保存成功");
			} catch (IOException e) {
				e.printStackTrace();
				FileUtils.closeQuietly(inputStream);
				FileUtils.closeQuietly(os);
				// If the copy fails, the row that was just inserted is deleted so no empty entry
				// is left in the gallery.
				resolver.delete(uri, null, null);
				return false;
			}
			return true;
		}else{


			//Áp dụng cho dưới android 10 và trên android 6 đã đăng ký quyền
			Bitmap bmp = BitmapFactory.decodeFile(path);
			if (bmp == null) {
				Log.d("Unity","图片保存失败");
				return false;
			}
			// 创建相册文件夹，用来保存图片
			File screenShotsPath = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

			if (!screenShotsPath.exists()) {
				// mkdir creates only the last folder and its result is ignored; if DCIM is
				// missing, the stream below fails and the method returns false.
				screenShotsPath.mkdir();
			}

			File file = new File(screenShotsPath, fileName);

			// 保存Bitmap为jpg文件
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			//插入媒体库
			try {
				// A FileNotFoundException here is only logged, and the method still returns true.
				MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Asks the media scanner to index the written file so it shows up in gallery apps.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			return true;

		}
	}

	/**
	 * Looks up the extension in URLConnection's file-name map, so a.png gives image/png. An
	 * unknown extension gives null.
	 */
	public static String getMimeType(File file) {
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		return fileNameMap.getContentTypeFor(file.getName());
	}
//==========================OBB========================
	private void checkPermission() {
		String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

		DYPermission.getInstance().setPermPassResult(DYPermission.getInstance().getPermPassResult());
		List<String> list = new ArrayList<>();
		for (String str : perms) {
			list.add(str);
		}
		DYPermission.getInstance().setAppliedPerms(list);

		DYPermission.getInstance().requestPermissions(this);//申请全部权限
	}

	private void checkExternalStorage(){

		String obbPath;
		try {
			// Builds <obbDir>/main.<versionCode>.<package>.obb; version 5 of com.a.b gives
			// …/main.5.com.a.b.obb. If getObbDir returns null, getPath throws and the catch below
			// handles it.
			obbPath = this.getObbDir().getPath() + "/main." + getVersionCode(this) + "." + this.getPackageName() + ".obb";
		} catch (Exception e) {
			//OBB文件获取的PATH为NULL
			Log.d("Unity Obb", " obb path is null   ");
			e.printStackTrace();
			// When there is no OBB path, read and write storage are requested together (code
			// 100001) if either one is missing. On older versions the method just returns.
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
				String[] permissions={"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};
				for (String str : permissions) {
					if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
						this.requestPermissions(permissions,100001);
						return;
					}
				}
			}
			return;
		}

		File obbFile = new File(obbPath);
		Log.d("Unity sssss", "open_failed   " + obbPath);
		boolean open_failed = false;
		try {
			Log.d("Unity sssss", "open_failed 1");
			// Opening and closing the file only tests whether it can be read; nothing is read from
			// it.
			BufferedReader br = new BufferedReader(new FileReader(obbFile));
			br.close();
		} catch (IOException e) {
			Log.d("Unity sssss", "open_failed 2");
			open_failed  = true;
		}

		// Acts only on API 23+ when the OBB could not be opened and write permission is missing.
		// It shows the rationale dialog if one is due, and otherwise requests nothing.
		if(open_failed && android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
			final String[] permissions={"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};//权限数组

			int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				// 没有写的权限，去申请写的权限，会弹出对话框
				 if (ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					AlertDialog.Builder tDialog = new AlertDialog.Builder(this);
					tDialog .setCancelable(false).setMessage("Để mang lại trải nghiệm tốt nhất, game [Kiếm Hồn 3D] cần được cung cấp quyền sau:Bộ nhớ: dùng để truy cập các file game và thực hiện các tính năng của trò chơi (chụp hình trận đấu hay chia sẻ các khoảnh khác cho các vị đồng hữu) Chúng tôi chỉ sử dụng các quyền trên dành cho mục đích của game, không lưu bất cứ thông tin cá nhân nào của người chơi!").setNegativeButton("Deny", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Log.d("Unity", "点击取消");
								}
							}).setPositiveButton("Allow", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Allow requests both storage permissions with code 100001,
									// which onRequestPermissionsResult passes on to the SDK.
									ActivityCompat.requestPermissions(UnityPlayer.currentActivity, permissions,100001);
								}
							}).show();
				} 
				
			} 
		}
	}

	public int getVersionCode(Context context) {
		try {
			// Returns 0 if the lookup throws, which makes the OBB path main.0.<package>.obb.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}
