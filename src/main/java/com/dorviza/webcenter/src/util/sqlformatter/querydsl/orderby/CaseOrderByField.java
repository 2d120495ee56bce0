/*
 * Puts rows that match a where field's criteria first: the criteria becomes a CASE expression
 * yielding 0 when true and 1 otherwise, sorted ascending.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.orderby;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.AWhereField;
import com.querydsl.core.types.Order;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleExpression;

public class CaseOrderByField<V, P extends SimpleExpression<V>> implements IOrderByField {

    private final AWhereField<V, P> whereField;

    public CaseOrderByField(final AWhereField<V, P> whereField) {
        this.whereField = whereField;
    }

    @Override
    public OrderSpecifier<?> getOrderSpecifier() {
        // Rows whose criteria is false or null fall into the otherwise branch and share 1.
        return new OrderSpecifier(Order.ASC, Expressions.cases().when(this.whereField.getCriteria()).then(0).otherwise(1));
    }

}
