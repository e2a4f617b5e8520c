/*
 * Tests of the page-curl turn: dragging or tapping near a corner curls the page, and the release
 * decides whether it turns or springs back. Most tests drive the widget through touch and tap,
 * then read the page index from MagazineConfig after awaitFlip, along with pixels from render and
 * private fields such as __drawState, __points and the sound pool. geometryRulesHoldForEachCorner
 * instead calls the four Coordinates classes directly on a 300 by 400 DrawPoints. For a finger set
 * inward from each corner, it checks the fold crossings, the page areas, the back-page transform,
 * the border shadows, the flip decision and the finger limits.
 */
package com.cyrinix.magazine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Region;
import android.media.SoundPool;
import android.view.MotionEvent;

import com.cyrinix.magazine.MagazineTestBase;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.singlepage.coordinate.BLCoordinates;
import com.cyrinix.magazine.singlepage.coordinate.BRCoordinates;
import com.cyrinix.magazine.singlepage.coordinate.Coordinates;
import com.cyrinix.magazine.singlepage.coordinate.TLCoordinates;
import com.cyrinix.magazine.singlepage.coordinate.TRCoordinates;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.DrawState;
import com.cyrinix.magazine.util.MagazineConfig;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PageCurlTest extends MagazineTestBase {
	private static final int CREAM = 0xF5F0DC;
	private static final int LIGHT_BLUE = 0xDCEBF5;

	private void dragFromBottomRight(float... path) {
		// The drag starts near the bottom-right corner at 310,440, moves through each x,y pair and
		// lifts at the last one. path must hold an even count of at least two values.
		touch(MotionEvent.ACTION_DOWN, 310, 440);
		for (int i = 0; i < path.length; i += 2) {
			touch(MotionEvent.ACTION_MOVE, path[i], path[i + 1]);
		}
		touch(MotionEvent.ACTION_UP, path[path.length - 2], path[path.length - 1]);
	}

	@Test
	public void dragFromBottomRightCurlsAndTurnsToPageTwo() throws Exception {
		start();
		render();
		touch(MotionEvent.ACTION_DOWN, 310, 440);
		touch(MotionEvent.ACTION_MOVE, 300, 430);
		touch(MotionEvent.ACTION_MOVE, 160, 360);
		Bitmap frame = render();
		// In the mid-drag frame, the top-left still shows the cream first page, and the uncovered
		// corner shows the light-blue second page.
		assertColor(CREAM, frame.getPixel(50, 100));
		assertColor(LIGHT_BLUE, frame.getPixel(310, 440));
		// The back of the sheet: the page mirrored, pale and faded over grey.
		assertColor(0xB3B2B0, frame.getPixel(200, 382));
		// Lifting here, far from the corner, turns the page to index 1.
		touch(MotionEvent.ACTION_UP, 160, 360);
		awaitFlip();
		assertEquals(1, MagazineConfig.getImageIndex());
		assertColor(LIGHT_BLUE, render().getPixel(160, 235));
	}

	@Test
	public void dragBackTowardTheCornerSpringsBack() throws Exception {
		start();
		render();
		// The drag ends at 250,400, back toward the corner from 160,360, so the page springs back
		// and the index stays 0.
		dragFromBottomRight(300, 430, 160, 360, 250, 400);
		awaitFlip();
		assertEquals(0, MagazineConfig.getImageIndex());
		assertColor(CREAM, render().getPixel(310, 440));
	}

	@Test
	public void tapOnTopLeftCornerOfPageTwoTurnsBackWithFlipSound() throws Exception {
		MagazineConfig.setImageIndex(1);
		start();
		render();
		// On page index 1, a tap at the top-left corner turns back to index 0 and plays the flip
		// sound through the widget's SoundPool.
		tap(10, 30);
		awaitFlip();
		assertEquals(0, MagazineConfig.getImageIndex());
		SoundPool pool = (SoundPool) get(get(widget, "__soundPlay"), "__soundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.flipsound));
		// The finger travels all the way to the end point: the corner lies on the far side.
		DrawPoints points = (DrawPoints) get(widget, "__points");
		assertTrue(points.finger.getY() >= points.getHeight());
	}

	@Test
	public void refreshDuringATurnLetsItFinish() throws Exception {
		start();
		render();
		// A refresh during the automatic turn does not cancel it: the index still reaches 1.
		widget.autoFlipBy(1);
		widget.refresh();
		awaitFlip();
		assertEquals(1, MagazineConfig.getImageIndex());
	}

	@Test
	public void turnPastTheLastPageHintsAndStays() throws Exception {
		MagazineConfig.setImageIndex(4);
		start();
		render();
		// On the last page, index 4, a tap at the bottom-right corner shows a toast and leaves the
		// index unchanged.
		tap(310, 440);
		idle();
		assertEquals("This is the last page.", ShadowToast.getTextOfLatestToast());
		assertEquals(4, MagazineConfig.getImageIndex());
	}

	@Test
	public void textDirectionOneSwapsTheSides() throws Exception {
		MagazineConfig.setImageIndex(1);
		start();
		// With text direction 1, a tap at the bottom-left corner turns forward, from index 1 to
		// index 2.
		Application.setTextDirection(1);
		render();
		tap(10, 440);
		awaitFlip();
		assertEquals(2, MagazineConfig.getImageIndex());
	}

	@Test
	public void dragStartingOnEitherBorderWaitsForFivePixels() throws Exception {
		start();
		render();
		touch(MotionEvent.ACTION_DOWN, 310, 440);
		// A 2-pixel move is under the five-pixel threshold, so the state stays DRAW_START_FLIP.
		// The move to 290,420 commits to the bottom-right curl.
		touch(MotionEvent.ACTION_MOVE, 308, 438);
		assertEquals(DrawState.DRAW_START_FLIP, get(widget, "__drawState"));
		touch(MotionEvent.ACTION_MOVE, 290, 420);
		assertEquals(DrawState.DRAW_RIGHT_BOTTOM, get(widget, "__drawState"));
	}

	private static boolean contains(Path path, float x, float y) {
		Region region = new Region();
		// Region.setPath needs a clip region, and ±2000 covers every point tested here.
		region.setPath(path, new Region(-2000, -2000, 2000, 2000));
		return region.contains((int) x, (int) y);
	}

	private static float distance(Point a, float x, float y) {
		return (float) Math.hypot(a.getX() - x, a.getY() - y);
	}

	@Test
	public void geometryRulesHoldForEachCorner() {
		Coordinates[] corners = { new TLCoordinates(), new TRCoordinates(), new BLCoordinates(),
				new BRCoordinates() };
		for (Coordinates corner : corners) {
			// On a 300 by 400 page, each corner lies at 0 or 300 across and at 0 or 400 down.
			DrawPoints points = new DrawPoints(300, 400);
			Point c = corner.getCorner(points);
			boolean left = c.getX() == 0;
			boolean top = c.getY() == 0;
			// The finger sits 120 across and 80 down or up from the corner, toward the inside.
			// From the bottom-right corner 300,400 it lands at 180,320.
			float fx = c.getX() + (left ? 120 : -120);
			float fy = c.getY() + (top ? 80 : -80);
			points.setFinger(fx, fy);
			corner.getDrawFinger(points);
			corner.getCoordinates(points);
			assertTrue(points.isReady());
			// crossH lies on the corner's horizontal edge and crossV on its vertical edge, each as
			// far from the corner as from the finger. The fold through them is therefore the
			// perpendicular bisector of corner and finger.
			assertEquals(c.getY(), points.crossH.getY(), 0);
			assertEquals(c.getX(), points.crossV.getX(), 0);
			assertEquals(distance(points.crossH, c.getX(), c.getY()), distance(points.crossH, fx, fy), 0.01);
			assertEquals(distance(points.crossV, c.getX(), c.getY()), distance(points.crossV, fx, fy), 0.01);

			// Between the fold's midpoint and the corner the next page shows; the mirror of that
			// point, toward the finger, lies on the flap.
			float mx = (c.getX() + fx) / 2, my = (c.getY() + fy) / 2;
			PageAreas areas = corner.getAreas(points);
			assertTrue(contains(areas.nextPath, (mx + c.getX()) / 2, (my + c.getY()) / 2));
			assertFalse(contains(areas.nextPath, (mx + fx) / 2, (my + fy) / 2));
			assertTrue(contains(areas.backPath, (mx + fx) / 2, (my + fy) / 2));
			assertFalse(contains(areas.backPath, 300 - c.getX() * 0.9f + 15, 400 - c.getY() * 0.9f + 20));

			// The back bitmap (the page mirrored left to right) puts its copy of the corner on the
			// finger and its copy of the fold on the fold.
			Point at = corner.getBackPagePoint(points);
			// The translation comes first, then the rotation about the finger. For the
			// bottom-right corner, the mirrored corner 0,400 must map to the finger at 180,320.
			Matrix back = new Matrix();
			back.setTranslate(at.getX(), at.getY());
			back.postRotate(corner.getBackPageRotation(points), fx, fy);
			float[] mapped = { 300 - c.getX(), c.getY(), 300 - mx, my };
			back.mapPoints(mapped);
			assertEquals(fx, mapped[0], 0.01);
			assertEquals(fy, mapped[1], 0.01);
			assertEquals(mx, mapped[2], 0.01);
			assertEquals(my, mapped[3], 0.01);

			// Only the border along the corner's own edge has a shadow object, top for top corners
			// and bottom for bottom ones, and the other is null.
			assertNotNull(top ? corner.getTopBorderShadowObject(points) : corner.getBottomBorderShadowObject(points));
			assertNull(top ? corner.getBottomBorderShadowObject(points) : corner.getTopBorderShadowObject(points));

			float farX = left ? 300 : 0;
			points.setLastPoint(fx, fy);
			// Released halfway to the far edge, the page turns, ending at the corner mirrored
			// across that edge: 2·farX − cx, so 300 becomes −300 and 0 becomes 600. Released
			// halfway back, it ends on the corner. getFlipEndPoint follows the last isFlipOrNot
			// result.
			assertTrue(corner.isFlipOrNot(points, (fx + farX) / 2, fy));
			assertEquals(2 * farX - c.getX(), corner.getFlipEndPoint(points).getX(), 0);
			assertFalse(corner.isFlipOrNot(points, (fx + c.getX()) / 2, fy));
			assertEquals(c, corner.getFlipEndPoint(points));
			// isNearFlipBorder is true at the far edge and false at the corner's own edge.
			assertTrue(corner.isNearFlipBorder(points, farX, fy));
			assertFalse(corner.isNearFlipBorder(points, c.getX(), fy));

			points.setFinger(left ? 900 : -600, fy);
			// A finger far past the far edge is clamped to the mirrored corner's x, −300 or 600.
			corner.limitFingerPoint(points);
			assertEquals(2 * farX - c.getX(), points.finger.getX(), 0);
			// Held by the far edge, the corner stays within a page width of the bound corner.
			points.setFinger(left ? -50 : 350, top ? 300 : 100);
			corner.getDrawFinger(points);
			// For the bottom-right corner, the finger is set to 350,100. After getDrawFinger it
			// lies exactly 300 from 0,400, the far edge's end on the corner's row.
			assertEquals(300, distance(points.finger, farX, c.getY()), 0.01);
			assertNotEquals(Point.NaP, points.finger);
		}
	}
}
