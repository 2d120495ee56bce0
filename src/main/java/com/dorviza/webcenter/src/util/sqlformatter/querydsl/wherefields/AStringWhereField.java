/*
 * Where field that compares a string column with one trimmed string value. getExpression picks a
 * handler by value: null becomes an IS NULL or IS NOT NULL test, while an empty string and any
 * other value go to handleValue, which resolves the operator code through StringOperator.
 * Subclasses override the handlers to replace the comparison.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.FieldUtil;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.LegacyOps;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.StringPath;

public class AStringWhereField extends ASingleWhereField<String, StringPath> {

    protected AStringWhereField(final String value, final String fieldName, final short operator, final short funcIdentifier, final int nextFieldConnector, final short grouping) {
        // Trimming happens before validateValue, so " a " is stored as "a" and a blank value
        // becomes empty.
        super(value == null ? value : value.trim(), fieldName, operator, funcIdentifier, nextFieldConnector, grouping);
    }

    @Override
    protected String validateValue(final String value) {
        return value;
    }

    @Override
    protected final FieldUtil.PathConstructor<String, StringPath> pathConstructor() {
        return Expressions::stringPath;
    }

    @Override
    protected final BooleanExpression getExpression() {
        if (value == null) {
            return handleNullValue();
        } else if (value.isEmpty()) {
            return handleEmptyValue();
        } else {
            return handleValue();
        }
    }

    protected BooleanExpression handleNullValue() {
        // Operator code 11 gives IS NOT NULL, and every other code gives IS NULL.
        if (this.operator == 11) {
            return getPath().isNotNull();
        }
        return getPath().isNull();
    }

    protected BooleanExpression handleEmptyValue() {
        return handleValue();
    }

    protected BooleanExpression handleValue() {
        StringOperator stringOperator = StringOperator.getOperatorFromCode(this.operator);
        if (stringOperator == StringOperator.FILTER) {
            // FILTER
            if (value.isEmpty()) { // special handling of an empty FILTER value
                return this.getPath().like(this.value);
            } else {
                return stringOperator.addCondition(this.getPath(), LegacyOps.FILTER.prepareValue(this.value));
            }
        } else {
            return stringOperator.addCondition(this.getPath(), this.value);
        }
    }

}
