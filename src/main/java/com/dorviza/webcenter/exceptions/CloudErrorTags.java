/*
 * Declares constant error tags for failures in cloud job handling, file upload, download,
 * conversion and authorisation. Each constant is built once, when the class is initialised, by the
 * static makeErrorTag factory inherited from ErrorTag, from an identifier string and a message
 * template. In every case here the identifier string matches the field name. Most templates carry
 * one {0} slot for the job or file they concern, so code raising them must supply that value.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public class CloudErrorTags extends ErrorTag{

	private static final long serialVersionUID = -5729344990157204977L;

	public static final ErrorTag	CLOUD_JOB_CREATION_FAILED					= makeErrorTag("CLOUD_JOB_CREATION_FAILED", "Job creation in the cloud has failed for job : \"{0}\" ");
	public static final ErrorTag	CLOUD_FILE_CONTENT_UPLOAD_FAILED			= makeErrorTag("CLOUD_FILE_CONTENT_UPLOAD_FAILED", "File Content upload to the cloud has failed for file : \"{0}\" ");
	public static final ErrorTag	CLOUD_GET_JOB_FAILED						= makeErrorTag("CLOUD_GET_JOB_FAILED", "Exception while getting job : \"{0}\" ");
	public static final ErrorTag	CLOUD_LAUNCH_JOB_FAILED						= makeErrorTag("CLOUD_LAUNCH_JOB_FAILED", "Exception while launching job : \"{0}\" ");
	public static final ErrorTag	CLOUD_REGISTER_WEBHOOK_FAILED				= makeErrorTag("CLOUD_REGISTER_WEBHOOK_FAILED", "Exception while registering job : \"{0}\" to a webhook");
	public static final ErrorTag	CLOUD_GET_PACKSHOTS_FOR_JOB_FAILED			= makeErrorTag("CLOUD_GET_PACKSHOTS_FOR_JOB_FAILED", "Exception while getting packshots for job : \"{0}\" ");
	/**
	 * Unlike the other tags in this class, this message has no {0} slot, so it takes no argument
	 * naming the job whose packshot count was off.
	 */
	public static final ErrorTag	CLOUD_PACKSHOTS_COUNT_NOT_MATCH_DEFINITIONS	= makeErrorTag("CLOUD_PACKSHOTS_COUNT_NOT_MATCH_DEFINITIONS", "Generated packshots count does not match the definition count");
	public static final ErrorTag	CLOUD_FILE_DOWNLOAD_FAILED					= makeErrorTag("CLOUD_FILE_DOWNLOAD_FAILED", "Download of the File : \"{0}\"  from the cloud has failed");
	public static final ErrorTag	CLOUD_AUTHORISATION_FAILED					= makeErrorTag("CLOUD_AUTHORISATION_FAILED", "Exception in cloud authorisation process: \"{0}\" ");
	public static final ErrorTag	CLOUD_CONVERSION_FAILED						= makeErrorTag("CLOUD_CONVERSION_FAILED", "File conversion failed for: \"{0}\" ");
	public static final ErrorTag	CLOUD_AAG_CONVERSION_FAILED					= makeErrorTag("CLOUD_AAG_CONVERSION_FAILED", "AAG conversion request failed for: \"{0}\"");

}
