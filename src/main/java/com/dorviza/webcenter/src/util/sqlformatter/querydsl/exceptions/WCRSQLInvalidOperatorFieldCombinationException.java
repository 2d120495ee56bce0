/*
 * Signals an operator used with a field class it cannot apply to. The message gives the operator's
 * name() and the class's fully qualified name.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions;

import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.querydsl.core.types.Operator;

public class WCRSQLInvalidOperatorFieldCombinationException extends WebCenterRemoteException {
	private static final long serialVersionUID = 1L;

	public WCRSQLInvalidOperatorFieldCombinationException(Operator operator, Class<?> clazz) {
		super(QueryDSLErrorTags.INVALID_OPERATOR_FIELD_COMBINATION.parameterize(operator.name(), clazz.getName()));
	}

}
