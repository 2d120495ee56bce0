package com.dorviza.webcenter.list.data.db;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.exceptions.ListErrorTags;
import com.dorviza.webcenter.list.ListOrderByColumn;
import com.dorviza.webcenter.list.data.web.ListLookupOptions;
import com.dorviza.webcenter.list.data.web.LookupValue;
import com.dorviza.webcenter.list.definition.ColumnDefinition;
import com.dorviza.webcenter.src.root.WcList;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Describes a query against a WcList: value restrictions, which columns to output, an extra column
 * filter, an ordering and a row limit. fromOptions builds one from ListLookupOptions and checks
 * every named column against the list definition. Unknown names end in a WebCenterRemoteException.
 * getColumns combines the chosen output columns with the filter.
 */
public class ListLookup {
	
	private final WcList list;
	private List<LookupCellValue> values;
	// The list of columns to output (null or empty for all columns in the list)
	private List<ColumnDefinition> outputColumns;
	/**
	 * Accepts every column by default; setColumnFilter narrows what getColumns returns.
	 */
	private Predicate<ColumnDefinition> selectColumn = c -> true;
	private List<ListOrderByColumn> orderBy;
	// the maximum number of results
	private int maxRows = -1;

	public static ListLookup fromOptions(WcList list, ListLookupOptions options) {
		var lookup = new ListLookup(list);
		var invalidLookupColumns = new ArrayList<String>();

		lookup.setMaxRows(options.getMaxRows());

		// addOrderBy throws at once for an unknown column. A bad order-by name therefore fails
		// with a different error, before the collected checks on output and restriction columns
		// run.
		for (ListOrderByColumn orderBy : options.getOrderByColumns()) {
			lookup.addOrderBy(orderBy);
		}

		if (!options.getColumns().isEmpty()) {
			// The case-insensitive map matches requested names regardless of case. Because remove
			// is used, a name requested twice (e.g. "Name" then "NAME") is added once, and the
			// second request is reported as not found.
			TreeMap<String, ColumnDefinition> columnMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			list.getDefinition().getColumns().forEach(c -> columnMap.put(c.getColumnName(), c));
			lookup.outputColumns = new ArrayList<>();
			var notFoundColumns = new ArrayList<String>();

			options.getColumns().forEach(column -> {
				var definition = columnMap.remove(column);
				if (definition == null) {
					notFoundColumns.add(column);
				} else {
					lookup.outputColumns.add(definition);
				}
			});

			// Throws only when none of the requested columns exist. If some exist and strict names
			// are off, the unknown ones are dropped without error.
			if (lookup.outputColumns.isEmpty()) {
				String columnsString = notFoundColumns.stream().collect(Collectors.joining(", "));
				throw new WebCenterRemoteException(ListErrorTags.COLUMN_NAME_NOT_FOUND.parameterize(columnsString, list.getName()));
			}
			if (options.useStrictColumnNames()) {
				invalidLookupColumns.addAll(notFoundColumns);
			}
		}

		// Unknown restriction columns are collected instead of thrown, so one error can name every
		// bad column.
		for (LookupValue v : options.getValueRestrictions()) {
			lookup.validateColumn(v.getColumnName())
					.ifPresentOrElse(colDef -> lookup.addValueRestriction(new LookupCellValue(colDef, v)),
							() -> invalidLookupColumns.add(v.getColumnName()));
		}


		// Raises a single exception naming every collected column, joined by ", ", with the list
		// name.
		if (!invalidLookupColumns.isEmpty()) {
				String columnsString = invalidLookupColumns.stream().collect(Collectors.joining(", "));
				throw new WebCenterRemoteException(ListErrorTags.COLUMN_NAME_NOT_FOUND.parameterize(columnsString, list.getName()));
		}

		return lookup;
	}

	public ListLookup(WcList list) {
		this.list = list;
	}

	public WcList getList() {
		return list;
	}

	public String getTableName() {
		return list.getWcrDatabaseTable();
	}

	public List<LookupCellValue> getValueRestrictions() {
		// The list is created lazily, so callers get an empty, unmodifiable list when no
		// restriction was added.
		if (values == null) {
			return Collections.emptyList();
		}
		return values;
	}

	public void addValueRestriction(LookupCellValue value) {
		if (values == null) {
			values = new ArrayList<>();
		}
		values.add(value);
	}

	public void setValueRestrictions(List<LookupCellValue> values) {
		this.values = values;
	}

	public void setColumnFilter(Predicate<ColumnDefinition> selectColumn) {
		this.selectColumn = selectColumn;
	}

	public Stream<ColumnDefinition> getColumns() {
		List<ColumnDefinition> outputColumns = CollectionUtils.checkForValue(this.outputColumns) ? this.outputColumns
				: list.getDefinition().getColumns();
		// selectColumn applies to whichever column list was chosen, so the filter can also remove
		// explicitly requested output columns.
		return outputColumns.stream().filter(selectColumn);
	}

	private Optional<ColumnDefinition> validateColumn(String columnName) {
		// Linear scan returning the first definition whose column name matches ignoring case.
		return list.getDefinition().getColumns().stream()
				.filter(c -> c.getColumnName().equalsIgnoreCase(columnName))
				.findFirst();
	}

	public void addOrderBy(ListOrderByColumn orderBy) {
		if (!validateColumn(orderBy.getColumnName()).isPresent()) {
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
					"Column does not exist in the list : " + orderBy.getColumnName());
		}
		if (this.orderBy == null) {
			this.orderBy = new ArrayList<>();
		}
		this.orderBy.add(orderBy);
	}

	public List<ListOrderByColumn> getOrderByColumns() {
		if (orderBy == null) {
			return Collections.emptyList();
		}
		return orderBy;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	public int getMaxRows() {
		return maxRows;
	}

}
