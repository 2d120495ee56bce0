/*
 * Immutable holder for a file name; the convertToStream factory only stores the name, and nothing
 * is read or converted when it is built.
 */
package com.dorviza.webcenter.search.model.dataobjects.functionvalues;

import com.dorviza.webcenter.search.model.dataobjects.FunctionValue;

public class FunctionValueUserAvatar implements FunctionValue {
    private static final long serialVersionUID = 1L;

    public final String filename;

    private FunctionValueUserAvatar(String filename) {
        this.filename = filename;
    }

    public static FunctionValueUserAvatar convertToStream(String filename) {
        return new FunctionValueUserAvatar(filename);
    }
}
