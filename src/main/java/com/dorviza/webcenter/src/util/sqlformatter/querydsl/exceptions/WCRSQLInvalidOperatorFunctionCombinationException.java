/*
 * Signals an operator paired with the wrong function identifier. The message holds the expected
 * operator and identifier names first, then the actual operator and identifier codes boxed as
 * Short values.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;

public class WCRSQLInvalidOperatorFunctionCombinationException extends WebCenterRemoteException {
	private static final long serialVersionUID = 1L;

	public WCRSQLInvalidOperatorFunctionCombinationException(final String operator, final String identifier, final short actualOperator, final short actualIdentifier) {
		super(QueryDSLErrorTags.INVALID_OPERATOR_FUNCTION_COMBINATION.parameterize(operator, identifier, 
				Short.valueOf(actualOperator), Short.valueOf(actualIdentifier)));
	}

}
