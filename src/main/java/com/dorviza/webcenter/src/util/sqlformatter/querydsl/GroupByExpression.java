/*
 * Converts group-by column names into string paths through FieldUtil, or returns empty when the
 * list fails CollectionUtils.checkForValue, so callers can skip GROUP BY.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl;

import com.dorviza.util.CollectionUtils;
import com.querydsl.core.types.dsl.StringPath;

import java.util.List;
import java.util.Optional;

class GroupByExpression {

	private GroupByExpression() {
	}

	static Optional<StringPath[]> build(List<String> groupbyFields) {
		if (CollectionUtils.checkForValue(groupbyFields)) {
			return Optional.of(groupbyFields.stream().map(FieldUtil::toStringpath).toArray(StringPath[]::new));
		} else {
			return Optional.empty();
		}
	}
}
