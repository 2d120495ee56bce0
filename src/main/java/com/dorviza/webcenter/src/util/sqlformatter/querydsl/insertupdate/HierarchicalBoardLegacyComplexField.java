/*
 * UPDATE-only string field. Its new value is computed in SQL from another column: the given value
 * followed by a middle slice of concatColumn. shouldAddToInsert always returns false.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.StringPath;

public class HierarchicalBoardLegacyComplexField extends AUpdateInsertField<String> {
	private final String lengthKey;

	private final String concatColumn;

	public HierarchicalBoardLegacyComplexField(String columnName, String value, String lengthKey,
			String concatColumn) {
		super(columnName, value);
		this.lengthKey = lengthKey;
		this.concatColumn = concatColumn;
	}

	@Override
	protected boolean shouldAddToInsert(String value) {
		// The value is derived from another column, so it only takes part in updates
		return false;
	}

	@Override
	protected Path<String> path() {
		return Expressions.stringPath(columnName);
	}

	@Override
	protected Expression<String> getValueExpression(String value) {
		StringPath path = Expressions.stringPath(concatColumn);
		// lengthKey is used as a string literal, not a column. For example, lengthKey "abc"
		// (length 3) and a concatColumn value of length 10 give a begin index of 3 + 1 = 4 and an
		// end index of 10 - 3 = 7, both computed by the database.
		Expression<Integer> beginIndex =
				Expressions.asString(lengthKey).length().add(1);
		Expression<Integer> endIndex =
				Expressions.stringPath(concatColumn).length()
				.subtract(Expressions.asString(lengthKey).length());

		// prepend places value in front of the slice. A null value never reaches here, because
		// addTo sets plain null instead.
		return path
				.substring(beginIndex, endIndex)
				.prepend(value);
	}

}
