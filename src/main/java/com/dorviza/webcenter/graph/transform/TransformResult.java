/*
 * Collects the outcome of one transform: output text, elapsed milliseconds, warnings, referenced
 * entities and nested list queries. Each collection is created on its first add. Until then its
 * getter returns an immutable empty one; afterwards it returns the live collection.
 */
package com.dorviza.webcenter.graph.transform;

import com.dorviza.webcenter.graph.EntityReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransformResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null when process rejects the input as empty.
     */
    private String value;

    private List<TransformWarning> warnings;

    /**
     * Keeps insertion order and drops entries equal to one already present.
     */
    private Set<EntityReference> references;

    private Map<String, String> nestedLists;

    /**
     * Milliseconds spent in process; stays 0 for empty input.
     */
    private long time;

    public String getValue() {
        return value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<TransformWarning> getWarnings() {
        return warnings == null ? Collections.emptyList() : warnings;
    }

    public Set<EntityReference> getReferences() {
        return references == null ? Collections.emptySet() : references;
    }

    public void addWarning(TransformWarning warning) {
        if (warnings == null)
            warnings = new ArrayList<>();
        warnings.add(warning);
    }

    public void addReference(EntityReference reference) {
        if (references == null)
            references = new LinkedHashSet<>();
        references.add(reference);
    }

    public void addNestedList(String table, String query) {
        if (nestedLists == null)
            nestedLists = new LinkedHashMap<>();
        // The first query recorded for a table is kept; later ones for the same table are ignored.
        nestedLists.putIfAbsent(table, query);
    }

    public Map<String, String> getNestedLists() {
        return nestedLists == null ? Collections.emptyMap() : nestedLists;
    }
}
