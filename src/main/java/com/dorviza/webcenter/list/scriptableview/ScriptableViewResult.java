/*
 * Serializable base for scriptable view results that carries transform warnings. The getter
 * returns an empty list when none were set, so callers can test isEmpty without a null check.
 */
package com.dorviza.webcenter.list.scriptableview;

import com.dorviza.webcenter.graph.transform.TransformWarning;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ScriptableViewResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<TransformWarning> transformWarnings;

    public void setTransformWarnings(List<TransformWarning> transformWarnings) {
        this.transformWarnings = transformWarnings;
    }

    public List<TransformWarning> getTransformWarnings() {
        if (this.transformWarnings == null) return Collections.emptyList();
        return this.transformWarnings;
    }
}
