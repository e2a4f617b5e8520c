package com.cyrinix.magazine.util;

//坐标点
public class Point {
	/**
	 * Not a point: marks a coordinate that has not been computed. Never change its values.
	 */
	public static final Point NaP = new Point(Float.NaN, Float.NaN);

	private float __x;
	private float __y;

	public Point(float x, float y) {
		__x = x;
		__y = y;
	}

	public float getX() {
		return __x;
	}

	public void setX(float x) {
		__x = x;
	}

	public float getY() {
		return __y;
	}

	public void setY(float y) {
		__y = y;
	}

	/**
	 * Compares the values as Float.equals does, so any point whose coordinates are NaN equals NaP.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Point)) {
			return false;
		}
		Point p = (Point) o;
		return Float.compare(__x, p.__x) == 0 && Float.compare(__y, p.__y) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Float.floatToIntBits(__x) + Float.floatToIntBits(__y);
	}
}
