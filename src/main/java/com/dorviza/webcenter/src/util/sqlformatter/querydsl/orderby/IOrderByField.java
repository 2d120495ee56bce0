package com.dorviza.webcenter.src.util.sqlformatter.querydsl.orderby;

import com.querydsl.core.types.OrderSpecifier;

/**
 * An interface to represent a columnName and the way to order by it in an transdata sql-statement. It can store information about the columnName to use, a function to decorate the result with and the
 * order type (ascending or descending)
 */
public interface IOrderByField {

    /**
     * Returns a QueryDSL orderspecifier for this object. A OrderSpecifier can than used as sortparameter to a subquery.
     *
     * @return a OrderSpecifier object
     */
    OrderSpecifier<?> getOrderSpecifier();

}
