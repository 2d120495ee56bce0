/*
 * Oracle variant: loading does nothing and documentReferenceHint always returns empty, so queries
 * get no extra clause.
 */
package com.dorviza.webcenter.queryhint;

import com.dorviza.webcenter.src.util.AppContext;

import java.util.Optional;

public final class OracleQueryHints extends IQueryHints {

    @Override
    protected void loadSupportHintsImpl(AppContext ctx) {
        //nothing to load
    }

    @Override
    public Optional<String> documentReferenceHint() {
        return Optional.empty();
    }

}
