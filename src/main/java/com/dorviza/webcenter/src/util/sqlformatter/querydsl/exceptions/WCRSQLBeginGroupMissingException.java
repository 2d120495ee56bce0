/*
 * Thrown by WhereExpression.build when a field ends a grouping while no grouping is open.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class WCRSQLBeginGroupMissingException extends WebCenterRemoteException {
	private static final long serialVersionUID = 1L;

	public WCRSQLBeginGroupMissingException() {
		super(QueryDSLErrorTags.MISSING_BEGIN_GROUPING);
	}
	
	

}
