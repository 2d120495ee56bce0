/*
 * Where field that compares two columns with no function. The first column name is stored as the
 * value and the second as the field name, so getPath builds the second column.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.FieldUtil;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.StringPath;

public class ColumnWhereField extends ASingleWhereField<String, StringPath> {

    public ColumnWhereField(final String column1, final String column2, final short operator, final int nextFieldConnector, final short grouping) {
        super(column1, column2, operator, (short) -1, nextFieldConnector, grouping);
    }

    @Override
    protected String validateValue(final String value) {
        return value;
    }

    @Override
    protected FieldUtil.PathConstructor<String, StringPath> pathConstructor() {
        return Expressions::stringPath;
    }

    @Override
    protected BooleanExpression getExpression() {
        // The second column is the left side. For example, column1 A, column2 B and operator 3
        // give B < A.
        return ColumnOperator.getOperatorFromCode(this.operator).addCondition(getPath(), FieldUtil.toStringpath(this.value));
    }

}
