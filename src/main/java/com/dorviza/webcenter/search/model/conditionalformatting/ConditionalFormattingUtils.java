package com.dorviza.webcenter.search.model.conditionalformatting;

import com.dorviza.webcenter.search.model.dataobjects.ValueData;

/**
 * Helpers for reading conditional formatting rules.
 */
public class ConditionalFormattingUtils {

    /** rule list type of whole row rules */
    public static final String TYPE_ROWS = "rows";
    /** rule list type of cell rules */
    public static final String TYPE_CELLS = "cells";

    /**
     * Only static helpers; no instances.
     */
    private ConditionalFormattingUtils() {
    }

    /**
     * Builds the formatting of a rule from its stored data; cell rules ("cells") get a
     * CellFormatting with the target fields, row rules a plain Formatting.
     */
    public static Formatting valueDataToFormatting(ValueData data, String type) {
        // Any type other than exactly "cells", including null and "rows", gives a plain
        // Formatting. The check is case-sensitive.
        Formatting formatting = TYPE_CELLS.equals(type) ? new CellFormatting() : new Formatting();
        formatting.fromValueData(data);
        return formatting;
    }
}
