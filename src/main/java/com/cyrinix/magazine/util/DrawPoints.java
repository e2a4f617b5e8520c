/*
 * Holds the point set used to draw a turning page. It keeps fixed corner and middle points for a
 * page of given width and height, the live finger, start and last touch points, and fold points
 * that other code fills in. init() marks the eight fold points unset with Point.NaP, and isReady()
 * reports whether all eight have real values. The set* methods update existing Point objects in
 * place, so any holder of those references, including a clone, sees the change.
 */
package com.cyrinix.magazine.util;

import android.util.Log;

//书页绘制时使用坐标点集合
public class DrawPoints {
	
	/**
	 * Created by the field initializer; the constructor builds the other corners, and editPoint
	 * replaces all six frame points.
	 */
	public Point leftTop = new Point(0.0F, 0.0F);
	public Point leftBottom;
	public Point rightTop;
	public Point rightBottom;
	public Point middleTop;
	public Point middleBottom;

	public Point finger; // 当前手指的位置
	public Point crossH;
	public Point crossV;
	public Point downBorder;
	public Point downLine;
	public Point downCenter;
	public Point upBorder;
	public Point upLine;
	public Point upCenter;

	public Point startPoint;
	public Point lastPoint;
	public Point upVertex;

	public boolean doFlip;

	public DrawPoints(int iWidth, int iHeight) {
		leftBottom = new Point(0.0F, iHeight);
		rightTop = new Point(iWidth, 0.0F);
		rightBottom = new Point(iWidth, iHeight);
		// Integer division: a width of 801 puts both middle points at x = 400.
		middleTop = new Point(iWidth / 2, 0.0F);
		middleBottom = new Point(iWidth / 2, iHeight);
		finger = null;
		upVertex = null;
		crossH = null;
		crossV = null;
		downBorder = null;
		downLine = null;
		downCenter = null;
		upBorder = null;
		upLine = null;
		upCenter = null;
		startPoint = null;
		lastPoint = null;
		doFlip = false;
	}

	/**
	 * Replaces the six frame points with new objects for a new size, leaving finger, touch and
	 * fold points untouched.
	 */
	public void editPoint(int iWidth, int iHeight) {
		leftTop = new Point(0.0F, 0.0F);
		leftBottom = new Point(0.0F, iHeight);
		rightTop = new Point(iWidth, 0.0F);
		rightBottom = new Point(iWidth, iHeight);
		middleTop = new Point(iWidth / 2, 0.0F);
		middleBottom = new Point(iWidth / 2, iHeight);
	}

	/**
	 * After this the fold points are NaP rather than null, and isReady stays false until every one
	 * is replaced.
	 */
	public void init() {
		crossH = Point.NaP;
		crossV = Point.NaP;
		downBorder = Point.NaP;
		downLine = Point.NaP;
		downCenter = Point.NaP;
		upBorder = Point.NaP;
		upLine = Point.NaP;
		upCenter = Point.NaP;
	}

	public boolean isReady() {
		// Checks null as well as NaP because fold points are null straight after construction and
		// NaP after init().
		return (crossH != null && !crossH.equals(Point.NaP))
				&& (crossV != null && !crossV.equals(Point.NaP))
				&& (downBorder != null && !downBorder.equals(Point.NaP))
				&& (downLine != null && !downLine.equals(Point.NaP))
				&& (downCenter != null && !downCenter.equals(Point.NaP))
				&& (upBorder != null && !upBorder.equals(Point.NaP))
				&& (upLine != null && !upLine.equals(Point.NaP))
				&& (upCenter != null && !upCenter.equals(Point.NaP));
	}

	/**
	 * Nudges the finger one unit along x; does nothing before setFinger has been called.
	 */
	public void moveFingerLeft() {
		if (finger != null)
			finger.setX(finger.getX() - 1);
	}

	public void moveFingerRight() {
		if (finger != null)
			finger.setX(finger.getX() + 1);
	}

	/**
	 * x and y are offsets added to the current finger position, not absolute coordinates.
	 */
	public void moveFinger(float x, float y) {
		if (finger != null) {
			finger.setX(finger.getX() + x);
			finger.setY(finger.getY() + y);
		}
	}

	/**
	 * Reuses the existing Point when there is one, so a reference taken earlier, such as through
	 * clone, moves with it.
	 */
	public void setLastPoint(float x, float y) {
		if (lastPoint == null)
			lastPoint = new Point(x, y);
		else {
			lastPoint.setX(x);
			lastPoint.setY(y);
		}
	}

	public void setStartPoint(float x, float y) {
		if (startPoint == null)
			startPoint = new Point(x, y);
		else {
			startPoint.setX(x);
			startPoint.setY(y);
		}
	}

	public void setFinger(float x, float y) {
		if (finger == null)
			finger = new Point(x, y);
		else {
			finger.setX(x);
			finger.setY(y);
		}
	}
	/**
	 * Measured between the bottom corners and truncated to int: corners at 0 and 800.7 give 800.
	 */
	public int getWidth(){
		return (int) (rightBottom.getX() - leftBottom.getX());
	}
	public int getHeight(){
		return (int) (rightBottom.getY() - rightTop.getY());
	}
	@Override
	public DrawPoints clone(){
		DrawPoints dp=new DrawPoints(this.getWidth(),this.getHeight());
		dp.finger=finger;
		dp.crossH=crossH;
		dp.crossV=crossV;
		dp.downBorder=downBorder;
		dp.downLine=downLine;
		dp.downCenter=downCenter;
		dp.upBorder=upBorder;
		dp.upLine=upLine;
		dp.upCenter=upCenter;
		dp.startPoint=startPoint;
		dp.lastPoint=lastPoint;
		dp.doFlip=doFlip;
		return dp;
	}
	public void log() {
		Log.i(null, "width:" + Float.toString(rightBottom.getX()));
		Log.i(null, "height:" + Float.toString(rightBottom.getY()));
		// finger must be non-null here, or this line throws NullPointerException; the fold points
		// are guarded and print NULL when unset.
		Log.i(null, "finger:" + Float.toString(finger.getX()) + ","
				+ Float.toString(finger.getY()));

		if (crossH != null && !crossH.equals(Point.NaP))
			Log.i(null, "crossH:" + Float.toString(crossH.getX()) + ","
					+ Float.toString(crossH.getY()));
		else
			Log.i(null, "crossH:NULL");
		if (crossV != null && !crossV.equals(Point.NaP))
			Log.i(null, "crossV:" + Float.toString(crossV.getX()) + ","
					+ Float.toString(crossV.getY()));
		else
			Log.i(null, "crossV:NULL");
		if (downBorder != null && !downBorder.equals(Point.NaP))
			Log.i(null, "downBorder:" + Float.toString(downBorder.getX()) + ","
					+ Float.toString(downBorder.getY()));
		else
			Log.i(null, "downBorder:NULL");
		if (downLine != null && !downLine.equals(Point.NaP))
			Log.i(null, "downLine:" + Float.toString(downLine.getX()) + ","
					+ Float.toString(downLine.getY()));
		else
			Log.i(null, "downLine:NULL");
		if (downCenter != null && !downCenter.equals(Point.NaP))
			Log.i(null, "downCenter:" + Float.toString(downCenter.getX()) + ","
					+ Float.toString(downCenter.getY()));
		else
			Log.i(null, "downCenter:NULL");
		if (upBorder != null && !upBorder.equals(Point.NaP))
			Log.i(null, "upBorder:" + Float.toString(upBorder.getX()) + ","
					+ Float.toString(upBorder.getY()));
		else
			Log.i(null, "upBorder:NULL");
		if (upLine != null && !upLine.equals(Point.NaP))
			Log.i(null, "upLine:" + Float.toString(upLine.getX()) + ","
					+ Float.toString(upLine.getY()));
		else
			Log.i(null, "upLine:NULL");
		if (upCenter != null && !upCenter.equals(Point.NaP))
			Log.i(null, "upCenter:" + Float.toString(upCenter.getX()) + ","
					+ Float.toString(upCenter.getY()));
		else
			Log.i(null, "upCenter:NULL");
	}
}
