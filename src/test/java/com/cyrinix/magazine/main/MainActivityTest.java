/*
 * Robolectric tests that drive MainActivity over the sample magazine. Each test calls start(), and
 * most call render() before they tap or inspect anything. Results are read from the shadowed
 * activity (started intents, toasts), from the ImageResource singleton, or from private widget
 * fields fetched with get. Together they cover the first page's look, toolbar toggling, link and
 * video taps, bookmarks kept across a restart, PDF preview-then-full loading, and when the copied
 * PDF is written again. restart takes the activity through its lifecycle and resets the magazine,
 * so a second start sees only what a fresh load finds.
 */
package com.cyrinix.magazine.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.cyrinix.magazine.MagazineTestBase;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.view.ImageResource;
import com.cyrinix.magazine.view.VideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class MainActivityTest extends MagazineTestBase {

	@Test
	public void startShowsPageOne() throws Exception {
		start();
		Bitmap page = render();
		idle();
		View screen = activity.getWindow().getDecorView();
		// The whole window, toolbar included, is drawn at its laid-out size and written to
		// target/start.png. No assertion reads that file back.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The label counts pages from one, while the image index counts from zero, so index 0
		// shows as "Page 1".
		assertEquals("Page 1", ((TextView) activity.findViewById(R.id.text_index)).getText().toString());
		// The cream page, with its text box (dark red) and audio player (slate) drawn into it.
		assertColor(0xF5F0DC, page.getPixel(160, 230));
		assertColor(0x8B0000, page.getPixel(150, 157));
		assertColor(0x353D48, page.getPixel(70, 390));
	}

	@Test
	public void middleTapShowsOrHidesTheToolbar() throws Exception {
		start();
		render();
		View toolbar = activity.findViewById(R.id.top_layout);
		// A tap in the page's middle hides the toolbar and a second tap brings it back, so the tap
		// toggles the state rather than setting it.
		tap(160, 235);
		assertEquals(View.GONE, toolbar.getVisibility());
		tap(160, 235);
		assertEquals(View.VISIBLE, toolbar.getVisibility());
	}

	@Test
	public void urlLinkOpensTheBrowser() throws Exception {
		start();
		render();
		// This point lies on the first page's URL link, and the tap is expected to start an
		// ACTION_VIEW intent that carries the address.
		tap(160, 107);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.example.com/", intent.getDataString());
	}

	@Test
	public void videoMarkPlaysThePathItsAssetHolds() throws Exception {
		start();
		render();
		// This point lies on the video mark. Robolectric only records started activities, so
		// VideoActivity is built from the recorded intent by hand before its player is checked.
		tap(208, 303);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		ShadowVideoView player = shadowOf((VideoPlayer) video.findViewById(R.id.video));
		assertEquals("/sdcard/sample/video.mp4", player.getVideoPath());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

		// An asset that cannot be played still starts VideoActivity, which then shows a toast and
		// finishes. idle() runs the pending main-looper work before the toast is read.
		activity.startVideo("missing.txt", 0);
		VideoActivity missing = Robolectric.buildActivity(VideoActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		idle();
		assertEquals("The video cannot be played.", ShadowToast.getTextOfLatestToast());
		assertTrue(missing.isFinishing());
	}

	/**
	 * The old activity goes through pause, stop and destroy before resetMagazine and a new start,
	 * so the checks that follow see what a new start loads.
	 */
	private void restart() throws Exception {
		controller.pause().stop().destroy();
		resetMagazine();
		start();
	}

	@Test
	public void bookmarksSurviveANewStartAndAreDeletedFromListAndDatabase() throws Exception {
		start();
		// The bookmark is written before restart, so the assertions below show that it came back
		// from storage.
		ImageResource.Instance().addBookDB("Inside this issue", "the story", 1);
		restart();
		ImageResource resource = ImageResource.Instance();
		assertEquals(1, resource.__bookmarkInfos.size());
		assertEquals("Inside this issue", resource.__bookmarkInfos.get(0).getText());
		assertEquals(1, resource.__bookmarkInfos.get(0).getIndex());
		// The per-page flag follows the bookmark: it is true while page index 1 has one and false
		// after the deletion below.
		assertTrue(resource.hideBookmarkBtn[1]);

		// Deletion takes two calls: deleteBookDB clears the stored row, which configCount reaching
		// 0 confirms, and deleteBookMarkList clears the list entry and the flag.
		resource.deleteBookDB(1);
		resource.deleteBookMarkList(1);
		assertTrue(resource.__bookmarkInfos.isEmpty());
		assertFalse(resource.hideBookmarkBtn[1]);
		assertEquals(0, activity.__bookdb.configCount());

		// The bookmark text is trimmed and lower-cased, and the title is the page index plus one,
		// so index 1 gives "Page 2".
		resource.bookmarkFromPages("  Inside THIS issue ", 1);
		HashMap<?, ?> mark = resource.bookmark.get(0);
		assertEquals("Page 2", mark.get("bookmark_title"));
		assertEquals("inside this issue", mark.get("bookmark_text"));
	}

	@Test
	public void pdfPageShowsAPreviewThenTheFullPage() throws Exception {
		start();
		render();
		// Page index 2 is a PDF page. At first __mainImage holds only a 60-pixel-wide preview,
		// already in the page's green.
		widget.moveTo(2);
		assertColor(0x339933, render().getPixel(160, 235));
		assertEquals(60, ((Bitmap) get(widget, "__mainImage")).getWidth());
		((Thread) get(widget, "__drawMainThread")).join(20000);
		// The loader hands the full page to the UI thread, which swaps it in.
		assertEquals(60, ((Bitmap) get(widget, "__mainImage")).getWidth());
		// Joining the loader thread leaves the preview in place. Only idle(), which runs the main
		// looper, lets the full page replace it.
		idle();
		assertColor(0x339933, render().getPixel(160, 235));
		// The full page is 360 wide against the preview's 60, with the same green at the centre.
		assertEquals(360, ((Bitmap) get(widget, "__mainImage")).getWidth());
		// A page that loads at once leaves the view free for touches.
		widget.moveTo(0);
		render();
		assertFalse((Boolean) get(widget, "__busy"));
	}

	@Test
	public void copiedPdfIsKeptWhileItsMd5MatchesAndReplacedWhenNot() throws Exception {
		start();
		File copy = new File(Application.magazineRoot() + "magazine.pdf");
		byte[] asset;
		try (InputStream in = activity.getAssets().open("magazine.pdf")) {
			asset = in.readAllBytes();
		}
		// The first start copies the bundled PDF asset into the magazine root byte for byte.
		assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
		// The fixed modification time acts as a marker: a restart that rewrote the file would
		// change it.
		copy.setLastModified(1000000000000L);
		restart();
		assertEquals(1000000000000L, copy.lastModified());
		// Once the contents differ, the checksum no longer matches, so the next start must copy
		// the asset again.
		Files.write(copy.toPath(), "not the magazine".getBytes());
		restart();
		assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
	}
}
