/*
 * Lets each join field add its own join clause to the query, in list order, and does nothing when
 * the list fails CollectionUtils.checkForValue.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.join.IJoinField;
import com.querydsl.sql.SQLQuery;

import java.util.List;

class JoinExpression {

	private JoinExpression() {
	}

	static void add(SQLQuery<?> query, List<IJoinField> joinfields) {

		if (!CollectionUtils.checkForValue(joinfields)) {
			return;
		}

		for (final IJoinField joinfield : joinfields) {
			joinfield.addJoinExpressionToQuery(query);
		}
	}
}
