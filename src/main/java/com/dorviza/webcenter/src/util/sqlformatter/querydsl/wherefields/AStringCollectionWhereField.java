/*
 * String IN or NOT IN where field whose paths are plain string paths built by
 * Expressions.stringPath through FieldUtil.toPath. validateValue accepts the collection unchanged,
 * so a null or empty collection reaches the IN clause as given.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.FieldUtil;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.StringPath;

import java.util.Collection;

public class AStringCollectionWhereField extends ACollectionWhereField<String, StringPath> {

    protected AStringCollectionWhereField(final Collection<String> value, final String fieldName, final CollectionOperator operator, final short funcIdentifier, final int nextFieldConnector,
            final short grouping) {
        super(value, fieldName, operator, funcIdentifier, nextFieldConnector, grouping);
    }

    @Override
    protected Collection<String> validateValue(Collection<String> value) {
        return value;
    }

    @Override
    protected final FieldUtil.PathConstructor<String, StringPath> pathConstructor() {
        return Expressions::stringPath;
    }

}
