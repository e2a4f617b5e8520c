/*
 * Sets up the single-page reader. It stores itself and the app context in Application's statics,
 * opens the bookmark database, inflates the layout, and loads the magazine on a background thread
 * that refreshes the page widget when done. Other code calls back through its public methods to
 * toggle the toolbar, show the page number, open a web address or start a video. When the activity
 * is destroyed, the PDFs are freed and the database is closed.
 */
package com.cyrinix.magazine.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrinix.magazine.embedded.VideoEmbeddedInfo;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.BookDB;
import com.cyrinix.magazine.view.ImageResource;
import com.cyrinix.magazine.view.ImageSinglePageWidget;

//主界面：单页阅读
public class MainActivity extends Activity {
	public BookDB __bookdb; //书签数据库
	private ImageSinglePageWidget __singleView;
	private View __toolbar;
	private TextView __textIndex;
	/**
	 * Written from another thread, so it is volatile to keep the latest value visible across
	 * threads.
	 */
	private volatile boolean __busy = false; //正在翻页

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the layout creates the page widget, which reads the magazine at once.
		Application.context = getApplicationContext();
		Application.mainActivity = this;
		__bookdb = new BookDB(this);
		setContentView(R.layout.main);
		__singleView = findViewById(R.id.main_singleview);
		__toolbar = findViewById(R.id.top_layout);
		__textIndex = findViewById(R.id.text_index);

		ImageResource.Instance().loadBookmark();
		if (ImageResource.Instance().needSDCard() && !Application.SDCardExists()) {
			Application.showHint(getString(R.string.error_need_sdcard));
		}
		// Copying and opening the PDFs may take a while; the widget shows "Loading" until then.
		new Thread() {
			@Override
			public void run() {
				ImageResource.Instance().init();
				__singleView.refresh();
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		ImageResource.Instance().freePDF();
		__bookdb.close();
		super.onDestroy();
	}

	public void showOrHideToolbar() {
		__toolbar.setVisibility(__toolbar.getVisibility() == View.VISIBLE ? View.GONE
				: View.VISIBLE);
	}

	public void setSingleImageProgress(int index) {
		// index is zero-based and the title shows it plus one, so index 0 reads as page 1.
		__textIndex.setText(String.format(getString(R.string.page_title_format), index + 1));
	}

	public void startUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void startVideo(String value, int type) {
		VideoEmbeddedInfo info = new VideoEmbeddedInfo();
		info.setVideoValue(value);
		info.setVideoType(type);
		// The video is handed to VideoActivity through this static rather than through the Intent,
		// so it must be set before startActivity.
		Application.videoInfo = info;
		startActivity(new Intent(this, VideoActivity.class));
	}

	/**
	 * Called from the page-turn thread: only records the state.
	 */
	public void isBusy(boolean busy) {
		__busy = busy;
	}
}
