/*
 * Builds ListRow objects for one list definition from named input values. The caller calls
 * openListRow, then writeCellValue once per input, then closeListRow to get the row. Each row is
 * held in a single reused inner state. The sets of unique and already-reported duplicate columns
 * outlive each row and are shared by all rows this writer produces.
 */
package com.dorviza.webcenter.list.data;

import com.dorviza.webcenter.list.definition.ColumnDefinition;
import com.dorviza.webcenter.list.definition.ListDefinition;
import com.dorviza.webcenter.log.LogMgr;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Logger;

public class ListRowWriter {
    
    private static final Logger logger = LogMgr.getLogger(ListRowWriter.class);

    private final ListDefinition list;
    /**
     * Keyed by each column's getName; names not found here are dropped by setValue, which returns
     * false for them.
     */
    private final Map<String, ColumnDefinition> inputNameIndex = new HashMap<>();
    private Set<String> uniqueColumns = new HashSet<>();
    /**
     * Kept for the writer's lifetime, so a repeated input name is logged once in total rather than
     * once per row.
     */
    private Set<String> duplicateColumns = new HashSet<>();

    private ListRowState row = new ListRowState();

    public ListRowWriter(ListDefinition list) {
        this.list = list;

        for (ColumnDefinition colDef : list.getColumns()) {
            if (colDef.isUnique()) {
                uniqueColumns.add(colDef.getName());
            }
            inputNameIndex.put(colDef.getName(), colDef);
        }
    }

    public boolean isInputName(String name) {
        return inputNameIndex.containsKey(name);
    }

    public void openListRow() {
        // Reset swaps in a new ListRow instead of clearing the old one, so a row already returned
        // by closeListRow is not changed by later writes.
        this.row.reset();
    }

    public void writeCellValue(String name, String value) {
        row.setValue(name, value);
    }

    public Optional<ListRow> closeListRow() {
        this.row.validate();
        // A row whose cells are all null counts as empty and yields Optional.empty(); for example,
        // writing only null values produces no row.
        return this.row.data.isEmpty() ? Optional.empty() : Optional.of(row.data);
    }


    private class ListRowState {
        private Set<String> matchedColumns = new HashSet<>();
        private ListRow data = new ListRow();

        public void reset() {
            data = new ListRow();
            matchedColumns.clear();
        }

        public boolean validate() {
            if (data.isEmpty()) {
                return true;
            }

            // matchedColumns holds at most one entry per column, because setValue refuses repeats.
            // So equal sizes mean every column was written, and the unique-column check can be
            // skipped.
            if (matchedColumns.size() == list.getColumns().size()) {
                // We have set all values
                return true;
            }

            // Check that all unique fields have been set
            boolean success = true;
            if (!uniqueColumns.isEmpty()) {
                for (String unique : uniqueColumns) {
                    if (!matchedColumns.contains(unique)) {
                        logger.info(() -> String.format("No value has been set for a unique column: %s", unique));
                        success = false;
                    }
                }
            }
            return success;
        }

        /**
         * Sets the given value on the input column. Does nothing if the column is missing or already set.
         * @return true if the column value was set successfully.
         */
        boolean setValue(String name, String value) {
            ColumnDefinition columnDefinition = inputNameIndex.get(name);

            if (columnDefinition != null) {
                // Set.add returns false when this column already has a value in the current row.
                // The first write wins, and later writes only raise the duplicate warning.
                if (this.matchedColumns.add(columnDefinition.getColumnName())) {
                    this.data.addValue(new CellValue(columnDefinition, value));
                    return true;
                } else {
                    onDuplicateColumn(name);
                }
            } else {
                // Not a valid column input name
                return false;
            }
            return false;
        }

        private void onDuplicateColumn(String inputName) {
            if (duplicateColumns.add(inputName)) {
                logger.warning(() -> String.format("Duplicate column name encountered: %s", inputName));
            }
        }
    }
}
