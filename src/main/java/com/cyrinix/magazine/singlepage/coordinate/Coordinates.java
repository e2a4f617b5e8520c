package com.cyrinix.magazine.singlepage.coordinate;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;

import java.util.Arrays;

/**
 * Page-curl geometry for one corner of the page. The corner C is lifted to the finger F, and the
 * sheet folds along the perpendicular bisector of C and F: the part of the page on C's side of the
 * fold is cut off (the next page shows there) and lies mirrored across the fold as the back of
 * the sheet. The sheet stays bound along the far edge, the one opposite the corner.
 */
public class Coordinates {
	private static final int[] SHADOW_COLORS = new int[] { 0x70000000, 0x00000000 };
	private final boolean __left;
	private final boolean __top;

	protected Coordinates(boolean left, boolean top) {
		__left = left;
		__top = top;
	}

	public Point getCorner(DrawPoints points) {
		return new Point(__left ? 0 : points.getWidth(), __top ? 0 : points.getHeight());
	}

	private float farX(DrawPoints points) {
		return __left ? points.getWidth() : 0;
	}

	/**
	 * Keeps the finger on the page's height and no farther than the page width from the bound
	 * corner on the corner's own edge, so the fold never leaves the page.
	 */
	public void getDrawFinger(DrawPoints points) {
		Point finger = points.finger;
		finger.setY(Math.max(0, Math.min(points.getHeight(), finger.getY())));
		float dx = finger.getX() - farX(points);
		float dy = finger.getY() - getCorner(points).getY();
		float distance = (float) Math.hypot(dx, dy);
		if (distance > points.getWidth()) {
			finger.setX(farX(points) + dx * points.getWidth() / distance);
			finger.setY(getCorner(points).getY() + dy * points.getWidth() / distance);
		}
	}

	/**
	 * Sets the eight derived points. crossH and crossV lie on the fold, on the horizontal and the
	 * vertical edge through the corner; the down* points are the ends and middle of the flap's
	 * edge from crossH to the finger, the up* points those of its edge from crossV.
	 */
	public void getCoordinates(DrawPoints points) {
		Point c = getCorner(points);
		float fx = points.finger.getX();
		float fy = points.finger.getY();
		float dx = fx - c.getX();
		float dy = fy - c.getY();
		float d2 = dx * dx + dy * dy;
		points.crossH = new Point(c.getX() + d2 / (2 * dx), c.getY());
		points.crossV = new Point(c.getX(), c.getY() + d2 / (2 * dy));
		points.downBorder = new Point(points.crossH.getX(), points.crossH.getY());
		points.downLine = new Point(fx, fy);
		points.downCenter = new Point((points.crossH.getX() + fx) / 2, (points.crossH.getY() + fy) / 2);
		points.upBorder = new Point(points.crossV.getX(), points.crossV.getY());
		points.upLine = new Point(fx, fy);
		points.upCenter = new Point((points.crossV.getX() + fx) / 2, (points.crossV.getY() + fy) / 2);
	}

	/**
	 * The page cut by the fold on the corner's side, as x, y pairs in page order.
	 */
	private float[] cutPolygon(DrawPoints points) {
		Point c = getCorner(points);
		float ux = c.getX() - points.finger.getX();
		float uy = c.getY() - points.finger.getY();
		float mx = (c.getX() + points.finger.getX()) / 2;
		float my = (c.getY() + points.finger.getY()) / 2;
		float w = points.getWidth();
		float h = points.getHeight();
		float[] page = new float[] { 0, 0, w, 0, w, h, 0, h };
		float[] cut = new float[12];
		int n = 0;
		for (int i = 0; i < 8; i += 2) {
			float ax = page[i], ay = page[i + 1], bx = page[(i + 2) % 8], by = page[(i + 3) % 8];
			float sa = (ax - mx) * ux + (ay - my) * uy;
			float sb = (bx - mx) * ux + (by - my) * uy;
			if (sa >= 0) {
				cut[n++] = ax;
				cut[n++] = ay;
			}
			if ((sa >= 0) != (sb >= 0)) {
				float t = sa / (sa - sb);
				cut[n++] = ax + t * (bx - ax);
				cut[n++] = ay + t * (by - ay);
			}
		}
		return Arrays.copyOf(cut, n);
	}

	/**
	 * Mirrors x, y pairs across the fold.
	 */
	private float[] mirror(DrawPoints points, float[] xy) {
		Point c = getCorner(points);
		float ux = c.getX() - points.finger.getX();
		float uy = c.getY() - points.finger.getY();
		float mx = (c.getX() + points.finger.getX()) / 2;
		float my = (c.getY() + points.finger.getY()) / 2;
		float u2 = ux * ux + uy * uy;
		float[] mirrored = new float[xy.length];
		for (int i = 0; i < xy.length; i += 2) {
			float k = 2 * ((xy[i] - mx) * ux + (xy[i + 1] - my) * uy) / u2;
			mirrored[i] = xy[i] - k * ux;
			mirrored[i + 1] = xy[i + 1] - k * uy;
		}
		return mirrored;
	}

	private void addPolygon(Path path, float[] xy) {
		if (xy.length == 0) {
			return;
		}
		path.moveTo(xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			path.lineTo(xy[i], xy[i + 1]);
		}
		path.close();
	}

	/**
	 * nextPath: the cut-off part of the page. backPath: that part together with the flap, its
	 * mirror across the fold.
	 */
	public PageAreas getAreas(DrawPoints points) {
		PageAreas areas = new PageAreas();
		float[] cut = cutPolygon(points);
		addPolygon(areas.nextPath, cut);
		addPolygon(areas.backPath, cut);
		addPolygon(areas.backPath, mirror(points, cut));
		return areas;
	}

	/**
	 * The back bitmap is the page mirrored left to right. Mirroring it back and then across the
	 * fold is a rotation by twice the angle of the line from the corner to the finger.
	 */
	public float getBackPageRotation(DrawPoints points) {
		Point c = getCorner(points);
		return (float) Math.toDegrees(2 * Math.atan2(points.finger.getY() - c.getY(),
				points.finger.getX() - c.getX()));
	}

	/**
	 * Where the back bitmap is drawn before the rotation about the finger: its copy of the corner,
	 * at (width - corner x, corner y), lands on the finger.
	 */
	public Point getBackPagePoint(DrawPoints points) {
		Point c = getCorner(points);
		return new Point(points.finger.getX() - (points.getWidth() - c.getX()),
				points.finger.getY() - c.getY());
	}

	/**
	 * A shadow strip that starts at from and runs length along angle (degrees); it lies on the
	 * right-hand side of that direction, or on the left one, and is darkest along the line.
	 */
	private ShadowObject strip(Point from, float angle, float length, boolean right, float width) {
		ShadowObject shadow = new ShadowObject();
		shadow.rotatePoint = from;
		shadow.angle = angle;
		int x = (int) from.getX();
		int y = (int) from.getY();
		shadow.bounds = right ? new Rect(x, y, x + (int) length, y + (int) width)
				: new Rect(x, y - (int) width, x + (int) length, y);
		shadow.drawable = new GradientDrawable(right ? GradientDrawable.Orientation.TOP_BOTTOM
				: GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
		shadow.drawable.setBounds(shadow.bounds);
		return shadow;
	}

	/**
	 * A strip along the whole fold; its right-hand side lies toward the finger.
	 */
	private ShadowObject foldStrip(DrawPoints points, boolean right) {
		Point c = getCorner(points);
		float ux = c.getX() - points.finger.getX();
		float uy = c.getY() - points.finger.getY();
		float u = (float) Math.hypot(ux, uy);
		float length = points.getWidth() + points.getHeight();
		Point from = new Point((c.getX() + points.finger.getX()) / 2 + uy / u * length,
				(c.getY() + points.finger.getY()) / 2 - ux / u * length);
		float angle = (float) Math.toDegrees(Math.atan2(ux, -uy));
		return strip(from, angle, 2 * length, right, points.getWidth() / 16f);
	}

	/**
	 * The shadow on the next page along the fold.
	 */
	public ShadowObject getNextPageShadowObject(DrawPoints points) {
		return foldStrip(points, false);
	}

	/**
	 * The shadow on the back of the sheet along the fold, given in the canvas that is already
	 * rotated about the finger by getBackPageRotation.
	 */
	public ShadowObject getBackPageShadowObject(DrawPoints points) {
		ShadowObject shadow = foldStrip(points, true);
		float rotation = getBackPageRotation(points);
		double r = Math.toRadians(-rotation);
		float px = shadow.rotatePoint.getX() - points.finger.getX();
		float py = shadow.rotatePoint.getY() - points.finger.getY();
		Point from = new Point(points.finger.getX() + (float) (px * Math.cos(r) - py * Math.sin(r)),
				points.finger.getY() + (float) (px * Math.sin(r) + py * Math.cos(r)));
		return strip(from, shadow.angle - rotation,
				shadow.bounds.width(), true, shadow.bounds.height());
	}

	/**
	 * The shadow that the flap's edge folded from the page's top (or bottom) edge casts on the
	 * page; null when that edge is not folded.
	 */
	private ShadowObject borderShadow(DrawPoints points, float edgeY, float inward) {
		float[] cut = cutPolygon(points);
		for (int i = 0; i < cut.length; i += 2) {
			int j = (i + 2) % cut.length;
			if (cut[i + 1] == edgeY && cut[j + 1] == edgeY && cut[i] != cut[j]) {
				float[] edge = mirror(points, new float[] { cut[i], cut[i + 1], cut[j], cut[j + 1],
						cut[i], cut[i + 1] + inward });
				float angle = (float) Math.atan2(edge[3] - edge[1], edge[2] - edge[0]);
				// The shadow falls away from the flap, whose inside lies toward edge[4], edge[5].
				boolean right = (edge[4] - edge[0]) * -Math.sin(angle)
						+ (edge[5] - edge[1]) * Math.cos(angle) < 0;
				return strip(new Point(edge[0], edge[1]), (float) Math.toDegrees(angle),
						(float) Math.hypot(edge[2] - edge[0], edge[3] - edge[1]), right,
						points.getWidth() / 30f);
			}
		}
		return null;
	}

	public ShadowObject getTopBorderShadowObject(DrawPoints points) {
		return borderShadow(points, 0, 1);
	}

	public ShadowObject getBottomBorderShadowObject(DrawPoints points) {
		return borderShadow(points, points.getHeight(), -1);
	}

	/**
	 * Near the far edge the turn is finished without the finger.
	 */
	public boolean isNearFlipBorder(DrawPoints points, float x, float y) {
		return Math.abs(x - farX(points)) < points.getWidth() / 10f;
	}

	/**
	 * A drag away from the corner turns the page; a drag back toward it lets the page spring back.
	 */
	public boolean isFlipOrNot(DrawPoints points, float x, float y) {
		Point c = getCorner(points);
		double before = Math.hypot(points.lastPoint.getX() - c.getX(), points.lastPoint.getY() - c.getY());
		double after = Math.hypot(x - c.getX(), y - c.getY());
		if (after > before) {
			points.doFlip = true;
		}
		else if (after < before) {
			points.doFlip = false;
		}
		return points.doFlip;
	}

	/**
	 * The corner mirrored across the far edge when the page turns (it then lies fully turned),
	 * else the corner itself.
	 */
	public Point getFlipEndPoint(DrawPoints points) {
		Point c = getCorner(points);
		return points.doFlip ? new Point(2 * farX(points) - c.getX(), c.getY()) : c;
	}

	/**
	 * Keeps the finger between the corner and the fully turned point, and on the page's height.
	 */
	public void limitFingerPoint(DrawPoints points) {
		float x1 = getCorner(points).getX();
		float x2 = 2 * farX(points) - x1;
		Point finger = points.finger;
		finger.setX(Math.max(Math.min(x1, x2), Math.min(Math.max(x1, x2), finger.getX())));
		finger.setY(Math.max(0, Math.min(points.getHeight(), finger.getY())));
	}
}
