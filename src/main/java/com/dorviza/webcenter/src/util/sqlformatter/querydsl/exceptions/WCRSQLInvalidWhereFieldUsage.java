/*
 * Signals a where field used in a way it does not allow. The message names the field by its fully
 * qualified class name, followed by the details text.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.AWhereField;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.querydsl.core.types.dsl.SimpleExpression;

public class WCRSQLInvalidWhereFieldUsage extends WebCenterRemoteException {
	private static final long serialVersionUID = 1L;

	public <T> WCRSQLInvalidWhereFieldUsage(final AWhereField<T, SimpleExpression<T>> wherefield, final String details) {
		super(QueryDSLErrorTags.INVALID_WHEREFIELD_USAGE.parameterize(wherefield.getClass().getName(), details));
	}

}
