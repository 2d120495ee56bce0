/*
 * Signals a rejected column value; the message gives the column, then the value, then the details
 * in parentheses.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class WCRSQLInvalidValueException extends WebCenterRemoteException {
	private static final long serialVersionUID = 1L;
	
	public WCRSQLInvalidValueException(final String columnName, final String value, final String details) {
		super(QueryDSLErrorTags.INVALID_VALUE.parameterize(columnName, value, details));
	}
	
	
}
