/*
 * Keeps string ids in insertion order, with a map from id to position so lookups by id and by
 * position each take one step. append is the only writer and rejects null and repeated ids. This
 * keeps the map and list in step: for each id, lookupById gives its index in lookupByIndex.
 */
package com.dorviza.webcenter.search.fields;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * lightweight and easy Map + List storage of ids that can be iterated in this specified order.
 */
public class FixedOrder implements Iterable<String>, Serializable {
    private static final long serialVersionUID = 1933846156889514196L;

    private Map<String, Integer> lookupById = new HashMap<String, Integer>();
    private List<String> lookupByIndex = new ArrayList<String>();

    public void append(String id) {
        if (id == null) {
            throw new IllegalArgumentException("Cannot keep track of null...");
        }
        if (lookupById.containsKey(id)) {
            throw new IllegalArgumentException("Cannot add the same id twice!");
        }
        // The new index is the list size before adding, so ids appended as "a" and "b" get 0 and
        // 1, and getOrderOfId("b") returns 1.
        int newIndex = lookupByIndex.size();
        lookupById.put(id, newIndex);
        lookupByIndex.add(id);
    }

    public int getOrderOfId(String id) {
        if (lookupById.containsKey(id)) {
            return lookupById.get(id);
        } else {
            return -1;
        }
    }

    public String getIdAtPosition(int i) {
        if (i < lookupByIndex.size()) {
            return lookupByIndex.get(i);
        } else {
            return null;
        }
    }

    public int getSize() {
        return lookupByIndex.size();
    }

    @Override
    public Iterator<String> iterator() {
        // Iterates over a copy, so appends made during iteration are not seen, and remove on the
        // iterator throws UnsupportedOperationException.
        List<String> copiedList = new ArrayList<String>(lookupByIndex);
        return Collections.unmodifiableList(copiedList).iterator();
    }
}
