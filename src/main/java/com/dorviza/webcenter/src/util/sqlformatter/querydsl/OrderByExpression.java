/*
 * Collects the order specifier of each order-by field into an array, keeping list order, or
 * returns empty when the list fails CollectionUtils.checkForValue, so no ORDER BY is applied.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.orderby.IOrderByField;
import com.querydsl.core.types.OrderSpecifier;

import java.util.List;
import java.util.Optional;

public class OrderByExpression {

	private OrderByExpression() {
	}

	static Optional<OrderSpecifier<?>[]> build(List<IOrderByField> orderbyfields) {
		if (CollectionUtils.checkForValue(orderbyfields)) {
			return Optional.of(orderbyfields.stream().map(IOrderByField::getOrderSpecifier).toArray(OrderSpecifier<?>[]::new));
		} else {
			return Optional.empty();
		}
	}
}
