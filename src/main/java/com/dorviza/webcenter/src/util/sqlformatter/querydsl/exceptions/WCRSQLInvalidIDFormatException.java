/*
 * Signals a column whose ID value has the wrong format; only the column name goes into the
 * message.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class WCRSQLInvalidIDFormatException extends WebCenterRemoteException {
	private static final long serialVersionUID = 1L;

	public WCRSQLInvalidIDFormatException(final String columnName) {
		super(QueryDSLErrorTags.INVALID_ID_FORMAT.parameterize(columnName));
	}

}
