/*
 * Immutable result of a password recheck: whether it was signed, plus an optional error tag. A
 * null tag passed to the constructor becomes an empty Optional from getErrorTag.
 */
package com.dorviza.webcenter.security;

import com.valvonex.wc.ejb.ErrorTag;

import java.io.Serializable;
import java.util.Optional;

public class PasswordRecheckFeedback implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean isSigned;
    private final ErrorTag errorTag;

    public PasswordRecheckFeedback(boolean isSigned, ErrorTag errorTag) {
        this.isSigned = isSigned;
        this.errorTag = errorTag;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public Optional<ErrorTag> getErrorTag() {
        return Optional.ofNullable(errorTag);
    }

}
