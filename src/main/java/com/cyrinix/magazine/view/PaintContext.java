/*
 * Callers draw in coordinates relative to the band, and each draw adds top to y. One shared
 * anti-aliased Paint carries the colour and typeface set by setColor and initTypeface, so both
 * must be called before drawing text.
 */
package com.cyrinix.magazine.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Draws text and bitmaps on a canvas with one foreground and one background colour. Everything is
 * drawn below the given top offset.
 */
public class PaintContext {
	private Canvas __canvas;
	private int __width;
	private int __top;
	private int __height;
	private int __backColor;
	private Paint __paint = new Paint();

	public PaintContext(Canvas canvas, int width, int top, int height) {
		__canvas = canvas;
		__width = width;
		__top = top;
		__height = height;
		__paint.setAntiAlias(true);
	}

	public void setColor(int foreColor, int backColor) {
		__paint.setColor(foreColor);
		__backColor = backColor;
	}

	public void initTypeface(float size, int style) {
		__paint.setTextSize(size);
		__paint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
	}

	public void clear() {
		// A separate Paint keeps the background fill from changing the shared text colour.
		Paint paint = new Paint();
		paint.setColor(__backColor);
		__canvas.drawRect(0, __top, __width, __top + __height, paint);
	}

	public int getStringWidth(String s) {
		// Rounds the measured width to the nearest pixel; for example 12.5 becomes 13.
		return (int) (__paint.measureText(s) + 0.5f);
	}

	public int getStringHeight() {
		Paint.FontMetrics fm = __paint.getFontMetrics();
		// Ascent is negative, so descent minus ascent gives the full line height, rounded.
		return (int) (fm.descent - fm.ascent + 0.5f);
	}

	public int getWidth() {
		return __width;
	}

	public int getHeight() {
		return __height;
	}

	public void drawBitmap(Bitmap bmp, Rect src, Rect dst) {
		// Copies dst so the caller's Rect is not shifted by top.
		Rect dest = new Rect(dst);
		dest.offset(0, __top);
		__canvas.drawBitmap(bmp, src, dest, __paint);
	}

	public void drawString(int x, int y, String s) {
		__canvas.drawText(s, x, y + __top, __paint);
	}
}
