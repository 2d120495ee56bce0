/*
 * Column field that always carries a new CurrentTimestamp marker object rather than caller data.
 * It is set as a constant under a path typed with that marker class, so the value is never null.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.CurrentTimestampType.CurrentTimestamp;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.Expressions;

public class CurrentTimestampField extends AUpdateInsertField<CurrentTimestamp> {

	public CurrentTimestampField(String columnName) {
		super(columnName, new CurrentTimestamp());
	}

	@Override
	protected Path<CurrentTimestamp> path() {
		return Expressions.path(CurrentTimestamp.class, columnName);
	}

}
