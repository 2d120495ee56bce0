package com.dorviza.webcenter.smartnames;

import java.util.Arrays;
import java.util.Collection;

/**
 * The result of a SmartName resolution.
 */
public class SmartNameResult {

    /**
     * For an ignored result, values holds a single empty string.
     */
    private Collection<String> values;
    private boolean ignoreFlag;

    private SmartNameResult(Collection<String> values, boolean ignoreFlag) {
        this.values = values;
        this.ignoreFlag = ignoreFlag;
    }

    /**
     * Flag to indicate this SmartName was resolvesd.
     * 
     * @return true if the SmartName was resolved, otherwise false
     */
    public boolean isResolved() {
        // Returns true for every result built with withValues, even when it has no values; the
        // resolver handles the empty case separately.
        return !ignoreFlag;
    }

    public boolean isIgnoredSmartName() {
        return ignoreFlag;
    }

    public Collection<String> getResolvedValues() {
        return values;
    }

    /**
     * The result can be constructed with a collection of values. This collection 
     * should not be null. It can be empty.
     * 
     * @param values Collection of values that the current SmartName was resolved to.
     * @return Resolved result with the given values.
     */
    public static SmartNameResult withValues(Collection<String> values) {
        // An empty collection is allowed, but the resolver treats it as "not resolved" and moves
        // on to the next provider.
        if (values == null)
            throw new IllegalArgumentException("Collection should never be null.");
        return new SmartNameResult(values, false);
    }

    /**
     * Use this to mark the current SmartName as ignored.
     * 
     * @return Ignored result with a single empty value.
     */
    public static SmartNameResult specialIgnoreSmartName() {
        return new SmartNameResult(Arrays.asList(""), true);
    }
}
