/*
 * Base for where fields that compare a numeric column with one non-null number. The value type
 * class is kept so pathConstructor can build a NumberPath of that type. getExpression resolves the
 * stored operator code through NumberOperator and applies it to the path and the value.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.FieldUtil;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidOperatorFunctionCombinationException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidValueException;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberPath;

abstract class ANumberWhereField<V extends Number & Comparable<?>> extends ASingleWhereField<V, NumberPath<V>> {

    private final Class<V> valueType;

    ANumberWhereField(final V value, final Class<V> valueType, final String fieldName, final short operator, final short funcIdentifier, final int nextFieldConnector, final short grouping) {
        super(value, fieldName, operator, funcIdentifier, nextFieldConnector, grouping);
        this.valueType = valueType;
    }

    @Override
    protected final V validateValue(final V value) {
        // Null is rejected here, before the constructor stores the value, so value is never null
        // for these fields.
        if (value == null) {
            throw new WCRSQLInvalidValueException(this.columnName, "" + value, "Number value cannot be null");
        }
        return value;
    }

    @Override
    protected final FieldUtil.PathConstructor<V, NumberPath<V>> pathConstructor() {
        return (parent, column) -> Expressions.numberPath(this.valueType, (Path<?>) parent, column);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected BooleanExpression getExpression() {
        NumberOperator numberOperator = NumberOperator.getOperatorFromCode(this.operator);
        // BITANDEQUAL is refused as a plain operator, and the exception names function code 16 as
        // the combination it needs.
        if (numberOperator == NumberOperator.BITANDEQUAL) {
            throw new WCRSQLInvalidOperatorFunctionCombinationException("BITANDEQUAL", "FUNC_BITAND", this.operator, (short) 16);
        }
        return numberOperator.addCondition(getPath(), this.value);
    }

}
