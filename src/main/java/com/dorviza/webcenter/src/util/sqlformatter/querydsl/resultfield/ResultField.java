package com.dorviza.webcenter.src.util.sqlformatter.querydsl.resultfield;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.FieldUtil;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.StringPath;

import java.util.Arrays;
import java.util.List;

/**
 * This object represents a ResultField in a SQL query including a function. A function can be e.g. NONE (meaning simply applying the fieldname), LENGTH or UPPER. A PewContentfields.UPPER_COL_NAME would have
 * fieldname=COL_NAME and function=UPPER.
 *
 * @see IResultField This class is a concrete implementation of IResultField
 */
public class ResultField implements IResultField {

    private final String columnName;

    private final short funcIdentifier;

    private final String alias;

    public ResultField(final String columnName, final short funcIdentifier, final String alias) {
        this.columnName = columnName;
        this.funcIdentifier = funcIdentifier;
        this.alias = alias;
    }

    /**
     * Returns a QueryDSL expression for this object. A expression can than used as result column to a subquery.
     *
     * @return a Expression object.
     */
    @Override
    public Expression<?> getResultFieldExpression() {
        // Matched only as prefixes; "MAXIMUM_SIZE" would match MAX.
        final List<String> prefixes = Arrays.asList(
                "CASE",
                "ROW_NUMBER",
                "DENSE_RANK",
                "COUNT",
                "MAX"
        );

        String columnNameUpper = this.columnName.toUpperCase().trim();
        // Names starting with one of these keywords are treated as raw SQL fragments and kept
        // whole as a single path, since splitting them like a column name would break the
        // expression. The check ignores case and leading spaces, but a plain column whose name
        // merely starts with, say, COUNT also takes this route.
        StringPath path = (prefixes.stream().anyMatch(prefix -> columnNameUpper.startsWith(prefix))) ? Expressions.stringPath(this.columnName) :FieldUtil.toStringpath(this.columnName);

        // Apply the result function to the column path
        Expression<?> resultField = ResultFunction.byValue(this.funcIdentifier).getExpression(path);

        // A missing or blank alias leaves the expression unaliased.
        if (StringUtils.checkForValue(this.alias)) {
            return Expressions.as(resultField, this.alias);
        }
        return resultField;
    }

}
