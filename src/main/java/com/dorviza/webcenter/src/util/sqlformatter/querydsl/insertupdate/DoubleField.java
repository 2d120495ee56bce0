/*
 * Double column field; the primitive argument is boxed and the path uses double.class.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.insertupdate;

public class DoubleField extends ANumberUpdateInsertField<Double> {

	public DoubleField(String columnName, double value) {
		super(columnName, value, double.class);
	}

}
