package com.dorviza.webcenter.src.util.sqlformatter.querydsl.resultfield;

import com.querydsl.core.types.Expression;

/**
 * This object represents a ResultField in a SQL query. e.g. SELECT columnName,anotherColumn FROM table or SELECT UPPER(columnName),length(anotherColumn) FROM table or SELECT columnName FROM table
 */
public interface IResultField {

    /**
     * Return a QueryDSL expression to use in the select part or the subquery.
     *
     * @return an expression (e.g. COL1 as ALIAS1)
     */
    Expression<?> getResultFieldExpression();

}
