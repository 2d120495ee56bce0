/*
 * Error tags for proof report generation: one for the feature being switched off, and one for an
 * original file whose registration is unfinished or has failed.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public class ProofReportErrorTags extends ErrorTag
{
	private static final long serialVersionUID = 1L;
	

	public static final ErrorTag PROOF_REPORT_DISABLED = makeErrorTag( "PROOF_REPORT_DISABLED_TAG", "The proof report generation feature is disabled.");
	public static final ErrorTag PROOF_REPORT_ORIGINAL_FILE_NOT_READY = makeErrorTag( "PROOF_REPORT_ORIGINAL_FILE_NOT_READY", "The report cannot be generated because the original file registration has not finished or has failed.");
}
