/*
 * Immutable, serializable description of one mapped column: its input name, the list column it
 * feeds, whether its values must be unique, and its position. Equality and hashing use all four
 * fields, so two definitions match only when the index matches too.
 */
package com.dorviza.webcenter.src.root.lists;

import java.io.Serializable;
import java.util.Objects;

public class ColumnDefinition implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String inputColumn;
	private final String listColumn;
	private final boolean unique;
	private final int index;

	public ColumnDefinition(String inputColumn, String listColumn, boolean unique, int index) {
		this.inputColumn = inputColumn;
		this.listColumn = listColumn;
		this.unique = unique;
		this.index = index;
	}

	public String getInputColumn() { return inputColumn; }
	public String getListColumn() { return listColumn; }
	public boolean isUnique() { return unique; }
	public int getIndex() { return index; }

	@Override
	public int hashCode() {
		return Objects.hash(index, inputColumn, listColumn, unique);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means an instance of a subclass never equals a ColumnDefinition,
		// even when its fields are the same.
		if (getClass() != obj.getClass())
			return false;
		ColumnDefinition other = (ColumnDefinition) obj;
		return index == other.index && Objects.equals(inputColumn, other.inputColumn)
				&& Objects.equals(listColumn, other.listColumn) && unique == other.unique;
	}
}
