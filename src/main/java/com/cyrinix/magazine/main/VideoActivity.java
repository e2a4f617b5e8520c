/*
 * Plays a full-screen video chosen through the shared Application.videoInfo. onCreate sets up the
 * window and finds the player view. Each onResume reads the asset named by videoInfo, takes its
 * whole text as the video path, starts playback and attaches a MediaController. Any failure on
 * that path shows the error_video hint and closes the activity.
 */
package com.cyrinix.magazine.main;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;

import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.view.VideoPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoActivity extends Activity {
	private VideoPlayer video; // 播放器
	private MediaController ctlr; // 控制条
	private String __path = ""; // 视频文件路径
	/**
	 * Read once when the instance is built, so Application.videoInfo must already be set before
	 * the activity is created.
	 */
	private int __videoType = Application.videoInfo
			.getVideoType(); // 视频类型

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this line has to stay ahead
		// of it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.video);

		video = findViewById(R.id.video);
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			AssetManager assetMgr = Application.mainActivity.getAssets();
			String path;
			try (InputStream is = assetMgr
					.open(Application.videoInfo
							.getVideoValue())) {
				// The asset holds the path text itself; its full contents, including any trailing
				// newline, become the path.
				path = read(is);
			}
			video.setVideoPath(path);

			video.start();

			// 定义控制条
			ctlr = new MediaController(this);
			ctlr.setMediaPlayer(video);
			video.setMediaController(ctlr);
			video.requestFocus();
		} catch (Exception e) {
			Log.i(null, String.valueOf(e.getMessage()));
			Application.showHint(getString(R.string.error_video));
			finish();
		}
	}

	/**
	 * Reads one byte at a time and decodes with the platform default charset. An IOException goes
	 * to the caller.
	 */
	private String read(InputStream inputStream) throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		int c;

		while ((c = inputStream.read()) != -1) {
			out.write(c);
		}

		return out.toString();
	}

	public void setVideoType(int type) {
		__videoType = type;
	}

	public int getVideoType() {
		return __videoType;
	}

	public void setVideoPath(String path) {
		__path = path;
	}

	public String getVideoPath() {
		return __path;
	}
}
