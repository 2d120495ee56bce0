/*
 * Signals an operator code that is not recognised; the message reports the given type string and
 * the code boxed as a Short.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class WCRSQLUnknownOperatorException extends WebCenterRemoteException {
	private static final long serialVersionUID = 1L;

	public WCRSQLUnknownOperatorException(final String type, final short value) {
		super(QueryDSLErrorTags.UNKNOWN_OPERATOR.parameterize(type, 
				Short.valueOf(value)));
	}

}
