/*
 * Keeps the target field ids of a cell rule next to the style that Formatting handles, and writes
 * them into the same ValueData as one comma-joined "cells" value, reading them back into a new
 * list.
 */
package com.dorviza.webcenter.search.model.conditionalformatting;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

import java.util.ArrayList;
import java.util.List;

/**
 * Formatting of a cell rule: the style plus the fields (cells) it is applied to. The field ids are
 * stored comma separated under "cells".
 */
public class CellFormatting extends Formatting {
    private static final long serialVersionUID = 1L;
    private static final String VALUE_CELLS = "cells";

    private List<String> fieldIds = new ArrayList<String>();

    public List<String> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<String> fieldIds) {
        this.fieldIds = fieldIds;
    }

    @Override
    public ValueData toValueData(SearchDataEntryOriginEnum origin, SearchInformationProvider info) {
        ValueData valueData = super.toValueData(origin, info);
        // Ids [a, b] are stored as "a,b", and an empty list joins to an empty string.
        valueData.setValue(VALUE_CELLS, String.join(",", fieldIds));
        return valueData;
    }

    @Override
    public void fromValueData(ValueData valueData) {
        super.fromValueData(valueData);
        // Reading splits on commas, drops pieces that StringUtils.checkForValue rejects and trims
        // the rest, so " a,b " gives [a, b]; a missing or valueless "cells" entry leaves the list
        // empty.
        List<String> ids = new ArrayList<String>();
        String cells = valueData.getValue(VALUE_CELLS);
        if (StringUtils.checkForValue(cells)) {
            for (String cell : cells.split(",")) {
                if (StringUtils.checkForValue(cell)) {
                    ids.add(cell.trim());
                }
            }
        }
        // The list is replaced, not extended, so ids set before the call are gone afterwards.
        this.fieldIds = ids;
    }
}
