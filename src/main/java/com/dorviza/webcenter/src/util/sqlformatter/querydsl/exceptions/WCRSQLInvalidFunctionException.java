/*
 * Signals a function identifier that a given where field does not support.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.AWhereField;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.querydsl.core.types.dsl.SimpleExpression;

public class WCRSQLInvalidFunctionException extends WebCenterRemoteException {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The message shows the field's simple class name, not its full name, and the identifier boxed
	 * as a Short.
	 */
	public <T, V extends SimpleExpression<T>> WCRSQLInvalidFunctionException(final AWhereField<T, V> whereField, final short funcIdentifier) {
		super(QueryDSLErrorTags.INVALID_FUNCTION.parameterize(whereField.getClass().getSimpleName(), 
				Short.valueOf(funcIdentifier)));
	}

}
