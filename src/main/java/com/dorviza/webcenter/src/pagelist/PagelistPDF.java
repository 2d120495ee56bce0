/*
 * Concatenates page ranges from several PDF sources, plus blank placeholder pages, into one output
 * PDF using the iText PdfCopy API. PagelistPages describes one range of a source file, where a
 * null file stands for a blank page. create walks the ranges in list order, reuses a reader while
 * consecutive ranges share a file, and sizes each blank page after the nearest imported page.
 */
package com.dorviza.webcenter.src.pagelist;

import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.log.LogMgr;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PagelistPDF{
	 private static final Logger	logger	= LogMgr.getLogger(PagelistPDF.class);

	/**
	 * firstpage and lastpage are 1-based and inclusive; a lastpage of -1 means through the end of
	 * the file.
	 */
	public static class PagelistPages {
		private WCRFile fileref;
		private int firstpage;
		private int lastpage;
		
		public PagelistPages(WCRFile fileref) {
			this(fileref, 1, -1);
		}
		
		/**
		 * Selects a single page; for example, page 3 gives the range 3 to 3.
		 */
		public PagelistPages(WCRFile fileref, int page) {
			this(fileref, page, page);
		}

		public PagelistPages(WCRFile fileref, int firstpage, int lastpage) {
			this.fileref=fileref;
			this.firstpage=firstpage;
			this.lastpage=lastpage;
		}

		WCRFile getFileRef() {
			return fileref;
		}
		
		int getFirstPage() {
			return firstpage;
		}
		
		boolean getRemainingPages() {
			return lastpage==-1;
		}
		
		int getLastPage() {
			return lastpage;
		}
	}
	
	/**
	 * Opens the output stream before validating, so a null list fails after the stream is opened,
	 * and try-with-resources then closes it. All opened source streams are closed in the finally
	 * block, and an IOException is rethrown wrapped in a DocumentException.
	 */
	public static void create(List<PagelistPages> pages, WCRFile outputFile) throws DocumentException, FileDoesNotExistException {
		List<InputStream> inputStreamsToCleanup = new ArrayList<>();
		try (OutputStream output = outputFile.openOutputStream()) {
			if (pages == null) {
				throw new DocumentException("Failed. The list of pages cannot be null");
			}
			
			PdfReader reader = null;
			WCRFile lastFileRef = null;
			PdfCopy copy = null;
			Document document = null;
			
			Rectangle rect = null;
			Rectangle defaultRect = new Rectangle(595.2756f, 841.8898f); // default page size of A4
			int rotation = 0;

			int skipped = 0;
			Enumeration<PagelistPages> pen = Collections.enumeration(pages);
			while (pen.hasMoreElements()) {
				PagelistPages pagerange = pen.nextElement();
				
				// A reader is opened only when the file differs from the previous range's file, so
				// a file that reappears after another one is opened again.
				if (!Objects.equals(lastFileRef, pagerange.getFileRef())) {
					lastFileRef = pagerange.getFileRef();
					if (lastFileRef == null) {
						reader = null;
					} else {
						InputStream input = lastFileRef.openInputStream();
						inputStreamsToCleanup.add(input);
						reader = new PdfReader(input);
					}
				}

				// The document's initial page size comes from the first page of the first range's
				// source, or A4 when that range is blank.
				if(document == null) {
					if (reader != null) {
						document = new Document(reader.getPageSizeWithRotation(1));
					} else {
						document = new Document(defaultRect);
					}
					copy = new PdfCopy(document, output);
					document.open();
				}
				
				// For a whole-file range the end is the source's page count, or 1 for a blank
				// range, so a blank whole-file range yields one page.
				for (int page = pagerange.getFirstPage(); page <= (pagerange.getRemainingPages() ? (reader == null ? 1 : reader.getNumberOfPages()) : pagerange.getLastPage()); ++page) {

					if (reader != null) {
						PdfImportedPage pdfPage = copy.getImportedPage(reader, page);
						rect = new Rectangle(pdfPage.getWidth(), pdfPage.getHeight());
						// Blank pages seen before any real page wait in skipped and are emitted
						// here at the size of the first imported page. For example, blank, blank,
						// then a 200x300 page gives two 200x300 blanks before it.
						while (skipped > 0) {	
							copy.addPage(rect, rotation);
							skipped--;
						}
						copy.addPage(pdfPage);

					} else if (rect != null) {
						// Later blanks reuse the size of the last imported page; rotation stays 0.
						copy.addPage(rect, rotation);
						
					} else {
						skipped++;
					}
					
				}
			}
			// Blanks still pending because no real page followed use the last imported size, or A4
			// if no page was imported.
			while (skipped > 0) {
				copy.addPage(rect != null ? rect : defaultRect, rotation);
				skipped--;
			}
			document.close();

		} catch (IOException e) {
			e.printStackTrace();
			throw new DocumentException(e);
		} catch (DocumentException e) {
			e.printStackTrace();
			throw e;
		} finally {
			for (InputStream in : inputStreamsToCleanup){
				closeStream(in);
			}
		}
	}

/**
 * Closing failures are logged and swallowed, so one bad stream does not stop the others from
 * closing or hide the original exception.
 */
private static void closeStream(Closeable stream) {
		try {
			stream.close();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "PagelistPages::closeStream");
		}
	} 
}
