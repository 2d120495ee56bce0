/*
 * Base for where fields that test a column against a collection of values with IN or NOT IN. The
 * constructor passes the collection through the subclass's validateValue before storing it, and
 * the final getExpression builds the test on the path from getPath.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.SimpleExpression;

import java.util.Collection;

public abstract class ACollectionWhereField<V, P extends SimpleExpression<V>> extends AWhereField<V, P> {

    protected final Collection<V> value;

    protected final CollectionOperator operator;

    public static enum CollectionOperator {
        IN, NOT_IN
    }

    protected ACollectionWhereField(final Collection<V> value, final String fieldName, final CollectionOperator operator, final short funcIdentifier, final int nextFieldConnector,
            final short grouping) {
        super(fieldName, funcIdentifier, nextFieldConnector, grouping);
        this.value = validateValue(value);
        this.operator = operator;
    }

    protected abstract Collection<V> validateValue(final Collection<V> value);

    @Override
    protected final BooleanExpression getExpression() {
        // Any operator other than IN, including null, yields NOT IN.
        if (this.operator == CollectionOperator.IN) {
            return getPath().in(this.value);
        }
        return getPath().notIn(this.value);
    }
}
