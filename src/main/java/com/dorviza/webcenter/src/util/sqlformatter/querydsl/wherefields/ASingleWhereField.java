/*
 * Base for where fields that hold one comparison value and a short operator code. The constructor
 * stores the operator first, then passes the value through the subclass's validateValue before
 * storing it.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.querydsl.core.types.dsl.SimpleExpression;

public abstract class ASingleWhereField<V, P extends SimpleExpression<V>> extends AWhereField<V, P> {

    protected final V value;
    protected final short operator;

    protected ASingleWhereField(V value, final String fieldName, final short operator, final short funcIdentifier, final int nextFieldConnector, final short grouping) {
        super(fieldName, funcIdentifier, nextFieldConnector, grouping);
        this.operator = operator;
        this.value = validateValue(value);
    }

    protected abstract V validateValue(V value);

}
