/*
 * Declares the error tags for QA tool failures, each built by the inherited makeErrorTag from a
 * tag string and a readable message. They cover a tool that cannot be loaded, a missing compare
 * URL, and upload, job creation and response-parsing failures against external services. Further
 * tags cover missing current or reference document selections and authentication.
 */
package com.dorviza.webcenter.src.qatools;

import com.valvonex.wc.ejb.ErrorTag;

public final class QAToolErrorTags extends ErrorTag{
	private static final long serialVersionUID = 5746779377931706702L;
	/**
	 * The constant name and its tag string differ: QATOOL_NOT_FOUND carries the tag
	 * "QATOOL_NOT_LOADED", so code that matches on the string must use the latter.
	 */
	public final static ErrorTag QATOOL_NOT_FOUND=makeErrorTag("QATOOL_NOT_LOADED","QA Tool Could not be loaded");
	public final static ErrorTag NO_COMPARE_URL = makeErrorTag("NO_COMPARE_URL", "No Compare URL was found by the QA Tool");
	public final static ErrorTag TVT_FILE_UPLOAD_FAILURE = makeErrorTag("TVT_FILE_UPLOAD_FAILURE", "An error occurred while trying to upload files to TVT");
	public final static ErrorTag GV_FILE_UPLOAD_FAILURE = makeErrorTag("GV_FILE_UPLOAD_FAILURE", "An error occurred while trying to upload files to GlobalVision");
	public final static ErrorTag TVT_CREATE_JOB_FAILURE = makeErrorTag("TVT_CREATE_JOB_FAILURE", "An error occurred while trying to create a job on TVT");
	public final static ErrorTag CURRENT_DOC_NO_PROJECT = makeErrorTag("CURRENT_DOC_NO_PROJECT", "The Document Version selected as Current Document is not in a Project.");
	public final static ErrorTag NO_CURRENT_DOC = makeErrorTag("NO_CURRENT_DOC", "No Current Document is selected."); 
	public final static ErrorTag CURRENT_AND_REFERENCE_NEEDED = makeErrorTag("CURRENT_AND_REFERENCE_NEEDED", "A Current Document and a Refference Document need to be selected.");
	public final static ErrorTag TVT_PARSE_RESPONSE_FAILURE = makeErrorTag("TVT_PARSE_RESPONSE_FAILURE", "An error occurred while trying to parse response of TVT API call");
	public final static ErrorTag GV_PARSE_RESPONSE_FAILURE = makeErrorTag("GV_PARSE_RESPONSE_FAILURE", "An error occurred while trying to parse response of GlobalVision API call");
	public final static ErrorTag AUTHENTICATE = makeErrorTag("AUTHENTICATE","AUTHENTICATE");

}
