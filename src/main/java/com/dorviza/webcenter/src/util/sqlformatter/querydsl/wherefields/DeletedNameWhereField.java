/*
 * Where field that matches a column against a base name through the LegacyOps DELETED_NAME
 * operation. It uses operator 14, no function, an AND connector and no grouping.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidValueException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.LegacyOps;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;

public class DeletedNameWhereField extends AStringWhereField {

    public DeletedNameWhereField(final String value, final String fieldName) {
        super(value, fieldName, (short) 14, (short) -1, 1, (short) 0);
    }

    @Override
    protected String validateValue(final String value) {
        // A null value is refused here, so getExpression never reaches handleNullValue for this
        // field, and an empty value still goes to the overridden handleValue.
        if (value == null) {
            throw new WCRSQLInvalidValueException(this.columnName, value, "The basename for a deleted name wherefield cannot be null");
        }
        return value;
    }

    @Override
    protected BooleanExpression handleValue() {
        return Expressions.booleanOperation(LegacyOps.DELETED_NAME, getPath(), Expressions.asString(value));
    }
}
