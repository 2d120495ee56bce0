/*
 * Column field that always writes SQL null. Its value is null, so addTo takes the null branch and
 * never builds a value expression.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.Expressions;

public class NullField extends AUpdateInsertField<Void> {

	public NullField(String columnName) {
		super(columnName, null);
	}

	@Override
	protected Path<Void> path() {
		return Expressions.path(Void.class, columnName);
	}

}
