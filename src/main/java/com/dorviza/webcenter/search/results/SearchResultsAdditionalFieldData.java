package com.dorviza.webcenter.search.results;

import com.dorviza.webcenter.search.model.dataobjects.RFDataValue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Object that contains information that is gathered during a search that is
 * relevant to the search fields, but not necessarily the basis for the search
 * itself.
 */
public class SearchResultsAdditionalFieldData implements Serializable {
    private static final long serialVersionUID = -8666598662529166001L;

    /**
     * Keyed by field name; callers add to the returned map directly, since no setter exists.
     */
    private Map<String, RFDataValue> additionalFieldData = new HashMap<>();

    public Map<String, RFDataValue> getAdditionalFieldDataMap() {
        return additionalFieldData;
    }
}
