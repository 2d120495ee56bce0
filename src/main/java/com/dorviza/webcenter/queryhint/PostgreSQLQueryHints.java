/*
 * PostgreSQL variant: loading never touches the connection and documentReferenceHint always
 * returns empty, so no hint clause is ever added.
 */
package com.dorviza.webcenter.queryhint;

import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.Optional;

public final class PostgreSQLQueryHints extends IQueryHints {

    @Override
    protected void loadSupportHintsImpl(AppContext ctx) throws SQLException {
        //nothing to load
    }

    @Override
    public Optional<String> documentReferenceHint() {
        return Optional.empty();
    }
}
