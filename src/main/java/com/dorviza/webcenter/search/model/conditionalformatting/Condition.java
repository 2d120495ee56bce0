package com.dorviza.webcenter.search.model.conditionalformatting;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntry;

import java.util.Collection;

/**
 * The condition of a conditional formatting rule, on one field of a result row.
 */
public abstract class Condition extends SearchDataEntry {

    private static final long serialVersionUID = 1L;

    /**
     * When set, the row values are read under this key instead of the field's own
     * conditional formatting value key.
     */
    private String overruleKey;

    protected Condition(String fieldId) {
        super(fieldId);
    }

    public String getOverruleKey() {
        return overruleKey;
    }

    public void setOverruleKey(String overruleKey) {
        this.overruleKey = overruleKey;
    }

    /**
     * A field is empty when it has no values or only blank ones.
     */
    protected boolean isEmptyValue(Collection<String> values) {
        // A null collection counts as empty. An empty collection is empty too, since the loop
        // finds no value.
        if (values == null) {
            return true;
        }
        // One value that passes checkForValue makes the field non-empty.
        for (String value : values) {
            if (StringUtils.checkForValue(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the row of the context meets this condition.
     */
    public abstract boolean eval(EvalContext evalContext);

    /**
     * Dispatches to the ConditionVisitor method of the concrete condition class.
     */
    public abstract <R, D> R visit(ConditionVisitor<R, D> visitor, D data);
}
