/*
 * Turns a column reference with at most one table-alias prefix into a QueryDSL path. toPath splits
 * the text at its first dot and hands the optional prefix path and the column name to a
 * caller-supplied PathConstructor. toStringpath does the same with a constructor that makes
 * StringPaths.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidColumnNameException;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.core.types.dsl.StringPath;

import javax.annotation.Nullable;

public class FieldUtil {

	public static <V, T extends SimpleExpression<? super V>> T toPath(String columnField, PathConstructor<V, T> pathConstructor) {
		int firstDotIndex = columnField.indexOf(".");
		if (firstDotIndex == -1) {
			// No separator found: normal column field
			return pathConstructor.construct(null, columnField);
		} else {
			String columnPathSecondElement = columnField.substring(firstDotIndex + 1);
			// We can handle up to 2 elements (tablealias and column), but no more
			if (columnPathSecondElement.contains(".")) {
				throw new WCRSQLInvalidColumnNameException(columnField);
			}
			// For "t.Name" the constructor gets stringPath("t") as the prefix and "Name" as the
			// column, while "a.b.c" throws instead.
			return pathConstructor.construct(Expressions.stringPath(columnField.substring(0, firstDotIndex)), columnPathSecondElement);
		}
	}

	private static final PathConstructor<String, StringPath> STRINGPATH_CONSTRUCTOR = Expressions::stringPath;

	public static StringPath toStringpath(String columnField) {
		return toPath(columnField, STRINGPATH_CONSTRUCTOR);
	}

	public interface PathConstructor<V, T extends SimpleExpression<? super V>> {

		public T construct(@Nullable StringPath pathPrefix, String columnField);
	}
}
