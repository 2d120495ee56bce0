/*
 * Pairs a table name with the list of hints attached to it. Both are set once in the constructor
 * and returned as they are by the accessors.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.from;

import java.util.List;

public class FromField {
	private final String table;
	private final List<Hint> hints;

	public FromField(String table, List<Hint> hints){
		this.table = table;
		this.hints = hints;
	}

	/**
	 * @return the table
	 */
	public String table() {
		return table;
	}

	/**
	 * @return the hints
	 */
	public List<Hint> hints() {
		return hints;
	}

}
