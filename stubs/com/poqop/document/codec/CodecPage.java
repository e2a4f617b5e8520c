/*
 * Stand-in for the outside document codec (not served by any registry): one PDF page, rendered by
 * Apache PDFBox and copied into an Android Bitmap.
 */
package com.poqop.document.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

public class CodecPage {
	private final PDFRenderer __renderer;
	private final PDPage __page;
	private final int __pageIndex;

	CodecPage(PDFRenderer renderer, PDPage page, int pageIndex) {
		__renderer = renderer;
		__page = page;
		__pageIndex = pageIndex;
	}

	/**
	 * Page width in points (1/72 inch).
	 */
	public int getWidth() {
		return (int) __page.getCropBox().getWidth();
	}

	public int getHeight() {
		return (int) __page.getCropBox().getHeight();
	}

	/**
	 * Renders the part of the page that pageSliceBounds gives (fractions 0..1 of the page) into a
	 * bitmap of width x height pixels.
	 */
	public Bitmap renderBitmap(int width, int height, RectF pageSliceBounds) {
		float scaleX = width / (getWidth() * pageSliceBounds.width());
		float scaleY = height / (getHeight() * pageSliceBounds.height());
		BufferedImage page;
		try {
			page = __renderer.renderImage(__pageIndex, Math.max(scaleX, scaleY), ImageType.RGB);
		} catch (IOException e) {
			return null;
		}
		int left = (int) (pageSliceBounds.left * page.getWidth());
		int top = (int) (pageSliceBounds.top * page.getHeight());
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int px = Math.min(page.getWidth() - 1, left + (int) (x * page.getWidth()
						* pageSliceBounds.width() / width));
				int py = Math.min(page.getHeight() - 1, top + (int) (y * page.getHeight()
						* pageSliceBounds.height() / height));
				pixels[y * width + x] = page.getRGB(px, py);
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
