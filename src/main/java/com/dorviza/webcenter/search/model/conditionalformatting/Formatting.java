/*
 * Holds one style string for a conditional format and converts it to and from ValueData under the
 * key "style". toValueData builds a new ValueData on each call and uses neither of its parameters.
 */
package com.dorviza.webcenter.search.model.conditionalformatting;

import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

import java.io.Serializable;

public class Formatting implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String VALUE_STYLE = "style";

    private String style;

    public void setStyle(String style) {
        this.style = style;
    }

    public ValueData toValueData(SearchDataEntryOriginEnum origin, SearchInformationProvider info) {
        ValueData valueData = new ValueData();
        valueData.setValue(VALUE_STYLE, getStyle());
        return valueData;
    }

    /**
     * Replaces the current style with whatever is stored under the key.
     */
    public void fromValueData(ValueData valueData) {
        this.style = valueData.getValue(VALUE_STYLE);
    }

    public String getStyle() {
        return style;
    }
}
