/*
 * The two paths that Coordinates.getAreas fills for one frame of a page curl.
 */
package com.cyrinix.magazine.util;

import android.graphics.Path;

//翻页时的区域：backPath为翻起部分及其背面，nextPath为露出下一页的部分
public class PageAreas {
	public Path backPath = new Path();
	public Path nextPath = new Path();
}
