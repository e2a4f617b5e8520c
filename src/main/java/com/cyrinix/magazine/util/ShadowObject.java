/*
 * Plain holder that Coordinates fills to describe one gradient shadow strip of a page curl.
 */
package com.cyrinix.magazine.util;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

//阴影：在以rotatePoint为中心旋转angle度的画布上绘制drawable，path不为空时先按path裁剪
public class ShadowObject {
	public GradientDrawable drawable;
	public float angle;
	public Point rotatePoint;
	public Rect bounds;
	public Path path;
}
