package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.StringExpression;

/**
 * String column field that trims its value and can upper-case it in SQL. Null values are skipped
 * on insert but still set as null on update.
 */
public class StringField extends AUpdateInsertField<String> {
	private final boolean toUpper;

	public StringField(String columnName, String value, boolean toUpper) {
		super(columnName, value);
		this.toUpper = toUpper;
	}

	@Override
	protected boolean shouldAddToInsert(String value) {
		// null values are left out of the INSERT data
		return value != null;
	}

	@Override
	protected Path<String> path() {
		return Expressions.stringPath(columnName);
	}

	@Override
	protected Expression<String> getValueExpression(String value) {
		// For example, "  ab " with toUpper becomes an SQL upper-case of "ab", while "   " trims
		// to "" and is written as an empty constant.
		value = value.trim();
		if(value.isEmpty()){ // Don't apply toUpper for empty strings
			return Expressions.constant(value);
		}else{
			StringExpression expr = Expressions.asString(value);
			return toUpper ? expr.toUpperCase() : expr;
		}
	}

}
