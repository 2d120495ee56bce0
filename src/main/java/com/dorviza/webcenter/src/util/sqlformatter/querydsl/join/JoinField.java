/*
 * Adds one join to a QueryDSL SQL query. The numeric joinType picks an inner or left join, and
 * then each pair of field names adds an equality on-condition.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.join;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.FieldUtil;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLJoinFieldsMissingException;
import com.querydsl.sql.SQLQuery;

import java.util.List;

public class JoinField implements IJoinField {

	private final String table;
	private final String alias;
	private final short joinType;
	private final List<Pair<String, String>> fieldList;

	public JoinField(String table, String alias, short joinType, List<Pair<String, String>> fieldList) {
		this.table = table;
		this.alias = alias;
		this.joinType = joinType;
		this.fieldList = fieldList;
	}

	@Override
	public void addJoinExpressionToQuery(SQLQuery<?> query) {
		// The join is added before the field list is checked. If the list is missing, the
		// exception is thrown after the query already holds the join.
		JoinType.byValue(joinType).join(query, table, alias);

		if(!CollectionUtils.checkForValue(fieldList))
			throw new WCRSQLJoinFieldsMissingException();

		for(Pair<String, String> criteria : fieldList)
			query.on(FieldUtil.toStringpath(criteria.getLeft()).eq(FieldUtil.toStringpath(criteria.getRight())));
	}

	@Override
	public String alias() {
		return alias;
	}
}
