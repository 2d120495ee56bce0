/*
 * Maps a short function code to a QueryDSL wrapper around a string column expression, for use as a
 * select result. Each constant carries its code and overrides getExpression. byValue looks the
 * code up in a map built from all constants at class load and throws
 * WCRSQLUnknownFunctionException for an unknown code. ResultField calls byValue with its stored
 * code and passes the column path to getExpression.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.resultfield;

import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLUnknownFunctionException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.LegacyOps;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Ops;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.StringExpression;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum ResultFunction {

    UPPER((short) 4) {
        @Override
        public Expression<?> getExpression(final StringExpression expr) {
            return expr.upper();
        }
    },
    MIN((short) 12) {
        @Override
        public Expression<?> getExpression(final StringExpression expr) {
            return expr.min();
        }
    },
    MAX((short) 11) {
        @Override
        public Expression<?> getExpression(final StringExpression expr) {
            return expr.max();
        }
    },
    LENGTH((short) 2) {
        @Override
        public Expression<?> getExpression(final StringExpression expr) {
            return expr.length();
        }
    },
    SUM((short) 17) {
        @Override
        public Expression<?> getExpression(final StringExpression expr) {
            // The sum aggregate is applied to the expression itself as an Integer operation,
            // because a string expression has no sum(); qualified column names are kept as they are.
            return Expressions.numberOperation(Integer.class, Ops.AggOps.SUM_AGG, expr);
        }
    },
    COUNT((short) 9) {
        @Override
        public Expression<?> getExpression(final StringExpression expr) {
            return expr.count();
        }
    },
    DISTINCT_COUNT((short) 15) {
        @Override
        public Expression<?> getExpression(final StringExpression expr) {
            return expr.countDistinct();
        }
    },
    /**
     * Code -1 returns the column expression unchanged, so the select shows the plain column.
     */
    NONE((short) -1) {
        @Override
        public Expression<?> getExpression(final StringExpression expr) {
            return expr;
        }
    },
    /**
     * Its code comes from SqlSelectFormatter's TO_CHAR entry instead of a literal, and it wraps
     * the column in the LegacyOps TO_CHAR string operation.
     */
    LEGACY(SqlSelectFormatter.ResultFieldFunction.TO_CHAR.code) {
        @Override
        public Expression<?> getExpression(StringExpression expr) {
            return Expressions.stringOperation(LegacyOps.LEGACY_TO_CHAR, expr);
        }
    };

    private final short value;

    /**
     * Built once from all constants. Collectors.toMap throws IllegalStateException on a duplicate
     * key, so no two constants may share a code or class initialization fails.
     */
    private static final Map<Short, ResultFunction> VALUES_MAP = Arrays.stream(ResultFunction.values())

            .collect(Collectors.toMap(ResultFunction::value, v -> v));

    ResultFunction(final short value) {
        this.value = value;
    }

    private short value() {
        return this.value;
    }

    /**
     * For example, code 2 returns LENGTH, while code 3 has no constant and throws.
     */
    static ResultFunction byValue(final short value) {
        ResultFunction actual = VALUES_MAP.get(value);
        if (actual == null) {
            throw new WCRSQLUnknownFunctionException("ResultFunction", value);
        }
        return actual;
    }

    public abstract Expression<?> getExpression(StringExpression expr);

}
