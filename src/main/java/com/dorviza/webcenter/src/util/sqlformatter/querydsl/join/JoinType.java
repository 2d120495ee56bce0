/*
 * Maps a short code to a QueryDSL join style. byValue looks the code up in a map built once from
 * all constants, and each constant's join adds the table, typed through a PathBuilder, under the
 * given alias.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.join;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLUnknownOperatorException;
import com.querydsl.core.types.EntityPath;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.sql.SQLQuery;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

enum JoinType {
	INNER_JOIN((short) 0) {
		@Override
		void join(SQLQuery<?> query, String table, String alias) {
			query.innerJoin(tablePath(table), Expressions.stringPath(alias));
		}
	},
	LEFT_JOIN((short) 1) {
		@Override
		void join(SQLQuery<?> query, String table, String alias) {
			query.leftJoin(tablePath(table), Expressions.stringPath(alias));
		}
	};

	private final short value;

	/**
	 * Collectors.toMap throws on a duplicate key, so two constants sharing a value would make
	 * class initialisation fail.
	 */
	private static final Map<Short, JoinType> VALUES_MAP = Arrays.stream(JoinType.values()).collect(Collectors.toMap(JoinType::getValue, operator -> operator));

	private static EntityPath<String> tablePath(String table) {
		return new PathBuilder(String.class, table);
	}

	JoinType(short value) {
		this.value = value;
	}

	private short getValue() {
		return value;
	}

	/**
	 * For example, 1 returns LEFT_JOIN, while any code other than 0 or 1 throws
	 * WCRSQLUnknownOperatorException.
	 */
	static JoinType byValue(short value) {
		final JoinType actual = VALUES_MAP.get(value);
		if (actual == null) {
			throw new WCRSQLUnknownOperatorException("JoinType", value);
		}

		return actual;
	}

	abstract void join(SQLQuery<?> query, String table, String alias);
}
