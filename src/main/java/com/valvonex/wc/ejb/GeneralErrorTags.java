/*
 * Holds the shared error tags as constants. Each one is registered in ErrorTag's registry when
 * this class is first initialized, in declaration order. The registry is keyed by upper-cased tag
 * text, so a later makeErrorTag or lookup with the same text, in any case, gets these instances
 * back instead of new ones.
 */
package com.valvonex.wc.ejb;

public final class GeneralErrorTags extends ErrorTag {
	
	private static final long serialVersionUID = 7330883858869182788L;
	
	/**
	 * The implicit super() call reaches ErrorTag's no-argument constructor, which throws
	 * UnsupportedOperationException, so no instance can ever be built.
	 */
	private GeneralErrorTags(){
		//you must not create me! 
	}
	
	/**
	 * Its language tag differs from the tag, so the registry also gets a synonym under
	 * UNKNOWNEXCEPTION_TAG, and render looks up that key in a message map; ErrorTag.lookup(null)
	 * returns this constant.
	 */
	public final static ErrorTag UNKNOWN_EXCEPTION = makeErrorTag(
			"UNKNOWN_EXCEPTION",
			"An unknown error occurred. Try your action again, if the problem persists contact your administrator.", "UNKNOWNEXCEPTION_TAG");
	

	public final static ErrorTag UNKNOWNSQLEXCEPTION_TAG = makeErrorTag(
			"UNKNOWNSQLEXCEPTION_TAG",
			"The SQL request made is invalid.");
	

	public final static ErrorTag UNKNOWNIOEXCEPTION_TAG = makeErrorTag(
			"UNKNOWNIOEXCEPTION_TAG",
			"An error occured while loading/saving data.");

	
	public final static ErrorTag INVALIDPARAMETER_TAG = makeErrorTag(
			"INVALIDPARAMETER_TAG",
			"Invalid parameter.");

	/**
	 * Like UNKNOWN_EXCEPTION, this also registers a synonym, here under INVALID_SESSION_TOKEN,
	 * which is the key used for message-map lookups.
	 */
	public final static ErrorTag INVALID_SESSION_TOKEN_TAG = makeErrorTag("INVALID_SESSION_TOKEN_TAG",
			"The form cannot be submitted (invalid request).",
				"INVALID_SESSION_TOKEN");
	
		
	public final static ErrorTag ILLEGALARGUMENTEXCEPTION_TAG = makeErrorTag(
			"ILLEGALARGUMENTEXCEPTION_TAG",
			"One of the parameters passed in by the request was invalid.");

	
	public final static ErrorTag ILLEGALSTATEEXCEPTION_TAG = makeErrorTag(
			"ILLEGALSTATEEXCEPTION_TAG",
			"Encountered an invalid state during execution.");
	
	
	/**
	 * Registered as PERMISSION_DENIED_TAG, not under the field name; equality and isErrorTag go by
	 * that registered text.
	 */
	public final static ErrorTag PERMISSION_DENIED = makeErrorTag(
			"PERMISSION_DENIED_TAG",
			"You do not have permission to perform this action.");
	
	
	public final static ErrorTag AUTHENTICATION_FAILED = makeErrorTag(
			"AUTHENTICATIONFAILED_TAG",
			"Failed to authenticate User.");

	
	public final static ErrorTag CONNECTIONFAILURE_TAG = makeErrorTag(
			"CONNECTIONFAILURE_TAG",
			"Unable to obtain a connection to the database. Try your action again, if the problem persists contact your administrator.");
	
	
	public final static ErrorTag HTTP_CONNECTIONFAILURE_TAG = makeErrorTag(
			"HTTP_CONNECTIONFAILURE_TAG",
			"Unable to connect to external system.");
	
	public final static ErrorTag APP_CONTEXT_INIT_EXCEPTION = makeErrorTag(
			"APP_CONTEXT_INIT_EXCEPTION", 
			"Unable to initialize WebCenter application context environment.");
	
	public final static ErrorTag SECURITYEXCEPTION_TAG = makeErrorTag(
			"SECURITYEXCEPTION_TAG", "Permission denied");
	
	/**
	 * Registered under the short text FILENOTFOUND, so isErrorTag("filenotfound") is true.
	 */
	public final static ErrorTag FILENOTFOUNDEXCEPTION_TAG = makeErrorTag("FILENOTFOUND", "File not found.");
	
	public final static ErrorTag NAME_CONFLICT_EXCEPTION_TAG = makeErrorTag(
			"NAMEISINUSE",
			"Name is in use.");
	
	/**
	 * The {0} is filled by parameterize, so parameterize("folder").render(null) gives "Please add
	 * a name to your folder."
	 */
	public final static ErrorTag NO_NAME_EXCEPTION_TAG = makeErrorTag(
			"NO_NAME_EXCEPTION_TAG",
			"Please add a name to your {0}.");
	
	public final static ErrorTag INVALID_OPERATION = makeErrorTag(
			"INVALIDOPERATION",
			"The operation you attempted is not valid within the current context.");
	
	public final static ErrorTag INVALID_SORT_COLUMN = ErrorTag.makeErrorTag("INVALID_SORT_COLUMN", "Invalid sort column provided");
	public final static ErrorTag INVALID_SORT_ORDER = ErrorTag.makeErrorTag("INVALID_SORT_ORDER", "Invalid sort order provided");
	
	public final static ErrorTag XML_PARSER_EXCEPTION_TAG = ErrorTag.makeErrorTag(
		"XMLPARSEREXCEPTION_TAG", "An error occurred while parsing xml");
	
	public final static ErrorTag DEVELOPMENT_EXCEPTION = ErrorTag.makeErrorTag(
			"DEVELOPMENT_EXCEPTION", 
			"Sanity check failure while running in development mode, please contact the core team");
}
