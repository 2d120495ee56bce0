/*
 * Collects error tags for custom reports, each built once at class initialization by the inherited
 * makeErrorTag. They cover upload, parameters, the definition archive, licensing, name conflicts
 * and reading.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public class WCReportErrorTag extends ErrorTag {

	private static final long serialVersionUID = 1L;
    
	/**
	 * Its message reports an unknown error, unlike the more specific tags below.
	 */
	public final static ErrorTag WCREPORT_EXCEPTION_TAG =
		makeErrorTag("WCREPORT_EXCEPTION_TAG", "An unknown error occurred when processing a custom report.");
    public final static ErrorTag WCREPORT_EXCEPTION_UPLOAD =
		makeErrorTag("WCREPORT_EXCEPTION_UPLOAD",
                            "A report upload to WebCenter Project failed.");
    public final static ErrorTag WCREPORT_EXCEPTION_PARAMS =
		makeErrorTag("WCREPORT_EXCEPTION_PARAMS", "Error processing report parameters.");
    /**
     * IO, VALIDATE and FILE all concern the report definition file: it could not be processed as
     * an archive, was not valid, or could not be found.
     */
    public final static ErrorTag WCREPORT_EXCEPTION_IO =
		makeErrorTag("WCREPORT_EXCEPTION_IO","Error processing the report definition file (archive).");
    public final static ErrorTag WCREPORT_EXCEPTION_VALIDATE =
		makeErrorTag("WCREPORT_EXCEPTION_VALIDATE",	"The report definition file is not valid.");
    public final static ErrorTag WCREPORT_EXCEPTION_FILE =
		makeErrorTag("WCREPORT_EXCEPTION_FILE",	"Cannot locate the report definition file.");
    public final static ErrorTag WCREPORT_EXCEPTION_NO_LIC = 
            makeErrorTag("WCREPORT_EXCEPTION_NO_LIC",  "You do not have the license to run a custom report.");
    public final static ErrorTag WCREPORT_EXCEPTION_NAMECONFLICT = 
            makeErrorTag("WCREPORT_EXCEPTION_NAMECONFLICT",  "A report with this name already exists.");
    /**
     * Refers to uploads refused by the system's security settings, which is distinct from
     * WCREPORT_EXCEPTION_UPLOAD, the tag for a failed upload.
     */
    public final static ErrorTag WCREPORT_EXCEPTION_UPLOAD_NOTALLOWED = 
            makeErrorTag("WCREPORT_EXCEPTION_UPLOAD_NOTALLOWED",  "It is not allowed to upload custom Report templates due to the current System's Security Settings.");
    public final static ErrorTag WCREPORT_EXCEPTION_READ = 
            makeErrorTag("WCREPORT_EXCEPTION_READ",  "Error reading the report Document file.");

}
