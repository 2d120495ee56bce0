/*
 * Gathers error tags for the colour cloud link: setup, connection and licence problems, failures
 * to load the colour library's assets, lookups that find no colour, and a second colour book
 * import started while one runs. Each tag is made once at class initialisation by makeErrorTag
 * from an identifier and a fixed message. None of these messages has a {0} slot, so raising them
 * needs no arguments. The class is final with a private constructor and is never instantiated.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public final class ColorErrorTags extends ErrorTag {
	private static final long	serialVersionUID				= -8915036868897230027L;

	public static final ErrorTag COLOR_CONNECTION_SETUP_ERROR = makeErrorTag("COLOR_CONNECTION_SETUP_ERROR", "Esko Color Cloud connection is not properly configured");
	public static final ErrorTag COLOR_CONNECTION_ERROR = makeErrorTag("COLOR_CONNECTION_ERROR", "Error when connecting to Esko Color Cloud");
	public static final ErrorTag COLOR_CONNECTION_NOLICENSE = makeErrorTag("COLOR_CONNECTION_NOLICENSE", "No License for Esko Color Cloud connection");
	public static final ErrorTag COLOR_NOASSET_COLORLIBRARY = makeErrorTag("COLOR_NOASSET_COLORLIBRARY", "Cannot load Color Library Project");
	public static final ErrorTag COLOR_NOASSET_COLORTEMPLATE = makeErrorTag("COLOR_NOASSET_COLORTEMPLATE", "Cannot load Color Library Template");
	public static final ErrorTag COLOR_NOASSET_COLORDOCTEMPLATE = makeErrorTag("COLOR_NOASSET_COLORDOCTEMPLATE", "Cannot load Color Document Template");
	public static final ErrorTag COLOR_NOASSET_COLORDOCTHUMBNAIL = makeErrorTag("COLOR_NOASSET_COLORDOCTHUMBNAIL", "Cannot load Color Document Thumbnail Template");
	public static final ErrorTag COLOR_NOASSET_COLORATTRCAT = makeErrorTag("COLOR_NOASSET_COLORATTRCAT", "Cannot load Color Attribute Category");
	public static final ErrorTag COLOR_NOASSET_COLORATTRIBUTE = makeErrorTag("COLOR_NOASSET_COLORATTRIBUTE", "Cannot load Color Attribute");
	/**
	 * Describes the same case as ColorBooksImportInProgressException, which is a plain exception
	 * with no tag of its own.
	 */
	public static final ErrorTag COLOR_IMPORT_ALREADY_IN_PROGRESS = makeErrorTag("COLOR_IMPORT_ALREADY_IN_PROGRESS", "Color Books import is already ongoing");
	public static final ErrorTag COLOR_NOTFOUND = makeErrorTag("COLOR_NOTFOUND", "Cannot get Color details from Esko Color Cloud");

	private ColorErrorTags() {
		super();
	}
	
}
