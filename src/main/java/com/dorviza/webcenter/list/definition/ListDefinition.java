package com.dorviza.webcenter.list.definition;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.ListErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * The definition of a list (its column info): the columns in order and, for a scriptable view
 * list, the query definition.
 */
public class ListDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Columns keep the order of the addColumn calls. Duplicates are not rejected on add, only by
	 * validate.
	 */
	private final List<ColumnDefinition> columns = new ArrayList<>();
	private QueryDefinition queryDefinition;

	public List<ColumnDefinition> getColumns() {
		// Returns the field itself, so changes made through it bypass addColumn but are still
		// checked by validate.
		return columns;
	}

	public void addColumn(ColumnDefinition column) {
		columns.add(column);
	}

	public Optional<QueryDefinition> getQueryDefinition() {
		return Optional.ofNullable(queryDefinition);
	}

	public void setQueryDefinition(QueryDefinition queryDefinition) {
		this.queryDefinition = queryDefinition;
	}

	/**
	 * Checks the definition can back a list table: it needs at least one column, and every column
	 * needs an input name and a column name, column names being unique regardless of case.
	 *
	 * @throws WebCenterRemoteException when the definition is not valid
	 */
	public void validate() throws WebCenterRemoteException {
		if (columns.isEmpty()) {
			throw new WebCenterRemoteException(ListErrorTags.LISTERR_LISTINITFAILED, "The list definition has no columns");
		}
		Set<String> columnNames = new HashSet<>();
		for (ColumnDefinition column : columns) {
			// String.valueOf turns a null column name into the text null for the message.
			if (!StringUtils.checkForValue(column.getName()) || !StringUtils.checkForValue(column.getColumnName())) {
				throw new WebCenterRemoteException(ListErrorTags.INVALID_LIST_COLUMN_NAME.parameterize(String.valueOf(column.getColumnName())));
			}
			// Compared in lower case with Locale.ROOT, so Name and NAME clash and the result does
			// not depend on the server locale (e.g. the Turkish dotted i).
			if (!columnNames.add(column.getColumnName().toLowerCase(Locale.ROOT))) {
				throw new WebCenterRemoteException(ListErrorTags.INVALID_LIST_COLUMN_NAME.parameterize(column.getColumnName()));
			}
		}
	}

}
