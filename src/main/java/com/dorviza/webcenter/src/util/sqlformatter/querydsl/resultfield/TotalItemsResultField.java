package com.dorviza.webcenter.src.util.sqlformatter.querydsl.resultfield;

import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.sql.SQLExpressions;

// Total number of rows in the result, computed as the window function COUNT(1) OVER ()
public class TotalItemsResultField implements IResultField {

    @Override
    public Expression<?> getResultFieldExpression() {
        // A window over the whole result, so every row carries the full row count even when the
        // query is paged.
        Expression<?> expr = SQLExpressions.count(Expressions.constant(1)).over();

        return Expressions.as(expr, "totalItems");
    }

}
