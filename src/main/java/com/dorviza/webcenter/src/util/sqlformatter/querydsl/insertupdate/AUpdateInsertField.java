/*
 * Base for one column of an INSERT or UPDATE. It stores a column name and value, and addTo writes
 * them into a QueryDSL StoreClause using the subclass's path() and getValueExpression(). Callers
 * can ask shouldAddToInsert or shouldAddToUpdate first. Both default to true, and subclasses
 * override the one-argument overloads.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

import com.querydsl.core.dml.StoreClause;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.Expressions;

import javax.annotation.Nullable;

public abstract class AUpdateInsertField<V> {
	protected final String columnName;
	private final V value;

	protected AUpdateInsertField(String columnName, V value) {
		this.columnName = columnName;
		this.value = value;
	}

	public final void addTo(StoreClause<?> query) {
		// A null value is set as plain null, so getValueExpression is never called with null;
		// subclasses such as StringField and IDField call trim on it.
		if (value == null)
			query.set(path(), (V) null);
		else
			query.set(path(), getValueExpression(value));
	}

	public final boolean shouldAddToInsert() {
		return shouldAddToInsert(value);
	}

	protected boolean shouldAddToInsert(@Nullable V value) {
		return true;
	}

	/**
	 * Not final; TimestampField overrides the one-argument overload to leave null values out of
	 * updates.
	 */
	public boolean shouldAddToUpdate() {
		return shouldAddToUpdate(value);
	}

	public boolean shouldAddToUpdate(@Nullable V value) {
		return true;
	}

	protected Expression<V> getValueExpression(V value) {
		return Expressions.constant(value);
	}


	protected abstract Path<V> path();
}
