/*
 * Thrown by WhereExpression.build when a NotWhereField is not directly followed by a field that
 * begins a grouping.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class WCRSQLInvalidNotUsageException extends WebCenterRemoteException {
	private static final long serialVersionUID = 1L;

	public WCRSQLInvalidNotUsageException() {
		super(QueryDSLErrorTags.INVALID_NOT_USAGE);
	}

}
