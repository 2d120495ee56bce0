/*
 * Error tags for structured content documents: missing assets, broken references, loading,
 * creating and importing documents, DITA output generation, request and version checks, editor
 * sessions and license limits. Each is built once at class load by makeErrorTag from a key string
 * and a default message.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public class StructuredContentErrorTags extends ErrorTag
{
	private static final long serialVersionUID           = 576074804434963769L;
	/**
	 * StructuredContentMissingRequiredAssetException fixes this tag on every instance it creates.
	 */
	public static final ErrorTag STRUCTURED_CONTENT_MISSING_REQUIRED_ASSETS              = makeErrorTag( "STRUCTURED_CONTENT_MISSING_REQUIRED_ASSETS", "One or more required assets are missing on the system. Check for updates in the deployment package." );
	public static final ErrorTag STRUCTURED_CONTENT_INVALID_REFERENCE                    = makeErrorTag( "STRUCTURED_CONTENT_INVALID_REFERENCE", "Invalid/unresolved href in XML." );
	/**
	 * Keys prefixed SC_ and keys prefixed STRUCTURED_CONTENT_ are mixed in this class, so a key's
	 * prefix alone does not show that it belongs here.
	 */
	public static final ErrorTag SC_CANNOT_FIND_REFERENCED_DOCUMENT                      = makeErrorTag( "SC_CANNOT_FIND_REFERENCED_DOCUMENT", "Cannot find referenced document." );
	public static final ErrorTag STRUCTURED_CONTENT_ERROR_LOADING_DOCUMENT               = makeErrorTag( "STRUCTURED_CONTENT_ERROR_LOADING_DOCUMENT", "Error while loading Structured Content Document." );
	public static final ErrorTag STRUCTURED_CONTENT_ERROR_CREATING_DOCUMENT              = makeErrorTag( "STRUCTURED_CONTENT_ERROR_CREATING_DOCUMENT", "Error while creating Structured Content Document." );
	/**
	 * The key uses IMPORTING while the field name uses IMPORT.
	 */
	public static final ErrorTag STRUCTURED_CONTENT_ERROR_IMPORT_DOCUMENT                = makeErrorTag( "STRUCTURED_CONTENT_ERROR_IMPORTING_DOCUMENT", "Error while importing Structured Content Document." );
	public static final ErrorTag SC_ERROR_INVALID_DOCUMENT_TYPE                          = makeErrorTag( "SC_ERROR_INVALID_DOCUMENT_TYPE", "Not a valid Structured Content document type" );
	/**
	 * The four DITA tags split output failures into four stages: timeout, process error,
	 * post-processing of a custom header, and field updates.
	 */
	public static final ErrorTag DITA_PROCESS_TIMEOUT                                    = makeErrorTag( "DITA_PROCESS_TIMEOUT", "Execution of process timed out" );
	public static final ErrorTag DITA_PROCESS_EXECUTION_EXCEPTION                        = makeErrorTag( "DITA_PROCESS_EXECUTION_EXCEPTION", "Error when generating DITA output. See log for detailed error report" );
	public static final ErrorTag DITA_POST_PROCESSING_ERROR                              = makeErrorTag( "DITA_POST_PROCESSING_ERROR", "Error when post processing custom header in output." );
	public static final ErrorTag DITA_UPDATE_FIELDS_ERROR                              	 = makeErrorTag( "DITA_UPDATE_FIELDS_ERROR", "Error when updating fields in output." );
	public static final ErrorTag SC_INVALID_REQUEST                                      = makeErrorTag( "SC_INVALID_REQUEST", "Invalid request made" );
	public static final ErrorTag SC_VERSION_ALREADY_ACCEPTED                             = makeErrorTag( "SC_VERSION_ALREADY_ACCEPTED", "The current version is already accepted" );
	/**
	 * Covers a second editor state being created for one edit session.
	 */
	public static final ErrorTag SC_FES_ALREADY_EXIST_FOR_THIS_EDIT_SESSION              = makeErrorTag( "SC_FES_ALREADY_EXIST_FOR_THIS_EDIT_SESSION", "Fonto Editor State already exists for this session" );
	/**
	 * In both license tags, {0} opens the sentence and {1} sits in parentheses after the license
	 * type; the reviewer tag below keeps the same order.
	 */
	public static final ErrorTag ALL_SC_EDITOR_NAMED_LICS_IN_USE                         = makeErrorTag( "ALL_SC_EDITOR_NAMED_LICS_IN_USE", "{0} the following user(s) would exceed the number of Structured Content Editor licenses ({1})." );
	public static final ErrorTag ALL_SC_REVIEWER_NAMED_LICS_IN_USE                       = makeErrorTag( "ALL_SC_REVIEWER_NAMED_LICS_IN_USE", "{0} the following user(s) would exceed the number of Structured Content Reviewer licenses ({1})." );
}
