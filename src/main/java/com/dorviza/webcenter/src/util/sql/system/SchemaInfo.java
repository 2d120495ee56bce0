/*
 * Extends a table or view reference with its creation date and its allowed columns, as filled in
 * by the schema lookup.
 */
package com.dorviza.webcenter.src.util.sql.system;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

public class SchemaInfo extends SchemaReference implements Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * Kept in the order columns are added, which is the order the column query returns them.
     */
    private Collection<ColumnInfo> columns = new ArrayList<>();
	private Timestamp creationDate;
	
	/**
	 * Returns the internal collection itself, so changes made by a caller show up in this object.
	 */
	public Collection<ColumnInfo> getColumns() {
		return columns;
	}

    void addColumn(ColumnInfo column) {
		columns.add(column);
	}

	public Timestamp getCreationDate() {
		return creationDate;
	}

	void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}
	
	public boolean hasColumn(String column) {
		if (!StringUtils.checkForValue(column)) {
			return false;
		}
		// Case-insensitive match by name; a value failing checkForValue, or a column with a null
		// name, never matches.
		return columns.stream().anyMatch(c -> column.equalsIgnoreCase(c.getName()));
	}
}
