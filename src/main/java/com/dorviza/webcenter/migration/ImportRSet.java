/*
 * Import wrapper for a RestrictedSet whose equality rests only on the set's name, ignoring case.
 * Items can therefore be compared, or held in hash-based collections, by name.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.src.root.RestrictedSet;

public class ImportRSet extends ImportObject {
    private static final long serialVersionUID = 7526472295622776148L;

    private RestrictedSet rSet;

    public void setRSet(RestrictedSet value) {
        rSet = value;
    }

    public RestrictedSet getRSet() {
        return rSet;
    }

    @Override
    public boolean equals(Object importRSet) {
        if (this == importRSet) {
            return true;
        }
        if (importRSet == null) {
            return false;
        }
        if (getClass() != importRSet.getClass()) {
            return false;
        }

        RestrictedSet otherSet = ((ImportRSet) importRSet).getRSet();

        if (rSet != null) {
            if (otherSet == null) {
                return false;
            }
            return rSet.getName() == null ? otherSet.getName() == null : rSet.getName().equalsIgnoreCase(otherSet.getName());
        } else {
            return otherSet == null;
        }

    }

    @Override
    public int hashCode() {
        if (rSet != null) {
            return rSet.getName().toLowerCase().hashCode();
        } else {
            return 42;
        }
    }
}
