package vn.garbefen.kiemhon3d;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The head image (avatar): a photo from the camera or the album, cropped to width x height and
 * saved where Unity reads it (persistentDataPath). The results come back through
 * MainActivity.onActivityResult: 1010 settings, 101 camera, 102 album, 103 crop.
 */
public class MyHeadImage {
	private int width = 256;
	private int height = 256;
	private boolean isCircleCut = false;
	// The largest size of head.jpg, in KB.
	private int physicalSize = 200;

	public void SetHeadImageParam(int width, int height, boolean isCircleCut, int physicalSize) {
		this.width = width;
		this.height = height;
		this.isCircleCut = isCircleCut;
		this.physicalSize = physicalSize;
	}

	public void takePhoto(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			takePhotoEx(activity);
		} else {
			// The camera permission is granted in the app's settings; on return 1010 opens the camera.
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
			activity.startActivityForResult(intent, 1010);
		}
	}

	// The camera writes temp.jpg in the external cache dir, where the 101 branch of MainActivity looks for it.
	public void takePhotoEx(Activity activity) {
		File picture = new File(activity.getExternalCacheDir(), "temp.jpg");
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", picture);
		} else {
			uri = Uri.fromFile(picture);
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, 101);
	}

	public void pickFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 102);
	}

	// The crop writes temp.jpg in the external storage root, where the 103 branch of MainActivity reads it.
	public void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
		activity.startActivityForResult(intent, 103);
	}

	/** Saves head.png (cut to a circle) or head.jpg (at most physicalSize KB) in getExternalFilesDir(null). */
	public void SaveBitmap(Activity activity, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			throw new IOException("not an image");
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		String name;
		if (isCircleCut) {
			Bitmap circle = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			new Canvas(circle).drawOval(0, 0, width, height, paint);
			circle.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			name = "head.png";
		} else {
			int quality = 100;
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
			while (bytes.size() > physicalSize * 1024 && quality > 10) {
				quality -= 10;
				bytes.reset();
				scaled.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
			}
			name = "head.jpg";
		}
		try (OutputStream out = new FileOutputStream(new File(activity.getExternalFilesDir(null), name))) {
			bytes.writeTo(out);
		}
	}
}
