/*
 * Where field using operator code 1, no function, an AND connector and no grouping. Non-null
 * values are compared through the LegacyOps CLOB_EQUALS boolean operation instead of
 * StringOperator.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.LegacyOps;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;

public class ClobWhereField extends AStringWhereField {

    public ClobWhereField(final String value, final String fieldName) {
        super(value, fieldName, (short) 1, (short) -1, 1, (short) 0);
    }

    @Override
    protected BooleanExpression handleValue() {
        return Expressions.booleanOperation(LegacyOps.CLOB_EQUALS, getPath(), Expressions.asString(value));
    }
}
