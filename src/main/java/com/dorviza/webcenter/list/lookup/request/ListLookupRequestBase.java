/*
 * Holds the state and validation shared by list lookup requests: a request ID, a list name and a
 * map of lookup parameters. Subclasses set these once through the protected constructor, and the
 * getters expose them read-only.
 */
package com.dorviza.webcenter.list.lookup.request;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.Map;

public abstract class ListLookupRequestBase implements Serializable {

    private static final long serialVersionUID = 1L;
    private String requestID;
    private String listName;
    private Map<String, String> lookupParams;

    protected ListLookupRequestBase(String requestID, String listName, Map<String, String> lookupParams) {
        this.requestID = requestID;
        this.listName = listName;
        this.lookupParams = lookupParams;
    }

    /**
     * A null parameter map fails validation, but an empty map passes. Only requestID and listName
     * go through StringUtils.checkForValue.
     */
    public boolean isValid() {
        return StringUtils.checkForValue(this.requestID) &&
                StringUtils.checkForValue(this.listName) &&
                this.lookupParams != null;
    }

    public String getRequestID() {
        return this.requestID;
    }

    public String getListName() {
        return this.listName;
    }

    /**
     * Returns the stored map itself, so a caller that changes it changes this request.
     */
    public Map<String, String> getLookupParams() {
        return this.lookupParams;
    }

}
