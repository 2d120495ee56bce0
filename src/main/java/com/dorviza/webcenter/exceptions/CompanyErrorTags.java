/*
 * Holds one error tag, raised when a company short name is already taken; its identifier string is
 * spelled differently from the field name.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public class CompanyErrorTags extends ErrorTag {
	private static final long serialVersionUID = 1L;

	public static final ErrorTag DUPLICATE_COMPANY_SHORTNAME = makeErrorTag("DUPLICATECOMPANYSHORTNAMEERROR",
			"A Company with the specified short name already exists. Try a different short name.");
}
