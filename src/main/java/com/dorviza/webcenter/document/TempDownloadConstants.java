package com.dorviza.webcenter.document;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Tuple5;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TempDownloadConstants {

	private static final Logger log = LogMgr.getLogger(TempDownloadConstants.class);

    /**
     * The name of the servlet
     */
	public static final String NAME = "tempdownload.wcr";
	
    /* 
     * The common request parameters.
     */
	public static final String ACTION_KEY = "action";
	
	public static final String GENERATE_ACTION = "generate";
	public static final String BATCH_GENERATE_ACTION = "batch_generate";
	public static final String DOWNLOAD_ACTION = "download";
	public static final String THUMBNAIL_ACTION = "thumbnail";
	public static final String DOWNLOAD_EMAIL_ACTION = "downloademail";
	public static final String DOCLIB_DOWNLOAD_ACTION = "downloadDocLib";

	// Separate action for downloading a perspective.
	public static final String PERSPECTIVE_DOWNLOAD_ACTION = "download_perspective";
	
	
   /**
    * The key under which the document version ID is stored
    */
	public static final String DOC_VERSION_ID_KEY = "docVersionID";
    /** The document version ID in the temporary document download URL's */
	public static final String ID_KEY = "i";
    /** The expiry-date (milliseconds) */
	public static final String VALIDITY_KEY = "v";
    /** Our salt */
	public static final String SALT_KEY = "s";
    /** Our hash */
	public static final String HASH_KEY = "h";
    /** 
     * The username.
     */
	public static final String USERNAME_KEY = "u";
    /** The perspective name */
	public static final String PERSPECTIVE_NAME = "p";

	public static final String SHARE_ID_URL_PARAM = "n";

	/**
	 * Builds the query string in a fixed order. Only the user name is URL-encoded; the other
	 * values are inserted as given. The fifth tuple value is ignored.
	 */
	private static String constructTempActionUrl(Tuple5<Long, String, String, String, Object> data, String docVersionID, String URL, String action) {
		long validity = data._1();
		String salt = data._2();
		String hash = data._3();
		String userName = data._4();
		
		try
		{
			// URL must already end with a separator, because the servlet name is appended
			// directly.
			return URL + 
				NAME + '?' + ACTION_KEY + '=' + action + 
				'&' + ID_KEY + '=' + docVersionID +
				'&' + USERNAME_KEY + '=' + URLEncoder.encode(userName,"UTF-8") +
				'&' + VALIDITY_KEY + '=' + validity +
				'&' + SALT_KEY + '=' + salt +
				'&' + HASH_KEY + '=' + hash;
		}
		catch(UnsupportedEncodingException e)
		{
			log.log(Level.SEVERE, "UnsupportedEncodingException, will throw as WCR exception", e);
			// The checked encoding error is rethrown as the unchecked remote exception.
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}

    /**
     * Construct a temporary download URL with the given data.
     * 
     * @param data, tuple of validity (long), salt (String), hash (String),
     * username (String) and a fifth value that is not used here
     * @param docVersionID
     * @param URL the base URL to which the servlet name is appended
     * @return a full URL that can used to download a document using this information
     */
	public static String constructTempDownloadUrl(Tuple5<Long,String,String,String,Object> data, String docVersionID, String URL) {
		return constructTempActionUrl(data, docVersionID, URL, DOWNLOAD_ACTION);
	}
	
    public static String constructTempEmailDownloadUrl(Tuple5<Long,String,String,String,Object> data, String docVersionID, String URL) {
		return constructTempActionUrl(data, docVersionID, URL, DOWNLOAD_EMAIL_ACTION);
	}
	
    /**
     * Construct a temporary thumbnail URL with the given data.
     * 
     * @param data, tuple of validity (long), salt (String), hash (String),
     * username (String) and a fifth value that is not used here
     * @param docVersionID
     * @param URL the base URL to which the servlet name is appended
     * @return a full URL that can used to get the thumbnail of a document using this information
     */
	public static String constructTempThumbnailUrl(Tuple5<Long,String,String,String,Object> data, String docVersionID, String URL) {
			return constructTempActionUrl(data, docVersionID, URL, THUMBNAIL_ACTION);
	}
	
    /**
     * The perspective parameter goes after the hash and is URL-encoded.
     */
    public static String constructTempPerspectiveDownloadUrl(Tuple5<Long,String,String,String,Object> data, String docVersionId, String perspectiveName, String url) {
		String downloadURL = constructTempActionUrl(data, docVersionId, url, PERSPECTIVE_DOWNLOAD_ACTION);
		try
		{
			downloadURL += '&' + PERSPECTIVE_NAME + '=' + URLEncoder.encode(perspectiveName, "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			log.log(Level.SEVERE, "UnsupportedEncodingException, will throw as WCR exception", e);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
		return downloadURL;
	}
	
}
