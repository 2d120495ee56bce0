/*
 * Groups the list-related error tags as constants, each made by makeErrorTag from a key and a
 * default message. The class is final with a private constructor, so it serves only as a holder of
 * these static values.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public final class ListErrorTags extends ErrorTag{
	
	private static final long serialVersionUID = -1711515712695383862L;

	private ListErrorTags() {
		super();
	}
	
	/**
	 * The key is LISTERR_INPUTDOC, not the field name; lookups by key must use that string.
	 */
	public static final ErrorTag INVALIDINPUTDOCEXCEPTION_TAG = makeErrorTag("LISTERR_INPUTDOC", "Please specify a valid input document.");
	
	public static final ErrorTag LISTERR_LISTINITFAILED = makeErrorTag("LISTERR_LISTINITFAILED", "List cannot be initialized.");
	
	public static final ErrorTag LISTERR_LISTNOTCREATEDINDB = makeErrorTag("LISTERR_LISTNOTCREATEDINDB", "List cannot be created in database.");
	
	public static final ErrorTag LISTERR_LISTNOTDELETEDINDB = makeErrorTag("LISTERR_LISTNOTDELETEDINDB", "List cannot be deleted in database.");
	
	public static final ErrorTag LISTERR_LISTDATANOTDELETEDINDB = makeErrorTag("LISTERR_LISTDATANOTDELETEDINDB", "Data in the List cannot be deleted.");
	
	public static final ErrorTag LISTERR_LISTALREADYEXISTS = makeErrorTag("LISTERR_LISTALREADYEXISTS", "Specified List already exists.");
	
	/**
	 * {0} is the folder name, shown inside escaped double quotes.
	 */
	public static final ErrorTag LIST_DELFOLDER_DOCINUSE = makeErrorTag("LIST_DELFOLDER_DOCINUSE", "The Folder cannot be deleted because it contains Document(s) that is in use by a list. Folder: \"{0}\"");

	public static final ErrorTag LIST_WRITER_STOPPED=makeErrorTag("LIST_WRITER_STOPPED", "The list writer was stopped");
	
	public static final ErrorTag INVALID_LIST_COLUMN_NAME = makeErrorTag("INVALID_LIST_COLUMN_NAME", "Invalid List column name: \"{0}\"");
	
	/**
	 * {0} names the missing column or columns and {1} the list, e.g. Column(s) "Size" do not exist
	 * in List "Specs".
	 */
	public static final ErrorTag COLUMN_NAME_NOT_FOUND = makeErrorTag("COLUMN_NAME_NOT_FOUND", "Column(s) \"{0}\" do not exist in List \"{1}\"");
	
	public static final ErrorTag INVALID_LIST_NAME = makeErrorTag("INVALID_LIST_NAME", "Invalid List Name parameter");

	public static final ErrorTag LIST_NOT_FOUND = makeErrorTag("LIST_NOT_FOUND", "List with the given name does not exist: \"{0}\"");
}
