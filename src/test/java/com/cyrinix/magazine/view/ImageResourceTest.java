/*
 * Tests of the ImageResource singleton against the sample magazine. They cover full-text search
 * over the pages and the KMP matcher, thumbnails and their files on disk, two-page spread images
 * and index arithmetic, spine shadows, PDF page rendering, and startup without external storage.
 * Most tests call start() and then use ImageResource.Instance(). search() loads the search text
 * before every query. Pages are told apart by the colour at a known pixel, named by the constants,
 * and assertPage checks a bitmap's size and centre colour together.
 */
package com.cyrinix.magazine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.cyrinix.magazine.MagazineTestBase;
import com.cyrinix.magazine.main.MainActivity;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.KMP;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ImageResourceTest extends MagazineTestBase {
	/**
	 * These are colours read back from the sample pages and the default art, given as RGB without
	 * alpha.
	 */
	private static final int CREAM = 0xF5F0DC, LIGHT_BLUE = 0xDCEBF5, GREEN = 0x339933, BLUE = 0x3333B3,
			BROWN = 0xB36619, BRICK = 0xB4503C, BEIGE = 0xF0E6C8, BLACK = 0;

	private ArrayList<HashMap> search(String text) {
		ImageResource.Instance().loadSearchText();
		return ImageResource.Instance().searchFromPages(text);
	}

	@Test
	public void searchFindsWordsInTypedOrderAndHighlightsEach() throws Exception {
		start();
		ArrayList<HashMap> found = search("green fields");
		// Words must occur in the order typed: "green fields" matches page index 2 once, and
		// "fields green" matches nothing.
		assertEquals(1, found.size());
		assertEquals(2, found.get(0).get("search_page"));
		assertEquals("Page 3", found.get(0).get("search_title"));
		Spanned snippet = (Spanned) found.get(0).get("search_text");
		assertEquals("green fields in spring.", snippet.toString());
		ForegroundColorSpan[] spans = snippet.getSpans(0, snippet.length(), ForegroundColorSpan.class);
		// Each typed word gets its own red span, covering exactly that word within the snippet.
		assertEquals(2, spans.length);
		String[] words = { "green", "fields" };
		for (int i = 0; i < 2; i++) {
			assertEquals(Color.RED, spans[i].getForegroundColor());
			assertEquals(words[i], snippet.subSequence(snippet.getSpanStart(spans[i]), snippet.getSpanEnd(spans[i])).toString());
		}
		assertTrue(search("zebra").isEmpty());
		assertTrue(search("fields green").isEmpty());
	}

	@Test
	public void searchTextOfEachPageElementLandsOnItsOwnPage() throws Exception {
		start();
		ArrayList<HashMap> first = search("welcome");
		assertEquals(1, first.size());
		// Text from the first page is found on index 0, and "back cover" on index 4, the last
		// page.
		assertEquals(0, first.get(0).get("search_page"));
		ArrayList<HashMap> back = search("back cover");
		assertEquals(1, back.size());
		assertEquals(4, back.get(0).get("search_page"));
	}

	@Test
	public void kmpFindsFirstOccurrenceWhereNaiveRestartIsNeeded() {
		// The first try, at 0, matches aabaa and then fails with text b against pattern a. The
		// match is therefore found after a partial one, at index 3. A pattern that never occurs
		// gives -1.
		KMP kmp = new KMP("aabaabaaab", "aabaaab");
		assertTrue(kmp.match());
		assertEquals(3, kmp.getIndex());
		KMP none = new KMP("aabaabaaab", "abab");
		assertFalse(none.match());
		assertEquals(-1, none.getIndex());
	}

	@Test
	public void thumbnailsAreScaledOntoTheDefaultArt() throws Exception {
		start();
		ImageResource res = ImageResource.Instance();
		// Thumbnails are 60 by 80 and drawn onto the default art. Page 0 is cream, yet its
		// thumbnail reads brick at 45,60.
		Bitmap thumb = res.getThumbnail(0);
		assertEquals(60, thumb.getWidth());
		assertEquals(80, thumb.getHeight());
		assertColor(BRICK, thumb.getPixel(45, 60));
		assertColor(BEIGE, res.getThumbnail(1).getPixel(45, 60));
		assertPage(120, 80, BRICK, res.getWideThumbnail(0));
		// The two-page form places the thumbnails side by side at 120 by 80, with index 0 on the
		// left.
		Bitmap pair = res.getThumbnail(0, 1);
		assertEquals(120, pair.getWidth());
		assertEquals(80, pair.getHeight());
		assertColor(BRICK, pair.getPixel(30, 40));
		assertColor(BEIGE, pair.getPixel(90, 40));
	}

	@Test
	public void preloadThumbnailWritesEachPageOnce() throws Exception {
		start();
		ImageResource res = ImageResource.Instance();
		int[][] pages = { { 0, CREAM }, { 2, GREEN } };
		for (int[] page : pages) {
			File file = new File(res.thumbnailPath(page[0]));
			assertFalse(file.exists());
			// Each thumbnail file is absent before the first preload, which writes it at the
			// requested size in the page's own colour.
			res.preloadThumbnail(page[0], 30, 40);
			assertPage(30, 40, page[1], BitmapFactory.decodeFile(file.getPath()));
		}
		File cached = new File(res.thumbnailPath(2));
		// The marked modification time survives a second preload, so a file that already exists is
		// not written again.
		assertTrue(cached.setLastModified(1000000000000L));
		res.preloadThumbnail(2, 30, 40);
		assertEquals(1000000000000L, cached.lastModified());
	}

	@Test
	public void spreadsPlacePagesEitherSideOfTheSpine() throws Exception {
		start();
		ImageResource res = ImageResource.Instance();
		// Page 0 sits alone on the right of a 640-wide spread. The left half is black, and at 325,
		// just right of the spine, a colour darker than cream lies over the page.
		Bitmap first = res.getFirstImage(0, 640, 480);
		assertColor(BLACK, first.getPixel(160, 240));
		assertColor(0xA8A597, first.getPixel(325, 240));
		assertColor(CREAM, first.getPixel(480, 240));
		// The last page, index 4, sits on the left, with black on the right.
		Bitmap last = res.getLastImage(4, 640, 480);
		assertColor(BROWN, last.getPixel(120, 160));
		assertColor(BLACK, last.getPixel(480, 240));
		// Index 1 goes on the left and index 2 on the right. loadImageFuzzy builds the same layout
		// for pages 2 and 3.
		Bitmap pair = res.getImage(1, 2, 640, 480);
		assertColor(LIGHT_BLUE, pair.getPixel(160, 240));
		assertColor(GREEN, pair.getPixel(440, 160));
		Bitmap fuzzy = res.loadImageFuzzy(2, 3, 640, 480);
		assertColor(GREEN, fuzzy.getPixel(20, 20));
		assertColor(BLUE, fuzzy.getPixel(340, 20));
	}

	@Test
	public void spreadIndexRules() throws Exception {
		start();
		ImageResource res = ImageResource.Instance();
		// Each assertion pins one value of the spread mapping. For example, imageIndex(2) is 3 and
		// pageIndex(3) gives back 2, and from index 4 no forward flip is allowed.
		assertEquals(0, res.imageIndex(0));
		assertEquals(3, res.imageIndex(2));
		assertEquals(2, res.pageIndex(3));
		assertEquals(-1, res.pageStep(0, -1));
		assertEquals(-2, res.pageStep(3, -1));
		assertEquals(-2, res.pageStep(2, -1));
		assertEquals(1, res.pageStep(4, 1));
		assertEquals(2, res.pageStep(1, 1));
		assertEquals(2, res.autoFlipStep(2, 1));
		assertFalse(res.canFlip(4, 1));
		assertTrue(res.canFlip(0, 1));
		assertFalse(res.canAutoFlip(2, 1));
	}

	@Test
	public void middleShadowsFlankTheSpine() throws Exception {
		start();
		ImageResource res = ImageResource.Instance();
		// Each spine shadow is 10 pixels wide, and the two meet at x 320, half of 640.
		assertEquals(new Rect(310, -95, 320, 960), res.getMiddleLeftShadowObject(null, 640, 480).bounds);
		assertEquals(new Rect(320, -95, 330, 960), res.getMiddleRightShadowObject(null, 640, 480).bounds);
	}

	@Test
	public void pdfPagesRenderFromTheCopiedFiles() throws Exception {
		start();
		ImageResource res = ImageResource.Instance();
		// Full PDF pages are 360 by 480 and previews are 60 by 80. After freePDF, getImage still
		// returns a bitmap, but only 1 by 1.
		assertPage(360, 480, GREEN, res.getImage(2));
		assertPage(60, 80, GREEN, res.loadFuzzy(2));
		assertPage(360, 480, BROWN, res.getImage(4));
		res.freePDF();
		Bitmap freed = res.getImage(2);
		assertEquals(1, freed.getWidth());
		assertEquals(1, freed.getHeight());
	}

	@Test
	public void withoutExternalStorageTheMagazineIsNotReadyAndSaysWhy() throws Exception {
		// Storage is marked removed before the activity is built, so init finds it missing. The
		// magazine is not ready, no PDF is copied, and the need-sdcard text appears as a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageResource.Instance().init();
		assertFalse(ImageResource.Instance().isReady());
		assertFalse(new File(Application.magazineRoot() + "magazine.pdf").exists());
		idle();
		assertEquals(activity.getString(R.string.error_need_sdcard), ShadowToast.getTextOfLatestToast());
	}

	private static void assertPage(int width, int height, int rgb, Bitmap page) {
		assertEquals(width, page.getWidth());
		assertEquals(height, page.getHeight());
		assertColor(rgb, page.getPixel(width / 2, height / 2));
	}
}
