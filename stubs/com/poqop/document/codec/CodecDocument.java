/*
 * Stand-in for the outside document codec (not served by any registry): an open PDF whose pages
 * Apache PDFBox renders.
 */
package com.poqop.document.codec;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class CodecDocument {
	private final PDDocument __document;
	private final PDFRenderer __renderer;

	public CodecDocument(PDDocument document) {
		__document = document;
		__renderer = new PDFRenderer(document);
	}

	/**
	 * pageIndex counts from 0.
	 */
	public CodecPage getPage(int pageIndex) {
		return new CodecPage(__renderer, __document.getPage(pageIndex), pageIndex);
	}

	public void recycle() {
		try {
			__document.close();
		} catch (IOException e) {
		}
	}
}
