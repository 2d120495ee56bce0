/*
 * Preview result holding the generated query, which stays empty when transform warnings were
 * returned instead.
 */
package com.dorviza.webcenter.list.scriptableview;

import java.util.Optional;

public class ScriptableViewPreviewResult extends ScriptableViewResult {
    private static final long serialVersionUID = 1L;
    private String query;

    public void setQuery(String query) {
        this.query = query;
    }

    public Optional<String> getQuery() {
        return Optional.ofNullable(this.query);
    }

}
