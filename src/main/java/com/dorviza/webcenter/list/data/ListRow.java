package com.dorviza.webcenter.list.data;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class ListRow implements Serializable {

    private static final long serialVersionUID = 1L;

    // CellValue map to store list row data
    // key = column name (lower case)
    // value = cell value
    private Map<String, CellValue> values = new LinkedHashMap<>();

    public void addValue(CellValue value) {
        // The key is lowercased so lookups ignore case. A second value for the same name replaces
        // the first but keeps the first one's position in iteration order.
        values.put(value.getColumnName().toLowerCase(), value);
    }

    public Collection<CellValue> getCellValues() {
        return values.values();
    }

    public Optional<CellValue> getCellValue(String columnName) {
        // Empty when the column is absent. Throws NullPointerException for a null name.
        return Optional.ofNullable(values.get(columnName.toLowerCase()));
    }
    
    public Optional<String> getValue(String columnName) {
        // Empty both for an absent column and for a cell holding null.
        return getCellValue(columnName).map(CellValue::getValue);
    }

    /**
     * Returns true if there are no values in the row or all the cell values are null
     * @return true if all the cells in the row are empty
     */
    public boolean isEmpty() {
        return values.isEmpty() || values.values().stream().allMatch(cell -> cell == null || cell.getValue() == null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ListRow listRow = (ListRow) o;
        // Map equality ignores insertion order.
        return Objects.equals(this.values, listRow.values);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(values);
    }


}
