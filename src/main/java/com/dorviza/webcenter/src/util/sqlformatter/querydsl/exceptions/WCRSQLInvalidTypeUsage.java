/*
 * Signals misuse of a QueryDSL SQL Type. The tag is filled with the Type's runtime class, and
 * details go to the superclass as a separate argument.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.querydsl.sql.types.Type;

public class WCRSQLInvalidTypeUsage extends WebCenterRemoteException {
	private static final long serialVersionUID = 1L;

	public WCRSQLInvalidTypeUsage(final Type<?> type, final String details) {
		super(QueryDSLErrorTags.INVALID_TYPE_USAGE.parameterize(type.getClass()), details);
	}

}
