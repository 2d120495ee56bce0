/*
 * Adds a FromField to a QueryDSL query as a FROM source built from its table text, and asks the
 * query factory to apply hints only when the field carries any.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.from.FromField;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.ASQLQueryFactory;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.sql.SQLQuery;

class FromExpression {

	static void add(ASQLQueryFactory<?> currentQueryFactory, SQLQuery<?> query, FromField from) {
		query.from((Expression<?>) Expressions.stringPath(from.table()));
		if (!from.hints().isEmpty()) {
			currentQueryFactory.addFromHints(query, from.hints());
		}
	}
}
