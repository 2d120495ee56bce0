/*
 * Holds a set of list rows in insertion order, together with the columns they were read with. A
 * total item count is given by the caller and kept separately from the number of rows held.
 */
package com.dorviza.webcenter.list.data;

import com.dorviza.webcenter.list.definition.ColumnDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListSelection implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private List<ColumnDefinition> columns;
	
	private List<ListRow> rows = new ArrayList<ListRow>();	
	
	private int totalItems;
	
	public ListSelection(List<ColumnDefinition> columns, int totalItems) {
		this.totalItems = totalItems;
		this.columns = columns;
	}
	
	public List<ColumnDefinition> getColumns() {
		return columns;
	}	
	
	public void addRow(ListRow row) {		
		rows.add(row);
	}
	
	public int getTotalItems() {
		return totalItems;
	}

	public List<ListRow> getRows() {
		return rows;
	}
}
