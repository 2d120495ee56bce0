/*
 * Field that puts a PreparedPlaceholderType marker into the query instead of the real data. The
 * real value is kept in actualValue and bound later through linkPreparedStatementData on a
 * PreparedStatement.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.PreparedPlaceholderType;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.Expressions;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class APreparedField<V> extends AUpdateInsertField<PreparedPlaceholderType> {
	protected final V actualValue;

	protected APreparedField(String columnName, V value) {
		// The superclass stores a new placeholder object, so its value is never null and addTo
		// always takes its non-null branch.
		super(columnName, new PreparedPlaceholderType());
		this.actualValue = value;
	}

	@Override
	protected final Path<PreparedPlaceholderType> path() {
		return Expressions.path(PreparedPlaceholderType.class, columnName);
	}

	/**
	 * Binds actualValue to the statement parameter at columnIndex, which JDBC counts from 1.
	 */
	public abstract void linkPreparedStatementData(int columnIndex, PreparedStatement ps) throws SQLException;

}
