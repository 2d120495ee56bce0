package com.dorviza.webcenter.list.data;

import com.dorviza.webcenter.list.definition.ColumnDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A column when filling in indexed list selections
 */
public class IndexedColumn implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> values = new ArrayList<>();
    private int indexedItems;
    private int totalItems;
    private final ColumnDefinition column;

    public IndexedColumn(ColumnDefinition column) {
        this.column = column;
    }

    public int getIndexedItems() {
        return indexedItems;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    /**
     * Get the number of different values in this column
     * 
     * @return the number of different values in this column
     */
    public int size() {
        return values.size();
    }

    /**
     * Get the different values for this column
     * 
     * @return different values for this column
     */
    public List<String> getValues() {
        return values;
    }

    /**
     * Adds an indexed value for a certain column, and returns the index number of
     * the element
     * 
     * @param value the indexed value
     * @return the index number of the indexed value
     */
    public int addIndexedValue(String value) {
        // Linear search, so n distinct values cost O(n²). A value already present returns its
        // existing position and is not added twice.
        int index = values.indexOf(value);
        if (index == -1) {
            index = values.size();
            values.add(value);
            // Set to the full list size, so it also counts extra values added before this call.
            // Extras added later are not counted.
            indexedItems = values.size();
        }
        return index;
    }

    /**
     * Adds an extra non-indexed value for a certain column
     * 
     * @param value the extra value
     */
    public void addExtraValue(String value) {
        // Extra values get no index and are never duplicated. Indexing an existing extra value
        // later returns its position without changing indexedItems.
        if (!values.contains(value)) {
            values.add(value);
        }
    }

}
