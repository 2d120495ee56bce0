/*
 * Gathers single-column lookup values and per-key errors in two hash maps that callers fill
 * through addLookupResult and addError. hasErrors reports whether any error was added.
 */
package com.dorviza.webcenter.list.lookup.result;

import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListLookupResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, Serializable> lookupResult;
    private Map<String, WebCenterRemoteException> errors;

    public ListLookupResult() {
        this.lookupResult = new HashMap<>();
        this.errors = new HashMap<>();
    }

    /**
     * When returnAsArray is true, the list is stored as is, and the cast throws ClassCastException
     * for a list type that is not Serializable. Otherwise the values are joined, so ["a","b"]
     * becomes "a | b" and an empty list becomes "". A repeated key replaces the earlier entry.
     */
    public void addLookupResult(String key, List<String> values, boolean returnAsArray) {
        if (returnAsArray) {
            this.lookupResult.put(key, (Serializable) values);
        } else {
            this.lookupResult.put(key, String.join(" | ", values));
        }
    }

    public void addError(String key, WebCenterRemoteException error) {
        this.errors.put(key, error);
    }

    public Map<String, Serializable> getLookups() {
        return this.lookupResult;
    }

    public Map<String, WebCenterRemoteException> getErrors() {
        return this.errors;
    }

    public boolean hasErrors() {
        return !this.errors.isEmpty();
    }
}
