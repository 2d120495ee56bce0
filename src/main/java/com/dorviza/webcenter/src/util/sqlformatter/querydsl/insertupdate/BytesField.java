/*
 * Byte array column, set as a plain constant under a byte[] path. A null array is written as SQL
 * null.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.Expressions;

public class BytesField extends AUpdateInsertField<byte[]> {

	public BytesField(String columnName, byte[] value) {
		super(columnName, value);
	}

	@Override
	protected Path<byte[]> path() {
		return Expressions.path(byte[].class, columnName);
	}

}
