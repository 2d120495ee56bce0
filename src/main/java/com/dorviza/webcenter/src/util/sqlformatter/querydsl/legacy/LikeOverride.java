/*
 * Pairs QueryDSL and LegacyOps operators with replacement templates, where {0} and {1} are the
 * operands. A % beside an index adds a LIKE wildcard on that side of the argument.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy;

import com.querydsl.core.types.Operator;
import com.querydsl.core.types.Ops;

// LIKE style templates for each overridden operator
enum LikeOverride {

	LIKE(Ops.LIKE, "{0} like {1}"),
	ENDS_WITH(Ops.ENDS_WITH, "{0} like {%1}"),
	STARTS_WITH(Ops.STARTS_WITH, "{0} like {1%}"),
	STRING_CONTAINS(Ops.STRING_CONTAINS, "{0} like {%1%}"),
	LIKE_ESCAPE(Ops.LIKE_ESCAPE, "{0} like {1}"),
	NOT_CONTAINS(LegacyOps.NOT_CONTAINS, "{0} not like {%1%}"),
	NOT_IN(LegacyOps.NOT_IN, "{0} not in {1}"),
	NOT_BEGINS_WITH(LegacyOps.NOT_BEGINS_WITH, "{0} not like {1%}"),
	/**
	 * FILTER declares backslash as the escape character, matching the escaping done in
	 * LegacyOps.FILTER.prepareValue.
	 */
	FILTER(LegacyOps.FILTER, "{0} like {1} escape'\\'");

	final Operator ops;
	final String pattern;

	LikeOverride(Operator ops, String pattern) {
		this.ops = ops;
		this.pattern = pattern;
	}
}
