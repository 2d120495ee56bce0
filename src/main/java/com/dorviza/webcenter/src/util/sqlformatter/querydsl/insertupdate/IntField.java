/*
 * Integer column field; the primitive is boxed and the path uses int.class.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

public class IntField extends ANumberUpdateInsertField<Integer> {
	public IntField(String columnName, int value) {
		super(columnName, value, int.class);
	}
}
