/*
 * Declares the NO_CHAR error tag, thrown when a characteristic named in a branch path is not
 * found.
 */
package com.dorviza.webcenter.characteristics;

import com.valvonex.wc.ejb.ErrorTag;

public final class CharacteristicErrorTags extends ErrorTag {

    private static final long serialVersionUID = 1L;
    public static final ErrorTag NO_CHAR = makeErrorTag("NO_CHAR", "Specified characteristic doesn't exist");
}
