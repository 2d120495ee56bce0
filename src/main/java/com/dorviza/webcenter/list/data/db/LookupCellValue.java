package com.dorviza.webcenter.list.data.db;

import com.dorviza.webcenter.list.data.CellValue;
import com.dorviza.webcenter.list.data.web.LookupValue;
import com.dorviza.webcenter.list.definition.ColumnDefinition;

/**
 * Adds match flags but inherits equals and hashCode, so two lookups differing only in exactMatch
 * or nullMatch compare equal.
 */
public class LookupCellValue extends CellValue{

	private static final long serialVersionUID = 1L;

	/**
	 * Whether the comparison should be done on an exact match. When
	 * true, the comparison is done on an exact match.
	 */
	private boolean exactMatch = true;

	/**
	 * Ignore the exactMatch field, only retrieve list records where the column
	 * value is actually NULL.
	 */
	private boolean nullMatch = false;

	public LookupCellValue(ColumnDefinition column, String value) {
		super(column, value);
	}

	public LookupCellValue(ColumnDefinition column, LookupValue value) {
		super(column, value.getValue());
		// Both flags are copied from the request, overriding the defaults of exact match on and
		// null match off.
		this.setExactMatch(value.isExactMatch());
		this.setNullMatch(value.isNullMatch());
	}

	public boolean isExactMatch() {
		return exactMatch;
	}

	public boolean isNullMatch() {
		return nullMatch;
	}

	public void setExactMatch(boolean exactMatch) {
		this.exactMatch = exactMatch;
	}

	public void setNullMatch(boolean nullMatch) {
		this.nullMatch = nullMatch;
	}



}
