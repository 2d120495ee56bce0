/*
 * Immutable holder for an image name, created only through the static byName factory, which stores
 * the name as given.
 */
package com.dorviza.webcenter.search.model.dataobjects.functionvalues;

import com.dorviza.webcenter.search.model.dataobjects.FunctionValue;

public class FunctionValueImageMetadata implements FunctionValue {
    private static final long serialVersionUID = 1L;

    public final String imgName;

    private FunctionValueImageMetadata(String imgName) {
        this.imgName = imgName;
    }

    public static FunctionValueImageMetadata byName(String imgName) {
        return new FunctionValueImageMetadata(imgName);
    }
}
