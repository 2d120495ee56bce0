package com.dorviza.webcenter.list.data;

import com.dorviza.webcenter.list.definition.ColumnDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list with different values for each column, and a list with combinations.
 * These combinations are the "spine" that correlate all column values. Each
 * position in the spine has an index that corresponds with an indexed column
 * value.
 */
public class IndexedListSelection implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ColumnDefinition> columns;
    private Map<String, IndexedColumn> columnValues = new HashMap<>();
    private List<String> combinations = new ArrayList<>();

    /**
     * Stored as given by the caller, not derived from the combinations.
     */
    private int totalItems;

    public IndexedListSelection(List<ColumnDefinition> columns, int totalItems) {
        this.totalItems = totalItems;
        this.columns = columns;
        for (ColumnDefinition column : columns) {
            // Keyed by exact column name. A later definition with the same name replaces the
            // earlier IndexedColumn.
            columnValues.put(column.getColumnName(), new IndexedColumn(column));
        }
    }

    public int getTotalItems() {
        return totalItems;
    }

    public List<ColumnDefinition> getColumns() {
        return columns;
    }

    /**
     * Get all the different values for a certain column
     * 
     * @param definition the definition of the list column
     * @return all the different values for that column in the list selection
     */
    public IndexedColumn getValues(ColumnDefinition definition) {
        // Returns null for a column name not given to the constructor.
        return columnValues.get(definition.getColumnName());
    }

    /**
     * Adds an indexed value for a certain column, and returns the index number of
     * the element
     * 
     * @param definition the column definition
     * @param value      the indexed value
     * @return the index number of the indexed value
     */
    public int addIndexedValue(ColumnDefinition definition, String value) {
        IndexedColumn values = columnValues.get(definition.getColumnName());
        // Throws NullPointerException when the column name was not among the constructor's
        // columns.
        return values.addIndexedValue(value);
    }

    public void addCombination(String combination) {
        // Kept in call order, duplicates included. Nothing checks it against the column indexes.
        combinations.add(combination);
    }

    public List<String> getCombinations() {
        return combinations;
    }

}
