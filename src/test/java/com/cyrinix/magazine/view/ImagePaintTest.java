/*
 * Tests of ImagePaint's drawing and hit testing on plain cream bitmaps, both for a single page and
 * for a two-page spread. spread() fits a new ImagePaint to a 960 by 640 spread. After that, the
 * Left and Right variants of each draw and hit-test method place a text, image, video or audio box
 * into the matching half, and the getDouble...Value methods return the element under a point.
 * Boxes are given as fractions of the page. box() and text() build them, and hasColor searches a
 * region for one colour.
 */
package com.cyrinix.magazine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.cyrinix.magazine.MagazineTestBase;
import com.cyrinix.magazine.embedded.AudioEmbeddedInfo;
import com.cyrinix.magazine.embedded.EmbeddedInfo;
import com.cyrinix.magazine.embedded.ImageEmbeddedInfo;
import com.cyrinix.magazine.embedded.TextEmbeddedInfo;
import com.cyrinix.magazine.embedded.VideoEmbeddedInfo;

import org.junit.Test;

public class ImagePaintTest extends MagazineTestBase {
	/**
	 * W and H are the spread's size in pixels. The colours are RGB without alpha and are OR-ed
	 * with 0xFF000000 wherever they are drawn.
	 */
	private static final int W = 960, H = 640, PAGE = 0xF5F0DC, BACK = 0x8B0000, FONT = 0xFFFFFF;

	private static Bitmap page() {
		Bitmap bmp = Bitmap.createBitmap(W, H, Bitmap.Config.RGB_565);
		bmp.eraseColor(0xFF000000 | PAGE);
		return bmp;
	}

	/**
	 * Bounds are fractions of the area being drawn. Left 0.25 with width 0.5 gives pixels 240 to
	 * 720 across the full 960, or 120 to 360 in the 480-wide left half of a spread. The method
	 * returns its argument so boxes can be built inline.
	 */
	private static <T extends EmbeddedInfo> T box(T info, double left, double top, double width, double height) {
		info.setLeft(left);
		info.setTop(top);
		info.setWidth(width);
		info.setHeight(height);
		return info;
	}

	private static TextEmbeddedInfo text(boolean fill) {
		// The box spans 0.25 to 0.75 across and 0.5 to 0.6 down, which is rows 320 to 384 on a
		// 640-high page.
		TextEmbeddedInfo info = box(new TextEmbeddedInfo(), 0.25, 0.5, 0.5, 0.1);
		info.setText("MMMM");
		info.setFontType(1);
		info.setFontColor(0xFF000000 | FONT);
		info.setFontSize(40);
		info.setBackColor(0xFF000000 | BACK);
		info.setIsBold(true);
		info.setFillBackground(fill);
		return info;
	}

	/**
	 * Returns true at the first pixel in the half-open range that assertColor accepts, using its
	 * AssertionError as the miss signal. It returns false if no pixel matches.
	 */
	private static boolean hasColor(Bitmap bmp, int rgb, int left, int top, int right, int bottom) {
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				try {
					assertColor(rgb, bmp.getPixel(x, y));
					return true;
				} catch (AssertionError e) {
				}
			}
		}
		return false;
	}

	private ImagePaint spread() {
		ImagePaint paint = new ImagePaint();
		paint.fit(W, H, page());
		return paint;
	}

	@Test
	public void doubleHitTestsPickThePageOfEachHalf() throws Exception {
		start();
		ImagePaint paint = spread();
		Bitmap shot = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		// The last argument selects the half that is searched. With 0, the link at 720,64 on the
		// right is found and 240,64 on the left is not. With 1 the reverse holds at y 96.
		assertTrue(paint.isInDoubleLinkArea(W, H, 720, 64, 0));
		assertEquals("1", paint.getDoubleLinkValue(W, H, 720, 64, 0).getLinkValue());
		paint.drawDoubleLinkRect(W, H, paint.getDoubleLinkValue(W, H, 720, 64, 0), new Canvas(shot));
		// The outline is drawn only in the link's own half: pixel 600 turns blue while pixel 120
		// stays transparent 0.
		assertColor(0x0000FF, shot.getPixel(600, 64));
		assertEquals(0, shot.getPixel(120, 64));

		assertFalse(paint.isInDoubleLinkArea(W, H, 240, 64, 0));
		assertFalse(paint.isInDoubleLinkArea(W, H, 720, 96, 1));
		assertTrue(paint.isInDoubleLinkArea(W, H, 240, 96, 1));
		assertEquals("-1", paint.getDoubleLinkValue(W, H, 240, 96, 1).getLinkValue());
		// The bitmap is cleared to transparent so the second outline is checked on its own.
		shot.eraseColor(0);
		paint.drawDoubleLinkRect(W, H, paint.getDoubleLinkValue(W, H, 240, 96, 1), new Canvas(shot));
		assertColor(0x0000FF, shot.getPixel(120, 96));
		assertEquals(0, shot.getPixel(600, 96));

		// Image and video boxes resolve the same way. 648,422 is the centre of the image box
		// shifted into the right half (168 + 480), and 792,422 is that of the video box (312 +
		// 480).
		assertTrue(paint.isInDoubleImageArea(W, H, 648, 422, 0));
		assertEquals("2", paint.getDoubleImageValue(W, H, 648, 422, 0).getLinkValue());
		assertTrue(paint.isInDoubleVideoArea(W, H, 792, 422, 0));
		assertEquals("video.txt", paint.getDoubleVideoValue(W, H, 792, 422, 0).getVideoValue());
		assertFalse(paint.isInDoubleVideoArea(W, H, 312, 422, 0));
	}

	@Test
	public void doubleOverlaysLandInTheirHalf() throws Exception {
		start();
		ImagePaint paint = spread();
		// The text box maps into the left half at 120 to 360, so pixel 350 gets the background
		// while pixel 830 in the other half stays cream. drawRightText is the mirror case.
		Bitmap bmp = paint.drawLeftText(text(true), page());
		assertColor(BACK, bmp.getPixel(350, 378));
		assertColor(PAGE, bmp.getPixel(830, 378));
		bmp = paint.drawRightText(text(true), page());
		assertColor(BACK, bmp.getPixel(830, 378));
		assertColor(PAGE, bmp.getPixel(350, 378));

		ImageEmbeddedInfo image = box(new ImageEmbeddedInfo(), 0.25, 0.6, 0.2, 0.12);
		image.setImageResource("logo.png");
		// 168,422 is the centre of the left image box (120 to 216 across, 384 to 460.8 down).
		// drawRightImage moves the logo 480 to the right and leaves the left spot cream.
		assertColor(0x783CB4, paint.drawLeftImage(image, page()).getPixel(168, 422));
		assertColor(0x783CB4, paint.drawRightImage(image, page()).getPixel(648, 422));
		assertColor(PAGE, paint.drawRightImage(image, page()).getPixel(168, 422));

		VideoEmbeddedInfo video = box(new VideoEmbeddedInfo(), 0.55, 0.6, 0.2, 0.12);
		assertColor(0xDC1E1E, paint.drawLeftVideo(video, page()).getPixel(312, 422));
		assertColor(0xDC1E1E, paint.drawRightVideo(video, page()).getPixel(792, 422));
		assertColor(PAGE, paint.drawRightVideo(video, page()).getPixel(312, 422));

		AudioEmbeddedInfo audio = box(new AudioEmbeddedInfo(), 0.2, 0.76, 0.6, 0.12);
		audio.setAudioValue("audio.wav");
		assertColor(0x353D48, paint.drawLeftAudio(audio, page()).getPixel(240, 490));
		bmp = paint.drawRightAudio(audio, page());
		assertColor(0x353D48, bmp.getPixel(720, 490));
		assertColor(PAGE, bmp.getPixel(240, 490));
		AudioPlayer left = paint.getAudioPlayerL().get(0);
		AudioPlayer right = paint.getAudioPlayerR().get(0);
		// The seek bars follow the audio box. 0.2 and 0.8 of 480 give 96 and 384, shifted to 576
		// and 864 on the right. The top 0.76 × 640 = 486.4 and the bottom 563.2 come out as 486
		// and 563.
		paint.setLeftAudio(W, H, left, 0);
		paint.setRightAudio(W, H, right, 0);
		assertEquals(96, left.getSeekLeft(), 0);
		assertEquals(384, left.getSeekRight(), 0);
		assertEquals(576, right.getSeekLeft(), 0);
		assertEquals(864, right.getSeekRight(), 0);
		assertEquals(486, right.getSeekTop(), 0);
		assertEquals(563, right.getSeekBottom(), 0);
	}

	@Test
	public void embeddedTextUsesItsColoursAndOptionalBackground() throws Exception {
		start();
		ImagePaint paint = new ImagePaint();
		// Without spread(), drawText uses the whole 960 width, so the background spans 240 to 720
		// and pixel 710 is dark red.
		Bitmap filled = paint.drawText(text(true), page());
		assertColor(BACK, filled.getPixel(710, 378));
		assertTrue(hasColor(filled, FONT, 240, 320, 480, 384));
		// Without fill, the white glyphs are still drawn, but no dark red appears anywhere across
		// the box.
		Bitmap bare = paint.drawText(text(false), page());
		assertColor(PAGE, bare.getPixel(710, 378));
		assertTrue(hasColor(bare, FONT, 240, 320, 480, 384));
		assertFalse(hasColor(bare, BACK, 240, 320, 720, 384));
		// Of font types 0, 2 and 3, only type 3 renders the same bitmap as type 1.
		for (int type : new int[] {0, 2, 3}) {
			TextEmbeddedInfo face = text(true);
			face.setFontType(type);
			assertEquals(type == 3, paint.drawText(face, page()).sameAs(filled));
		}

		// getFontStyle(bold, italic) maps the two flags onto the four Typeface styles.
		assertEquals(Typeface.BOLD, paint.getFontStyle(true, false));
		assertEquals(Typeface.ITALIC, paint.getFontStyle(false, true));
		assertEquals(Typeface.BOLD_ITALIC, paint.getFontStyle(true, true));
		assertEquals(Typeface.NORMAL, paint.getFontStyle(false, false));
	}

	@Test
	public void playAreaIsTheBoxLeftOfTheSeekBar() throws Exception {
		start();
		// With 400 and 100 passed both to the constructor and to isPlayArea, the play box contains
		// 50,50 but neither 50,90 nor 150,50.
		AudioPlayer player = new AudioPlayer(400, 100, "audio.wav", 0);
		assertTrue(player.isPlayArea(50, 50, 400, 100));
		assertFalse(player.isPlayArea(50, 90, 400, 100));
		assertFalse(player.isPlayArea(150, 50, 400, 100));
	}
}
