/*
 * Gathers row lookups and per-key errors. Each key maps to a list of rows, and each row maps
 * column names to values. Both maps start empty, and hasErrors turns true once any error is added.
 */
package com.dorviza.webcenter.list.lookup.result;

import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListLookupRowResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, List<Map<String, String>>> lookupResult;
    private Map<String, WebCenterRemoteException> errors;

    public ListLookupRowResult() {
        this.lookupResult = new HashMap<>();
        this.errors = new HashMap<>();
    }

    /**
     * The rows list is stored as given. Adding the same key again replaces the earlier rows.
     */
    public void addLookupResult(String key, List<Map<String, String>> rows) {
        this.lookupResult.put(key, rows);
    }

    public void addError(String key, WebCenterRemoteException error) {
        this.errors.put(key, error);
    }

    public Map<String, List<Map<String, String>>> getLookups() {
        return this.lookupResult;
    }

    public Map<String, WebCenterRemoteException> getErrors() {
        return this.errors;
    }

    public boolean hasErrors() {
        return !this.errors.isEmpty();
    }
}
