package com.dorviza.webcenter.src.util.sqlformatter.querydsl.join;

import com.querydsl.sql.SQLQuery;

public interface IJoinField {

	/**
	 * Adds the join and its ON conditions to the given query; the join must come before any on()
	 * call.
	 */
	void addJoinExpressionToQuery(SQLQuery<?> query);

	/**
	 * @return the alias of the joined table
	 */
	String alias();
}
