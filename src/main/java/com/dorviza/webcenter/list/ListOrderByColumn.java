package com.dorviza.webcenter.list;

import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.io.Serializable;

/**
 * A column to order list lookup results by, ascending unless descending is set.
 */
public class ListOrderByColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Argument values passed to SqlSelectFormatter.addOrderByField; they must be codes that
	 * formatter accepts.
	 */
	private static final short NO_FUNCTION = -1;
	private static final short DESCENDING = 1;

	private String columnName;
	private boolean descending;

	public ListOrderByColumn(String columnName, boolean descending) {
		this.columnName = columnName;
		this.descending = descending;
	}

	public String getColumnName() {
		return columnName;
	}

	public boolean isDescending() {
		return descending;
	}

	/**
	 * Adds this column to the order by clause of the formatter.
	 */
	public void addOrderBy(SqlSelectFormatter formatter) {
		if (descending) {
			formatter.addOrderByField(columnName, NO_FUNCTION, DESCENDING);
		} else {
			// Ascending order relies on the formatter's one-argument overload.
			formatter.addOrderByField(columnName);
		}
	}
}
