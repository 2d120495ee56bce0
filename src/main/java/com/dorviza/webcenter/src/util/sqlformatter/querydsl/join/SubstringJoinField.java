/*
 * Joins a table through QueryDSL and matches a substring of one field against another field. The
 * join style is chosen from the same short codes that JoinType.byValue accepts.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.join;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.FieldUtil;
import com.querydsl.sql.SQLQuery;

public class SubstringJoinField implements IJoinField {

	private final String table;
	private final String alias;
	private final String substringField;
	private final int substringStart;
	private final int substringEnd;
	private final String rightField;
	private final short joinType;

	public SubstringJoinField(String table, String alias, String substringField, int substringStart, int substringLength, String rightField, short joinType) {
		this.table = table;
		this.alias = alias;
		this.substringField = substringField;
		this.substringStart = substringStart;
		this.substringEnd = substringLength;
		this.rightField = rightField;
		this.joinType = joinType;
	}

	@Override
	public void addJoinExpressionToQuery(SQLQuery<?> query) {
		JoinType.byValue(joinType).join(query, table, alias);

		// substringStart and substringEnd are passed unchanged to QueryDSL's substring as its two
		// bounds, and a single on-condition is added for the join.
		query.on(
				FieldUtil.toStringpath(substringField).substring(substringStart, substringEnd).eq(
						FieldUtil.toStringpath(rightField)));
	}

	@Override
	public String alias() {
		return alias;
	}
}
