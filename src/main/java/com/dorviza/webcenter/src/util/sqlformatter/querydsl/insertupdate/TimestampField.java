/*
 * Timestamp column field that skips null values for both inserts and updates. Non-null values are
 * wrapped in the LegacyOps.TO_TIMESTAMP_FOR_UPDATEINSERT operation rather than set as a bare
 * constant.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.LegacyOps;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.Expressions;

import java.sql.Timestamp;

public class TimestampField extends AUpdateInsertField<Timestamp> {

	public TimestampField(String columnName, Timestamp value) {
		super(columnName, value);
	}

	@Override
	protected boolean shouldAddToInsert(Timestamp value) {
		return value != null;
	}

	@Override
	public boolean shouldAddToUpdate(Timestamp value) {
		// Unlike the base default, a null timestamp leaves the column out of the update instead of
		// setting it to null.
		return value != null;
	}

	@Override
	protected Expression<Timestamp> getValueExpression(Timestamp value) {

		// asTime wraps the timestamp as a constant expression, and that constant is the
		// operation's only argument.
		return Expressions.timeOperation(Timestamp.class,
				LegacyOps.TO_TIMESTAMP_FOR_UPDATEINSERT,
				Expressions.asTime(value));
	}

	@Override
	protected Path<Timestamp> path() {
		return Expressions.timePath(Timestamp.class, columnName);
	}

}
