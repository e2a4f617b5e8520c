/*
 * Stand-in for the outside PDF codec that the reader was built with (not served by any registry):
 * opens a PDF file for rendering, handing the work to Apache PDFBox.
 */
package org.vudroid.pdfdroid.codec;

import com.poqop.document.codec.CodecDocument;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;

public class PdfContext {

	/**
	 * The opened document, or null when the file cannot be read as a PDF.
	 */
	public CodecDocument openDocument(String fileName) {
		try {
			return new CodecDocument(Loader.loadPDF(new File(fileName)));
		} catch (IOException e) {
			return null;
		}
	}
}
