/*
 * Builds the QueryDSL condition for one where-field that compares a timestamp column with a given
 * value. The parent class holds the value, column name and operator code, and builds the column
 * path from the factory returned here. getExpression then turns these into a boolean expression. A
 * null value is accepted only with operator code 1 and becomes an IS NULL test. Any other value is
 * wrapped in the TO_TIMESTAMP legacy operation and compared through the TimestampOperator chosen
 * by the operator code.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.FieldUtil;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidValueException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.LegacyOps;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.TimePath;

import java.sql.Timestamp;

public class TimestampWhereField extends ASingleWhereField<Timestamp, TimePath<Timestamp>>
{
	public TimestampWhereField(final Timestamp value, final String fieldName, final short operator, final int nextFieldConnector, final short grouping)
	{
		super(value, fieldName, operator, (short) -1, nextFieldConnector, grouping);
	}

	@Override
	protected Timestamp validateValue(Timestamp value)
	{
		// Every value, null included, passes through unchanged, because null is checked later in
		// getExpression, where it depends on the operator.
		return value;
	}

	@Override
	protected FieldUtil.PathConstructor<Timestamp, TimePath<Timestamp>> pathConstructor()
	{
		// The parent is cast to a raw Path so that Expressions.timePath can create a child time
		// path under it, named by the column.
		return (parent, column) -> Expressions.timePath(Timestamp.class, (Path) parent, column);
	}

	@Override
	protected BooleanExpression getExpression()
	{
		if (value == null)
		{
			// Date/Time with NULL value can only be used for isNull operator
			if (operator != 1) throw new WCRSQLInvalidValueException(columnName, null, "Timestamp value cannot be null for operator " + operator);
			return getPath().isNull();
		}
		else
		{
			// The literal is not compared raw: it is wrapped as a time constant inside
			// TO_TIMESTAMP, and byValue maps the short operator code to the comparison that joins
			// the two sides.
			return TimestampOperator.byValue(operator)
					.addCondition(getPath(),
							Expressions.timeOperation(Timestamp.class, LegacyOps.TO_TIMESTAMP, new Expression[]{Expressions.asTime(value)}));
		}
	}
}
