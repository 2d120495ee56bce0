/*
 * Request for a list lookup that returns whole rows limited to a list of result columns. Its
 * validity check adds a test on that column list to the base checks.
 */
package com.dorviza.webcenter.list.lookup.request;

import com.dorviza.util.CollectionUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ListLookupRowRequest extends ListLookupRequestBase implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<String> resultColumns;

    public ListLookupRowRequest(String requestID, String listName, List<String> resultColumns, Map<String, String> lookupParams) {
        super(requestID, listName, lookupParams);
        this.resultColumns = resultColumns;
    }

    @Override
    public boolean isValid() {
        return super.isValid()
                && CollectionUtils.checkForValue(this.resultColumns);
    }

    public List<String> getResultColumns() {
        return this.resultColumns;
    }

}
