/*
 * Defines an extra Boolean-typed QueryDSL operator for case-insensitive inequality, so dialect
 * templates can register a pattern for it.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.modern;

import com.querydsl.core.types.Operator;

public enum ExtendedOps implements Operator {
    NE_IGNORE_CASE(Boolean.class);

    private final Class<?> type;

    ExtendedOps(Class<?> type) {
        this.type = type;
    }

    @Override
    public Class<?> getType() {
        return type;
    }
}
