package com.cyrinix.magazine;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cyrinix.magazine.main.MainActivity;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.MagazineConfig;
import com.cyrinix.magazine.view.ImageResource;
import com.cyrinix.magazine.view.ImageSinglePageWidget;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the main Activity on the bundled magazine and drives its page widget.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MagazineTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected ImageSinglePageWidget widget;

	@Before
	public void resetMagazine() throws Exception {
		// The app keeps its state in statics, which outlive one test in the same sandbox.
		setStatic(ImageResource.class, "__resource", null);
		MagazineConfig.setImageIndex(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static Object get(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/**
	 * Starts the Activity and waits until the magazine is ready.
	 */
	protected void start() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		widget = (ImageSinglePageWidget) activity.findViewById(R.id.main_singleview);
		long end = System.currentTimeMillis() + 20000;
		while (!ImageResource.Instance().isReady() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Draws the widget as the screen shows it.
	 */
	protected Bitmap render() {
		Bitmap bmp = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
		widget.draw(new Canvas(bmp));
		return bmp;
	}

	protected void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		widget.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * A single tap, confirmed once the double-tap time has passed.
	 */
	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/**
	 * Waits for a running page turn to end, drawing its frames as they are asked for.
	 */
	protected void awaitFlip() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while ((Boolean) get(widget, "__isAutoFlipping") && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		idle();
	}

	/**
	 * Pages are drawn through RGB_565 bitmaps, so a colour comes back a few steps off.
	 */
	protected static void assertColor(int rgb, int pixel) {
		for (int shift = 0; shift <= 16; shift += 8) {
			int expected = (rgb >> shift) & 0xFF;
			int actual = (pixel >> shift) & 0xFF;
			if (Math.abs(expected - actual) > 8) {
				throw new AssertionError(String.format("expected #%06X, was #%06X", rgb, pixel & 0xFFFFFF));
			}
		}
	}
}
