/*
 * Immutable holder for an attribute category id, exposed as a public final field and created only
 * through the static fromId factory, since the constructor is private.
 */
package com.dorviza.webcenter.search.model.dataobjects.functionvalues;

import com.dorviza.webcenter.search.model.dataobjects.FunctionValue;

public class FunctionValueAttributeCategoryName implements FunctionValue {
    private static final long serialVersionUID = 1L;

    public final String attributeCategoryId;

    private FunctionValueAttributeCategoryName(String attributeCategoryId) {
        this.attributeCategoryId = attributeCategoryId;
    }

    public static FunctionValueAttributeCategoryName fromId(String attributeCategoryId) {
        return new FunctionValueAttributeCategoryName(attributeCategoryId);
    }
}
