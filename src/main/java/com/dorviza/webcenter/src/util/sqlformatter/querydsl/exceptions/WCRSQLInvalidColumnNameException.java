/*
 * Signals an invalid column name, which fills the only placeholder of the INVALID_COLUMN_NAME
 * message.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class WCRSQLInvalidColumnNameException extends WebCenterRemoteException {
	private static final long serialVersionUID = 1L;
	
	public WCRSQLInvalidColumnNameException(final String columnName) {
		super(QueryDSLErrorTags.INVALID_COLUMN_NAME.parameterize(columnName));
	}

}
