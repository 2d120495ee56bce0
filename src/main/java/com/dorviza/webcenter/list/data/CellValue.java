/*
 * Pairs one string value with the column definition it belongs to; both are fixed at construction,
 * and equality and hashing use both, so rows of cells can be compared by content.
 */
package com.dorviza.webcenter.list.data;

import com.dorviza.webcenter.list.definition.ColumnDefinition;

import java.io.Serializable;
import java.util.Objects;

public class CellValue implements Serializable {
    
    private static final long serialVersionUID = 1L;

    private final String value;
    private final ColumnDefinition column;

    public CellValue(ColumnDefinition column, String value) {
        this.value = value;
        this.column = column;
    }

    public ColumnDefinition getColumn() {
        return column;
    }

     public String getValue() {
        return value;
    }

    /**
     * Gets the name of the column
     *
     * @return the name of this column
     */
    public String getColumnName() {
        // Dereferences the column directly, so a CellValue built with a null column throws
        // NullPointerException here.
        return this.column.getColumnName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses getClass rather than instanceof, so a subclass instance such as LookupCellValue is
        // never equal to a plain CellValue, even with the same column and value.
        if (o == null || getClass() != o.getClass())
            return false;
        CellValue cellValue = (CellValue) o;
        return Objects.equals(this.value, cellValue.value) && Objects.equals(this.column, cellValue.column);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, column);
    }
}
