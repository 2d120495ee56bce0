package com.dorviza.webcenter.list.data.web;

import com.dorviza.webcenter.list.ListOrderByColumn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The options of a list lookup request: the columns to return (none for all), the value
 * restrictions, the ordering, the maximum number of rows (-1 for no limit) and whether unknown
 * column names are an error.
 */
public class ListLookupOptions implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> columns = new ArrayList<>();
	private List<LookupValue> valueRestrictions = new ArrayList<>();
	private List<ListOrderByColumn> orderByColumns = new ArrayList<>();
	private int maxRows = -1;
	private boolean strictColumnNames = false;

	/**
	 * Defaults: all columns, no restrictions, no ordering, no row limit and lenient column names.
	 */
	public ListLookupOptions() {
	}

	public ListLookupOptions(List<String> columns, List<LookupValue> valueRestrictions, List<ListOrderByColumn> orderByColumns,
			int maxRows, boolean strictColumnNames) {
		// The lists are kept as given, not copied. Null is allowed and reads back as an empty
		// list.
		this.columns = columns;
		this.valueRestrictions = valueRestrictions;
		this.orderByColumns = orderByColumns;
		this.maxRows = maxRows;
		this.strictColumnNames = strictColumnNames;
	}

	public List<String> getColumns() {
		// Never returns null. The empty list returned in place of null is immutable, so callers
		// must not add to it.
		return columns == null ? Collections.emptyList() : columns;
	}

	public List<LookupValue> getValueRestrictions() {
		return valueRestrictions == null ? Collections.emptyList() : valueRestrictions;
	}

	public List<ListOrderByColumn> getOrderByColumns() {
		return orderByColumns == null ? Collections.emptyList() : orderByColumns;
	}

	public int getMaxRows() {
		return maxRows;
	}

	public boolean useStrictColumnNames() {
		return strictColumnNames;
	}
}
