/*
 * Numeric column field that builds its QueryDSL number path from the column name and a stored
 * class.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.Expressions;

public class ANumberUpdateInsertField<V extends Number & Comparable<?>> extends AUpdateInsertField<V> {
	/**
	 * Class passed to Expressions.numberPath. The subclasses shown pass the primitive class, such
	 * as int.class from IntField.
	 */
	private final Class<V> clazz;

	protected ANumberUpdateInsertField(String columnName, V value, Class<V> clazz) {
		super(columnName, value);
		this.clazz = clazz;
	}

	@Override
	protected Path<V> path() {
		return Expressions.numberPath(clazz, columnName);
	}

}
