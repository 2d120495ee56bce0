/*
 * Signals a query that lacks its join fields, using the MISSING_JOIN_FIELDS tag, which has no
 * placeholders.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class WCRSQLJoinFieldsMissingException extends WebCenterRemoteException {
	private static final long serialVersionUID = 1L;

	public WCRSQLJoinFieldsMissingException() {
		super(QueryDSLErrorTags.MISSING_JOIN_FIELDS);
	}

}
