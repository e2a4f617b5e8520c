/*
 * A VideoView with no added behaviour; the two constructors let it be built in code or inflated
 * from layout XML.
 */
package com.cyrinix.magazine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

//视频播放器（video布局中的R.id.video）
public class VideoPlayer extends VideoView {

	public VideoPlayer(Context context) {
		super(context);
	}

	public VideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
