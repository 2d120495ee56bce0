package com.dorviza.webcenter.list.definition;

import java.io.Serializable;
import java.util.Objects;

/**
 * One column of a list: the input name (the column of the source document or query) mapped to
 * the column of the list's database table, and whether it is part of the list's unique key.
 */
public class ColumnDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String columnName;
	private final boolean unique;

	public ColumnDefinition(String name, String columnName, boolean unique) {
		this.name = name;
		this.columnName = columnName;
		this.unique = unique;
	}

	/**
	 * The input name of the column.
	 */
	public String getName() {
		return name;
	}

	/**
	 * The name of the column in the list's database table.
	 */
	public String getColumnName() {
		return columnName;
	}

	public boolean isUnique() {
		return unique;
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields equals compares, so equal definitions share a hash. All
		// three are final, so the hash stays stable inside a set.
		return Objects.hash(name, columnName, unique);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// getClass rather than instanceof, so a subclass instance never equals a plain
		// ColumnDefinition.
		if (obj == null || getClass() != obj.getClass())
			return false;
		ColumnDefinition other = (ColumnDefinition) obj;
		return unique == other.unique && Objects.equals(name, other.name) && Objects.equals(columnName, other.columnName);
	}

	@Override
	public String toString() {
		return name + " -> " + columnName + (unique ? " (unique)" : "");
	}
}
