/*
 * Request for a list lookup that returns one result column, either joined into a single string or
 * kept as an array.
 */
package com.dorviza.webcenter.list.lookup.request;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.Map;

public class ListLookupRequest extends ListLookupRequestBase implements Serializable {
    private static final long serialVersionUID = 1L;
    private String resultColumn;
    private boolean returnAsArray;

    public ListLookupRequest(String requestID, String listName, String resultColumn, Map<String, String> lookupParams, boolean returnAsArray) {
        super(requestID, listName, lookupParams);
        this.resultColumn = resultColumn;
        this.returnAsArray = returnAsArray;
    }

    @Override
    public boolean isValid() {
        return super.isValid()
                && StringUtils.checkForValue(this.resultColumn);
    }

    public String getResultColumn() {
        return this.resultColumn;
    }
    public boolean isReturnAsArray() {
        return this.returnAsArray;
    }

}
