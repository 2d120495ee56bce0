package com.dorviza.webcenter.list.data.web;

import java.io.Serializable;

/**
 * A value restriction of a list lookup request: the column, the value, whether the value must
 * match exactly (otherwise a partial match) and whether only empty (NULL) cells match.
 */
public class LookupValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String columnName;
	private String value;
	private boolean exactMatch = true;
	private boolean nullMatch = false;

	/**
	 * There is no default constructor, so every restriction states both match flags explicitly.
	 */
	public LookupValue(String columnName, String value, boolean exactMatch, boolean nullMatch) {
		this.columnName = columnName;
		this.value = value;
		this.exactMatch = exactMatch;
		this.nullMatch = nullMatch;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getValue() {
		return value;
	}

	public boolean isExactMatch() {
		return exactMatch;
	}

	public boolean isNullMatch() {
		return nullMatch;
	}
}
