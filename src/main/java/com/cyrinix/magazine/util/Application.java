package com.cyrinix.magazine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyrinix.magazine.embedded.VideoEmbeddedInfo;
import com.cyrinix.magazine.main.MainActivity;
import com.cyrinix.magazine.main.R;

import java.io.IOException;
import java.io.InputStream;

//全局的程序信息
public class Application {
	public static Context context;
	public static MainActivity mainActivity;
	public static VideoEmbeddedInfo videoInfo; //要播放的视频

	private static String __name;
	private static String __publishId;
	private static boolean __showThumbnail;
	private static int __textDirection; //0:从左向右翻 1:从右向左翻

	public static String getStringFromResource(int id) {
		return context.getString(id);
	}

	/**
	 * The asset stream itself, so callers can reset it; null when there is no such asset.
	 */
	public static InputStream LoadAssetFile(String name) {
		try {
			return context.getAssets().open(name);
		} catch (IOException e) {
			return null;
		}
	}

	public static void setName(String name) {
		__name = name;
	}

	public static void setPublishId(String publishId) {
		__publishId = publishId;
	}

	public static void setShowThumbnail(boolean showThumbnail) {
		__showThumbnail = showThumbnail;
	}

	public static void setTextDirection(int textDirection) {
		__textDirection = textDirection;
	}

	public static int getTextDirection() {
		return __textDirection;
	}

	/**
	 * The magazine's folder on external storage, named by its publish id.
	 */
	public static String magazineRoot() {
		return Environment.getExternalStorageDirectory().getPath() + "/" + __publishId + "/";
	}

	public static String magazineImageRoot() {
		return magazineRoot() + "images/";
	}

	public static String magazineThumbRoot() {
		return magazineRoot() + "thumbnails/";
	}

	public static boolean SDCardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The smallest power of two that keeps the decoded image within maxNumOfPixels (when above 0)
	 * and its shorter side at or above minSideLength (when above 0).
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		long w = options.outWidth;
		long h = options.outHeight;
		int sampleSize = 1;
		while (maxNumOfPixels > 0 && w * h / ((long) sampleSize * sampleSize) > maxNumOfPixels) {
			sampleSize *= 2;
		}
		while (minSideLength > 0 && sampleSize > 1
				&& Math.min(w, h) / sampleSize < minSideLength) {
			sampleSize /= 2;
		}
		return sampleSize;
	}

	/**
	 * Shows a short Toast on the UI thread, whichever thread calls it.
	 */
	public static void showHint(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static Bitmap loadThumbnailBitmap() {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.thumbnail);
	}

	public static Bitmap loadWideThumbnailBitmap() {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.widethumbnail);
	}
}
