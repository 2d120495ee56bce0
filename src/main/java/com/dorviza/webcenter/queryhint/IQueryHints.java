/*
 * Sealed base for database-specific query hints. loadSupportHints runs the subclass loader first
 * and sets the loaded flag only afterwards, so isLoaded stays false if loading throws. After
 * loading, documentReferenceHint returns the hint clause, if there is one.
 */
package com.dorviza.webcenter.queryhint;

import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.Optional;

public abstract sealed class IQueryHints permits SQLServerQueryHints, OracleQueryHints, PostgreSQLQueryHints {

    private boolean loaded = false;

    public final void loadSupportHints(AppContext ctx) throws SQLException {
        loadSupportHintsImpl(ctx);
        loaded = true;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    protected abstract void loadSupportHintsImpl(AppContext ctx) throws SQLException;

    public abstract Optional<String> documentReferenceHint();
}
