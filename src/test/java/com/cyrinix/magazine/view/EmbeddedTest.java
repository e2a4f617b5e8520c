/*
 * Robolectric tests for touch handling on the page widget and for the elements embedded in a page:
 * zoom by double tap or pinch, panning, page links, linked images and audio players. They drive
 * widget through touch and tap, and read private state such as __mainPaint, __player and
 * __audioPlayer with get. Results are checked as pixels from render, the page index in
 * MagazineConfig, toasts, or ShadowMediaPlayer states. The @Before hook gives every media source a
 * 1500 ms duration, so the players can start and report progress.
 */
package com.cyrinix.magazine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import com.cyrinix.magazine.MagazineTestBase;
import com.cyrinix.magazine.util.MagazineConfig;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class EmbeddedTest extends MagazineTestBase {

	@Before
	public void knowEveryClip() {
		// ShadowMediaPlayer needs media info for each data source it is given. This provider gives
		// every source a 1500 ms clip with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
	}

	private ImagePaint paint() throws Exception {
		// __mainPaint holds the zoom and pan state checked below.
		return (ImagePaint) get(widget, "__mainPaint");
	}

	@Test
	public void doubleTapTogglesZoomAndDragPansTheZoomedPage() throws Exception {
		start();
		render();
		float fit = paint().getZoom();
		touch(MotionEvent.ACTION_DOWN, 160, 235);
		touch(MotionEvent.ACTION_UP, 160, 235);
		// The 100 ms gap keeps the two taps close enough together to count as one double tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(MotionEvent.ACTION_DOWN, 160, 235);
		// Zoomed to the page's own size, the page now covers the black margin above it.
		assertColor(0xF5F0DC, render().getPixel(160, 5));
		touch(MotionEvent.ACTION_UP, 160, 235);
		assertEquals(1f, paint().getZoom(), 0);

		float ratioX = paint().getMoveRatioX();
		touch(MotionEvent.ACTION_DOWN, 160, 235);
		touch(MotionEvent.ACTION_MOVE, 100, 235);
		touch(MotionEvent.ACTION_UP, 100, 235);
		// A 60-pixel drag to the left raises the move ratio by 60/480, which is 0.125.
		assertEquals(ratioX + 60f / 480, paint().getMoveRatioX(), 0.001);

		// addZoom adds to the current zoom: 1 + 0.5 = 1.5.
		widget.addZoom(0.5f);
		assertEquals(1.5f, paint().getZoom(), 0);
		// The 400 ms pause keeps the next double tap apart from the taps before it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		touch(MotionEvent.ACTION_DOWN, 160, 235);
		touch(MotionEvent.ACTION_UP, 160, 235);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(MotionEvent.ACTION_DOWN, 160, 235);
		touch(MotionEvent.ACTION_UP, 160, 235);
		// From a zoom of 1.5, a double tap returns to the fitted zoom recorded at the start.
		assertEquals(fit, paint().getZoom(), 0);
	}

	/**
	 * Builds a two-pointer event centred on 160,235, with the pointers spread horizontally by the
	 * given distance. A spread of 100 puts them at x 110 and x 210.
	 */
	private MotionEvent pinch(int action, float spread) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 160 + (i == 0 ? -spread : spread) / 2;
			coords[i].y = 235;
		}
		return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void pinchZooms() throws Exception {
		start();
		render();
		float fit = paint().getZoom();
		// The second pointer going down starts the pinch at 100 pixels apart, and the move widens
		// it to 150.
		widget.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_2_DOWN, 100));
		widget.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 150));
		// Half as wide again: 5 to the power 0.5.
		assertEquals(fit * Math.sqrt(5), paint().getZoom(), 0.001);
	}

	@Test
	public void linksGoToTheirPageOrHintThatItIsMissing() throws Exception {
		start();
		render();
		// This tap lies on a link to page index 1. The index is read only after awaitFlip.
		tap(160, 64);
		awaitFlip();
		assertEquals(1, MagazineConfig.getImageIndex());
		render();
		// On page index 1, this tap hits a link whose target page does not exist: a toast appears
		// and the index stays at 1.
		tap(160, 85);
		idle();
		assertEquals("The linked page does not exist.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, MagazineConfig.getImageIndex());
	}

	@Test
	public void tappingAnEmbeddedImageFollowsItsLink() throws Exception {
		start();
		render();
		// An embedded image that has a link acts as that link, so tapping it turns to page index
		// 2.
		tap(112, 303);
		awaitFlip();
		assertEquals(2, MagazineConfig.getImageIndex());
	}

	private ShadowMediaPlayer player(int id) throws Exception {
		// The array is read again after each refresh or tap, because a rebuilt page gets new
		// player objects at index 0.
		return shadowOf(((MediaPlayer[]) get(widget, "__player"))[id]);
	}

	private static long timerThreads() {
		// Counts live threads whose names start with Timer-, the default name that java.util.Timer
		// gives its thread.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void audioPlaysOnTapAdvancesAndStopsOnSecondTapOrPageTurn() throws Exception {
		start();
		// Before it plays, the seek bar is empty (grey).
		assertColor(0xC0C0C0, render().getPixel(160, 371));
		// This is the baseline of Timer threads already running, so only the player's own timer
		// counts later.
		long timers = timerThreads();
		// This point lies in the audio element's play box. The second tap there, below, stops the
		// player.
		tap(93, 371);
		render();
		assertEquals(ShadowMediaPlayer.State.STARTED, player(0).getState());
		AudioPlayer audio = ((ArrayList<AudioPlayer>) get(widget, "__audioPlayer")).get(0);
		long end = System.currentTimeMillis() + 5000;
		// Progress is updated from a timer thread, so the test polls the wall clock for up to five
		// seconds instead of idling the looper.
		while (audio.getProgress() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(audio.getProgress() > 0);
		assertColor(0x1E64DC, render().getPixel(160, 371));
		assertTrue(audio.isPlayArea(30, 50, 200, 100));

		tap(93, 371);
		render();
		// Stopping releases the player, so its shadow state is END rather than STOPPED.
		assertEquals(ShadowMediaPlayer.State.END, player(0).getState());
		// The progress timer's thread ends with the player.
		end = System.currentTimeMillis() + 2000;
		// The timer thread ends asynchronously, so the count is polled for up to two seconds.
		while (timerThreads() > timers && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(timers, timerThreads());

		tap(93, 371);
		render();
		ShadowMediaPlayer playing = player(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
		// A refresh (as on rotation) rebuilds the page's players and releases the playing one.
		widget.refresh();
		render();
		assertEquals(ShadowMediaPlayer.State.END, playing.getState());

		tap(93, 371);
		render();
		playing = player(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
		// Starting a page turn stops the page's audio at once, before the turn completes.
		// awaitFlip then lets the turn finish.
		widget.autoFlipBy(1);
		assertEquals(ShadowMediaPlayer.State.END, playing.getState());
		awaitFlip();
	}

	@Test
	public void audioOfOtherTypesPlaysItsUri() throws Exception {
		// The index is set before start, so the activity opens on page index 1, whose audio
		// element points at an android.resource URI.
		MagazineConfig.setImageIndex(1);
		start();
		render();
		tap(93, 346);
		render();
		assertEquals(ShadowMediaPlayer.State.STARTED, player(0).getState());
		// The player's data source must equal one built from the raw flipsound resource URI.
		assertEquals(DataSource.toDataSource(activity,
				Uri.parse("android.resource://com.cyrinix.magazine.main/raw/flipsound")),
				player(0).getDataSource());
	}
}
