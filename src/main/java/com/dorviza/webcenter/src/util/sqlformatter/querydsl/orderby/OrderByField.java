package com.dorviza.webcenter.src.util.sqlformatter.querydsl.orderby;

import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.FieldUtil;
import com.querydsl.core.types.Order;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.dsl.StringExpression;

/**
 * @see IOrderByField This class is a concrete implementation of IOrderByField.
 */
public class OrderByField implements IOrderByField {

    private final String columnName;

    private final short funcIdentifier;

    private final short orderType;

    private final OrderSpecifier.NullHandling nullHandling;

    /**
     * Creates an OrderByField that orders similar to a database orderby query.
     *
     * @param columnName     the column to be used in the orderby.
     * @param funcIdentifier an unique identifier of a function that is applied in the orderby
     *                       query.
     * @param orderType      0 if ascending order is used, any other value for descending order.
     * @param nullHandling   how null values are ordered.
     */
    public OrderByField(final String columnName, final short funcIdentifier, final short orderType, final OrderSpecifier.NullHandling nullHandling) {
        this.columnName = columnName;
        this.funcIdentifier = funcIdentifier;
        this.orderType = orderType;
        this.nullHandling = nullHandling;
    }

    @Override
    public OrderSpecifier<?> getOrderSpecifier() {
        // Only SqlSelectFormatter.Order.ASCENDING means ascending; every other value, including
        // negatives, gives descending.
        final Order order = this.orderType == SqlSelectFormatter.Order.ASCENDING ? Order.ASC : Order.DESC;

        // The column path is built through FieldUtil, so a qualified name is resolved the same way
        // as in the where fields.
        final StringExpression columnExpression = FieldUtil.toStringpath(this.columnName);
        // Code 2 orders by LENGTH and code 4 by UPPER; any other code, including -1, orders by the
        // plain column without failing.
        switch (this.funcIdentifier) {
            case 2:
                return new OrderSpecifier<>(order, columnExpression.length(), nullHandling);
            case 4:
                return new OrderSpecifier<>(order, columnExpression.upper(), nullHandling);
            default:
                break;
        }
        return new OrderSpecifier<>(order, columnExpression, nullHandling);
    }

}
