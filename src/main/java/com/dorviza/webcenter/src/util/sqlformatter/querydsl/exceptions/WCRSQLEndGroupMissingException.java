/*
 * Thrown by WhereExpression.build when groupings are still open after the last field.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class WCRSQLEndGroupMissingException extends WebCenterRemoteException {
	private static final long serialVersionUID = 1L;

	public WCRSQLEndGroupMissingException() {
		super(QueryDSLErrorTags.MISSING_END_GROUPING);
	}
	
	

}
