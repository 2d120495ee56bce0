/*
 * Checked exception for a page list whose source PDFs are unavailable, with a nested holder of two
 * page-list download error tags. Its constructors only pass message and cause to Exception and
 * attach no tag; the plain string constants sit beside the tags.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * Thrown when the page list is missing source PDF documents
 * 
 */
public class PageListMissingSourcePDFsException extends Exception {

	public static final String ERR_TAG = "This Page List document cannot be downloaded because not all source PDFs documents are available. Ensure that the 'Make available for download' check box in AE is checked and that you upload with a 10.0 version of AE or higher";
	/**
	 * Matches the key of PAGELIST_CANNOT_DOWNLOAD_MISSING_SOURCE_PDFS below, though that tag's
	 * default text differs from ERR_TAG.
	 */
	public static final String LANGUAGE_TAG = "PAGELIST_CANNOT_DOWNLOAD_MISSING_SOURCE_PDFS";

	/**
	 * Serial version
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * tags
	 */
	public static final class PageListMissingSourcePDFTags extends ErrorTag {
		private static final long serialVersionUID = 1L;
		
		public static final ErrorTag PAGELIST_CANNOT_DOWNLOAD_MISSING_SOURCE_PDFS = makeErrorTag(
				"PAGELIST_CANNOT_DOWNLOAD_MISSING_SOURCE_PDFS", "Cannot download Page List Document, source PDF files unavailable. Ensure that the 'Make available for download' check box in your Automation Engine ticket is enabled and use Automation Engine version 10.0 or higher");
		
		/**
		 * Covers empty pages rather than missing sources; it takes no placeholders.
		 */
		public static final ErrorTag PAGELIST_CANNOT_DOWNLOAD_MISSING_PAGES = makeErrorTag(
				"PAGELIST_CANNOT_DOWNLOAD_MISSING_PAGES", "Cannot download Page List Document, the page list contains empty pages.");
	};

	public PageListMissingSourcePDFsException() {
		super();
	}

	public PageListMissingSourcePDFsException(String message) {
		super(message);
	}

	public PageListMissingSourcePDFsException(String message, Throwable cause) {
		super(message, cause);
	}

	public PageListMissingSourcePDFsException(Throwable cause) {
		super(cause);
	}

	

}
