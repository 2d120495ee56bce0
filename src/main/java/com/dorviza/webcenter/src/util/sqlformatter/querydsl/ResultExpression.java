/*
 * Turns result fields into the QueryDSL projection array for a SELECT. When the collection fails
 * CollectionUtils.checkForValue, it falls back to the single wildcard SQLExpressions.all, which
 * renders as *.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.resultfield.IResultField;
import com.querydsl.core.types.Expression;
import com.querydsl.sql.SQLExpressions;

import java.util.Collection;

public class ResultExpression {

    private ResultExpression() {

    }

    public static Expression<?>[] build(Collection<IResultField> resultFields) {
        if (CollectionUtils.checkForValue(resultFields)) {
            return resultFields.stream()
                    .map(IResultField::getResultFieldExpression)
                    .toArray(Expression<?>[]::new);
        } else {
            return new Expression[]{SQLExpressions.all};
        }
    }

}
