/*
 * Defines the search module's error tags as static constants built with makeErrorTag from the
 * ErrorTag superclass, each from a tag string and an English message, and most also with a third
 * string. The private constructor keeps code outside the class from creating instances, so the
 * tags are reached as static fields. They are created in the order written when the class is first
 * initialised.
 */
package com.dorviza.webcenter.search;

import com.valvonex.wc.ejb.ErrorTag;

public final class SearchErrorTags extends com.valvonex.wc.ejb.ErrorTag {
	
	private static final long serialVersionUID = 4335044467808890288L;
	
	private SearchErrorTags() {}
	
	public static final ErrorTag SAVED_SEARCH_NOT_FOUND = makeErrorTag
	("SAVED_SEARCH_NOT_FOUND", "Saved Search (with ID: {0}) cannot be loaded from the DB.", "SAVED_SEARCH_NOT_FOUND");
	
	/**
	 * The tag string is SAVEDSEARCHVISIBILITYEXCEPTION_TAG, which is not the same as the field
	 * name.
	 */
	public static final ErrorTag SAVED_SEARCH_VISIBILITY_EXCEPTION = makeErrorTag
	("SAVEDSEARCHVISIBILITYEXCEPTION_TAG", "An error occured when handling Saved Search Visibility restrictions.", "SAVEDSEARCHVISIBILITYEXCEPTION_TAG");
	
	public static final ErrorTag SEARCH_SEARCHCONTEXT_NOT_FOUND = makeErrorTag
	("SEARCH_SEARCHCONTEXT_NOT_FOUND", "Context not found.", "SEARCH_SEARCHCONTEXT_NOT_FOUND");
	
	public static final ErrorTag SEARCH_SMARTNAME_NOT_RESOLVED = makeErrorTag
	("SEARCH_SMARTNAME_NOT_RESOLVED", "There could be no value found for \"{0}\". This search cannot be executed.", "SEARCH_SMARTNAME_NOT_RESOLVED");
	
	/**
	 * This tag and the next use the two-argument form of makeErrorTag, with no third string.
	 */
	public static final ErrorTag SEARCH_SMARTNAME_VALUE_EMPTY = makeErrorTag
		("SEARCH_SMARTNAME_VALUE_EMPTY", "The information \"{0}\" is empty. This search cannot be executed.");
		
	public static final ErrorTag SEARCH_SMARTNAME_VALUES_EMPTY = makeErrorTag
		("SEARCH_SMARTNAME_VALUES_EMPTY", "The information \"{0}\" has an empty value. This search cannot be executed.");
		
	public static final ErrorTag SEARCHNOTINITIALIZED = makeErrorTag
		("SEARCHNOTINITIALIZED", "Search is not fully started yet or currently disabled on this system.", "SEARCHNOTINITIALIZED");
	
	public static final ErrorTag SEARCHNOITEMSFOUND = makeErrorTag
		("SEARCHNOITEMSFOUND", "No items were found matching the current search criteria.", "SEARCHNOITEMSFOUND");
	
	public static final ErrorTag SEARCHIDOUTOFRANGE = makeErrorTag
		("SEARCHIDOUTOFRANGE", "The search results are no longer valid!", "SEARCHIDOUTOFRANGE");
	
	/**
	 * The three failure tags below use first arguments ending in _TAG that differ from their field
	 * names, for example SEARCHFAILED_TAG for SEARCHFAILED.
	 */
	public static final ErrorTag SEARCHFAILED= makeErrorTag
		("SEARCHFAILED_TAG", "Index searching error");
	
	public static final ErrorTag SEARCHIOFAILED= makeErrorTag
		("SEARCHIOFAILED_TAG", "Index searchers unable to read index");

	public static final ErrorTag SEARCHPARSEFAILED= makeErrorTag
		("SEARCHPARSEFAILED_TAG", "The Search has failed. This could be due to invalid characters in the search parameters.");
	
	
	/**
	 * Its third argument, REBUILD_INDEX_FAILED_NOT_ENOUGH_DISK_SIZE, differs from its first,
	 * NOT_ENOUGH_SPACE_LEFT, unlike most three-argument tags here.
	 */
	public final static ErrorTag NOT_ENOUGH_SPACE_LEFT = makeErrorTag
		("NOT_ENOUGH_SPACE_LEFT", "Not enough space left on disk.","REBUILD_INDEX_FAILED_NOT_ENOUGH_DISK_SIZE");

	
	/**
	 * The field name, the first argument and the third argument are three different strings here.
	 */
	public final static ErrorTag PCM_SEARCH_TOO_OLD_TO_EXPORT = makeErrorTag
		("SEARCH_TOO_OLD_TO_EXPORT_NEEDS_RESAVE", "This Text Content Saved Search was not updated since before WebCenter 20. This saved search cannot be exported. Please open the Text Content Saved Search and re-save it first.","PCM_SEARCH_TOO_OLD_TO_EXPORT");

}
