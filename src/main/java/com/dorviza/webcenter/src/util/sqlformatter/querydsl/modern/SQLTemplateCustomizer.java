/*
 * Registers dialect patterns on a SQLTemplates instance through a caller-supplied add callback.
 * Subclasses supply the case-insensitive equals, not-equals, like and starts-with patterns, and
 * union and union all are given lowercase templates. customize reads each precedence from the
 * templates themselves, so the base templates must already be set up when it runs.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.modern;

import com.querydsl.core.types.Operator;
import com.querydsl.core.types.Ops;
import com.querydsl.sql.SQLOps;
import com.querydsl.sql.SQLTemplates;

abstract class SQLTemplateCustomizer {
    private final OperatorAdd addOperator;

    public SQLTemplateCustomizer(OperatorAdd addOperator) {
        this.addOperator = addOperator;
    }

    public void customize(SQLTemplates templates) {
        int equalsIgnoreCasePrecendence = templates.getPrecedence(Ops.EQ_IGNORE_CASE);

        addOperator.doIt(Ops.EQ_IGNORE_CASE, equalsIgnoreCase(), equalsIgnoreCasePrecendence);
        // The custom inequality operator reuses the precedence of case-insensitive equality.
        addOperator.doIt(ExtendedOps.NE_IGNORE_CASE, notEqualsIgnoreCase(), equalsIgnoreCasePrecendence);
        addOperator.doIt(Ops.LIKE_IC, likeIgnoreCase(), templates.getPrecedence(Ops.LIKE_IC));
        addOperator.doIt(Ops.STARTS_WITH_IC, startsWithIgnoreCase(), templates.getPrecedence(Ops.STARTS_WITH_IC));
        addOperator.doIt(SQLOps.UNION, "{0} union {1}", templates.getPrecedence(SQLOps.UNION));
        addOperator.doIt(SQLOps.UNION_ALL, "{0} union all {1}", templates.getPrecedence(SQLOps.UNION_ALL));
    }

    protected abstract String equalsIgnoreCase();

    protected abstract String notEqualsIgnoreCase();

    protected abstract String likeIgnoreCase();

    protected abstract String startsWithIgnoreCase();

    @FunctionalInterface
    interface OperatorAdd {
        void doIt(Operator op, String pattern, int precedence);
    }
}
