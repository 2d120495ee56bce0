/*
 * Holds two unrelated error tags: one for a word already in the dictionary, and one for e-mail
 * being turned off in the admin settings.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public class DictionaryErrorTags extends ErrorTag {
	private static final long serialVersionUID = 6817305325839513134L;

	public static final ErrorTag DUPLICATEWORDFOUNDEXCEPTION_TAG = makeErrorTag("DUPLICATEWORDFOUND", "Word already exist in Dictionary.");

	public static final ErrorTag EMAIL_FUNCTIONALITY_DISABLED = makeErrorTag("EMAIL_FUNCTIONALITY_DISABLED", "E-Mail functionality is disabled in admin settings.");
}
