package com.dorviza.webcenter.pcm.report.excel.provider;

import com.dorviza.webcenter.log.LogMgr;

import java.util.logging.Logger;

/**
 * Abstract class that provides the URLs for navigating or downloading documents 
 * inside the WebCenter. 
 */
public abstract class ExcelReportUrlProvider {
	
	/**
	 * Shared static logger for all provider subclasses.
	 */
	public static Logger _logger = LogMgr.getLogger(ExcelReportUrlProvider.class);
		
	
	/* ------------------------- CONSTANTS for URI construction ------------------------- */
	
	public final static String STD_DOC_PAGE = "docdetails.jsp";
	
	public final static String STD_DOC_PAGE_DOCVERID_PARAM = "docVerID";

    
	/* ------------------------- MEMBERS  ------------------------- */
	
	private String hostUrl;
	
	private Boolean isDownloadUrlAllowed;
	
	
	/* ------------------------- FUNCTIONS ------------------------- */

	/**
	 * Returns a URL to the document details page in the WebCenter.
	 * @param docVerId document version ID of the WebCenter document
	 * @return URL to the document details page
	 */
	public String getNormalUrl(String docVerId) {
		// The host URL must end with "/" since no separator is added here; docVerId is appended as
		// given, without encoding, so a null id yields "docVerID=null".
		return getWebCenterHostUrl() + STD_DOC_PAGE + "?" + STD_DOC_PAGE_DOCVERID_PARAM + "=" + docVerId;
	}
	
	/**
	 * Returns a URL for downloading the given WebCenter document.
	 * @param appRef reference of the WebCenter document
	 * @return download URL of the document
	 */
	public abstract String getDownloadUrl(String appRef);
	
	
	/**
	 * Lazy getter for the WebCenter host URL.
	 * The value is loaded once and cached.
	 * 
	 * @return	WebCenter host URL
	 */
	public String getWebCenterHostUrl() {
		// A null result from loadWebCenterHostUrl is not cached, so the loader runs again on the
		// next call.
		if(hostUrl == null) {
			hostUrl = loadWebCenterHostUrl();
		}
		return hostUrl;
	}
	
	/**
	 * Checks whether downloading the content of documents is allowed.
	 * The value is loaded once and cached.
	 * @return <code>true</code> if downloading is allowed, <code>false</code> otherwise
	 */
	public boolean isDownloadUrlAllowed() {
		// Boxed Boolean so null can mean "not loaded yet"; once loaded, either true or false is
		// cached.
		if(isDownloadUrlAllowed == null) {
			isDownloadUrlAllowed = loadIsDownloadUrlAllowed();
		}
		return isDownloadUrlAllowed;
	}
	

	/* ------------------------- PROTECTED FUNCTIONS ------------------------- */

	/**
	 * Gets the host URL of the WebCenter. 
	 * Note: the final <b>/</b> is included here.
	 * @return	WebCenter host URL
	 */
	protected abstract String loadWebCenterHostUrl();
	
	/**
	 * Checks whether content document downloading is allowed.
	 * @return <code>true</code> if downloading is allowed, <code>false</code> otherwise
	 */
	protected abstract boolean loadIsDownloadUrlAllowed();
	
	
}
