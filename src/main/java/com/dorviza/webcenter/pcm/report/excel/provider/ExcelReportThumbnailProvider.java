package com.dorviza.webcenter.pcm.report.excel.provider;

import com.dorviza.webcenter.log.LogMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Abstract class that provides the thumbnails (PNG images) of documents shown in the
 * Excel report. A document can appear on several sheets, so each thumbnail is loaded once per
 * provider and cached, including a missing one.
 */
public abstract class ExcelReportThumbnailProvider {

	public static Logger _logger = LogMgr.getLogger(ExcelReportThumbnailProvider.class);

	/**
	 * Keyed by document version id. A value may be null when the document has no thumbnail.
	 */
	private final Map<String, byte[]> thumbnails = new HashMap<>();

	/**
	 * Returns the PNG thumbnail of a document version.
	 * @param docVersionId document version ID of the document
	 * @return the PNG bytes, or null when the document has no thumbnail
	 */
	public byte[] getThumbnail(String docVersionId) {
		// containsKey is used instead of a null check on get so that a document without a
		// thumbnail is cached as null too. loadThumbnail then runs at most once per id for this
		// provider.
		if (!thumbnails.containsKey(docVersionId)) {
			thumbnails.put(docVersionId, loadThumbnail(docVersionId));
		}
		return thumbnails.get(docVersionId);
	}

	/**
	 * Loads the PNG thumbnail of a document version.
	 * @param docVersionId document version ID of the document
	 * @return the PNG bytes, or null when there is none
	 */
	protected abstract byte[] loadThumbnail(String docVersionId);
}
