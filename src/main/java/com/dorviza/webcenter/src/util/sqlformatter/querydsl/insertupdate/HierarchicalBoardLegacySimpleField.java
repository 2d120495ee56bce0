/*
 * UPDATE-only string field that sets the column to the given value placed before the current
 * content of another column, as computed by the database.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.StringPath;

public class HierarchicalBoardLegacySimpleField extends AUpdateInsertField<String> {
	private final String concatColumn;

	public HierarchicalBoardLegacySimpleField(String columnName, String value,
			String concatColumn) {
		super(columnName, value);
		this.concatColumn = concatColumn;
	}

	@Override
	protected boolean shouldAddToInsert(String value) {
		// Always false, so insert callers skip this field; shouldAddToUpdate is inherited and
		// stays true.
		return false;
	}

	@Override
	protected Path<String> path() {
		return Expressions.stringPath(columnName);
	}

	@Override
	protected Expression<String> getValueExpression(String value) {
		// The new value is the given value followed by the content of the concat column
		StringPath path = Expressions.stringPath(concatColumn);

		// With a null value this is never built: addTo sets the column to NULL rather than to the
		// concat column's content.
		return path.prepend(value);
	}
}
