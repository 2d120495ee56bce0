/*
 * Short column field; the primitive is boxed and the path uses short.class.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

public class ShortField extends ANumberUpdateInsertField<Short> {
	public ShortField(String columnName, short value) {
		super(columnName, value, short.class);
	}
}
