/*
 * Names a BiConsumer type that takes a BooleanBuilder and a BooleanExpression.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.dsl.BooleanExpression;

import java.util.function.BiConsumer;

public interface NextFieldConnector extends BiConsumer<BooleanBuilder, BooleanExpression> {

}
